/*
 * Checks the main menu by rendering through a Mockito spy of the canvas and reading back which
 * textures were drawn and where. drew scans the recorded calls for a texture or a region cut from
 * it, konami types the ten-key sequence into the menu, and playLevel clicks a level and renders
 * until the game takes over. Buttons are found by window pixel, with Play at (290, 385).
 */
package com.evnovio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class MainMenuTest extends HeadlessGame {

    /** Whether the canvas was asked to draw the texture, or a region of it. */
    static boolean drew(GameCanvas canvas, Texture t) {
        // Reads the calls Mockito recorded, so canvas must be a mock or spy, and only calls since
        // the last clearInvocations count.
        return mockingDetails(canvas).getInvocations().stream().flatMap(i -> Arrays.stream(i.getArguments()))
                .anyMatch(a -> a == t || a instanceof TextureRegion && ((TextureRegion) a).getTexture() == t);
    }

    static void konami(MainMenuMode menu) {
        for (int key : new int[]{Keys.UP, Keys.UP, Keys.DOWN, Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.LEFT, Keys.RIGHT, Keys.B, Keys.A}) {
            // The keys go straight to keyDown with no frame rendered between them.
            menu.keyDown(key);
        }
    }

    /** Clicks a level button and renders through the fade until the level runs. */
    static void playLevel(GDXRoot root, int x, int y) {
        click(root.levelMenu, x, y);
        for (int i = 0; i < 200 && root.controller != root.game; i++) {
            root.render();
        }
        assertSame(root.game, root.controller);
    }

    @Test
    void hoverButtonsCloudsAndKonamiPalette() {
        Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename).delete();
        GDXRoot root = start(new GDXRoot());
        MainMenuMode menu = root.mainMenu;
        // Assigning the spy back to root.canvas makes every later render draw through it.
        GameCanvas canvas = root.canvas = spy(root.canvas);
        Texture hovered = root.directory.getEntry("main_menu:play_hovered", Texture.class);
        Texture cloud = root.directory.getEntry("main_menu:cloud", Texture.class);
        Texture beauty = root.directory.getEntry("near_perfect_beauty", Texture.class);

        // No button is highlighted before the pointer moves; then the one under it is.
        root.render();
        verify(canvas, never()).draw(same(hovered), anyFloat(), anyFloat());
        menu.mouseMoved(290, 385);
        root.render();
        // The hovered Play picture is expected at (140, 260), not at the pointer.
        verify(canvas).draw(hovered, 140f, 260f);
        menu.mouseMoved(20, 20);
        clearInvocations(canvas);
        root.render();
        verify(canvas, never()).draw(same(hovered), anyFloat(), anyFloat());

        // The clouds drift right from frame to frame.
        ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
        root.render();
        // The count covers both renders since the last clearInvocations, so with two clouds a
        // frame captures 0 and 2 are the first cloud one frame apart, and the later x must be
        // larger.
        verify(canvas, times(4)).draw(same(cloud), x.capture(), eq(-150f));
        assertTrue(x.getAllValues().get(2) > x.getAllValues().get(0));

        // Play, Story, Settings and Credits open their screens.
        int[][] buttons = {{290, 385}, {640, 385}, {990, 385}, {465, 565}};
        ModeController[] modes = {root.levelMenu, root.exposition, root.settings, root.credits};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i][0], buttons[i][1]);
            assertSame(modes[i], root.controller);
            // Each opened screen is left again so the next click lands on the main menu.
            root.exitScreen((Screen) root.controller, 1);
        }

        // The Konami code swaps to the alternate palette and back.
        konami(menu);
        clearInvocations(canvas);
        root.render();
        assertTrue(menu.beautyActive() && drew(canvas, beauty));
        konami(menu);
        // This frame follows the switch back and is not checked; calls are cleared before the
        // frame that is.
        root.render();
        clearInvocations(canvas);
        root.render();
        assertFalse(menu.beautyActive() || drew(canvas, beauty));

        // Level select and the level then use it too.
        konami(menu);
        root.render();
        click(menu, 290, 385);
        clearInvocations(canvas);
        root.render();
        assertTrue(drew(canvas, beauty));
        // The palette picked on the menu must carry on into level select and then into the level.
        playLevel(root, 230, 200);
        clearInvocations(canvas);
        root.render();
        assertTrue(drew(canvas, beauty));
    }

    @Test
    void creditsOpenAndGoBackByButtonAndBackKey() {
        GDXRoot root = start(new GDXRoot());
        click(root.mainMenu, 465, 565);
        assertSame(root.credits, root.controller);
        root.render();
        click(root.credits, 640, 605);
        assertSame(root.mainMenu, root.controller);

        click(root.mainMenu, 465, 565);
        root.render();
        assertSame(root.credits, root.controller);
        hold(Keys.ESCAPE);
        root.render();
        assertSame(root.mainMenu, root.controller);
    }

    @Test
    void quitExitsTheApplication() {
        GDXRoot root = start(new GDXRoot());
        Application app = Gdx.app;
        // Gdx.app is swapped for a mock so the exit call is only recorded, and the finally block
        // puts the real one back for later tests.
        Gdx.app = mock(Application.class);
        try {
            click(root.mainMenu, 815, 565);
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }
}
