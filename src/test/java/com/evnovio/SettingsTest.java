/*
 * Checks the settings screen, which rebinds keys, drags the music volume, toggles fullscreen and
 * saves on leaving, and reads the saved values back. Bindings live in the InputController
 * singleton and volumes in static AudioController state, so restore resets both after each test
 * and deletes the save. Saved controls read back as six key codes in the order jump, left, right,
 * restart, back, pause, and volumes read back as a vector of music then sound effects.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

class SettingsTest extends HeadlessGame {

    static FileHandle save() {
        return Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
    }

    /** Opens settings from the main menu, with no key held. */
    static GDXRoot settings() {
        save().delete();
        GDXRoot root = start(new GDXRoot());
        click(root.mainMenu, 990, 385);
        assertSame(root.settings, root.controller);
        // Releasing every key and rendering one frame means no key is held when the test begins
        // pressing.
        hold();
        root.render();
        return root;
    }

    static List<Integer> savedKeys(GDXRoot root) {
        return root.settings.parseControls(new JsonReader().parse(save()));
    }

    @AfterEach
    void restore() {
        InputController c = InputController.getInstance();
        c.setUpKey(Keys.UP); c.setLeftKey(Keys.LEFT); c.setRightKey(Keys.RIGHT);
        c.setRestartKey(Keys.R); c.setBackKey(Keys.ESCAPE); c.setPauseKey(Keys.SPACE);
        AudioController.setThemeVolume(1);
        AudioController.setSoundFxVolume(1);
        save().delete();
    }

    @Test
    void rebindDragFullscreenThenEscapeSavesAndReturnsToTheMainMenu() {
        GDXRoot root = settings();
        SettingsMode s = root.settings;
        click(s, 240, 170);               // the right slot
        s.keyDown(Keys.D);
        s.touchDragged(650, 200, 0);         // music knob past the bar's left end: silent, not below
        root.render();
        assertEquals(0f, s.musicVolume);
        s.touchDragged(760, 200, 0);         // music knob to the middle
        click(s, 790, 450);
        assertTrue(root.canvas.isFullscreen());
        verify(Gdx.graphics, atLeastOnce()).setFullscreenMode(any());
        click(s, 790, 450);
        assertFalse(root.canvas.isFullscreen());
        root.render();
        hold(Keys.ESCAPE);
        root.render();
        assertSame(root.mainMenu, root.controller);
        // In libGDX key codes these are UP 19, LEFT 21, D 32 in the right slot, R 46, ESCAPE 111
        // and SPACE 62.
        assertEquals(List.of(19, 21, 32, 46, 111, 62), savedKeys(root));
        // The knob at x 760 gives music 0.5, and sound effects stay at 1.
        assertEquals(new Vector2(0.5f, 1f), s.parseVolumeSettings(new JsonReader().parse(save())));
    }

    @Test
    void boundOrPictureLessKeysAreRefusedButBackMayTakeThePauseKey() {
        GDXRoot root = settings();
        SettingsMode s = root.settings;
        click(s, 240, 170);
        s.keyDown(Keys.LEFT);              // bound to left
        s.keyDown(Keys.A);                 // no slot waits any more
        click(s, 240, 170);
        s.keyDown(Keys.M);                 // no key picture
        click(s, 240, 170);
        hold(Keys.ESCAPE);
        s.keyDown(Keys.ESCAPE);            // refused, and does not leave either
        root.render();
        assertSame(root.settings, root.controller);
        click(s, 490, 170);               // the back slot
        s.keyDown(Keys.SPACE);
        // Back is now SPACE, shared with pause; a frame with no key and then one with SPACE makes
        // a new press, which must leave settings.
        hold();
        root.render();
        hold(Keys.SPACE);
        root.render();
        assertSame(root.mainMenu, root.controller);
        // Right keeps 22 after the refused keys, and back becomes 62, the same as the pause key.
        assertEquals(List.of(19, 21, 22, 46, 62, 62), savedKeys(root));
    }

    @Test
    void fromThePauseMenuTheBackButtonSlidesDownBeforeReturning() {
        save().delete();
        GDXRoot root = start(new GDXRoot());
        click(root.mainMenu, 290, 385);
        click(root.levelMenu, 260, 275);
        for (int i = 0; i < 300 && root.controller != root.game; i++) root.render();
        hold(Keys.SPACE);
        for (int i = 0; i < 10 && root.controller != root.pause; i++) root.render();
        hold();
        click(root.pause, 815, 495);
        assertSame(root.settings, root.controller);
        frames(root, 48);
        // Control must return to pause between 40 and 60 frames after the back click: still
        // settings at 40, pause by 60.
        click(root.settings, 140, 615);
        frames(root, 40);
        assertSame(root.settings, root.controller);
        frames(root, 20);
        assertSame(root.pause, root.controller);
    }

    @Test
    void controlsAndVolumesAreEditedInPlaceAndReadBack() {
        save().delete();
        SaveFileModifier m = new SaveFileModifier();
        m.loadSave(0);
        m.modifyControls("pause", 44);
        // jump is the first saved slot, so 51 comes first and pause's 44 last.
        m.modifyControls("jump", 51);
        m.modifyVolume("sound_effects_volume", 0.25f);
        m.modifyVolume("music_volume", 0.75f);
        JsonValue json = new JsonReader().parse(save());
        assertEquals(List.of(51, 21, 22, 46, 111, 44), m.parseControls(json));
        // The vector holds music then sound effects, so 0.75 then 0.25.
        assertEquals(new Vector2(0.75f, 0.25f), m.parseVolumeSettings(json));
        assertFalse(json.get("settings").getBoolean("fullscreen"));
        // With no controls or volume entries both parsers must return null, not defaults.
        assertNull(m.parseControls(new JsonReader().parse("{}")));
        assertNull(m.parseVolumeSettings(new JsonReader().parse("{}")));
    }
}
