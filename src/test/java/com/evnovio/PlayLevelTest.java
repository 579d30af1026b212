/*
 * Plays level 1 from a fresh save by holding right until the key is picked up and the level is
 * won. It then checks the save, the platforms crossed, and that opening level 11 on page two
 * brings its own background and music and frees section one's textures. click here renders before
 * touching and then waits for the mode to hand over.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class PlayLevelTest extends HeadlessGame {

    @Test
    void walkingRightTakesTheKeyReachesTheDoorAndCompletesLevel1ThenSection2HasItsOwnLookAndMusic() throws Exception {
        FileHandle file = Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
        file.delete();
        GDXRoot root = start(new GDXRoot());
        // Level 1_2 is locked first, so finding it unlocked later shows the win wrote it.
        root.game.modifySave(1, 2, "unlocked", false);
        click(root, root.mainMenu, 290, 385);
        click(root, root.levelMenu, 260, 275);
        assertSame(root.game, root.controller);

        hold(Keys.RIGHT);
        GameplayController game = root.game;
        for (int i = 0; i < 600 && !game.midas.getKeyStatus(); i++) root.render();
        assertTrue(game.midas.getKeyStatus());
        frames(root, 60);
        // Sixty frames must use up more than 0.9 of the key's time, and the key must stay within
        // 3.5 of Midas along x.
        assertTrue(game.key.getTimeLeft() < game.key.getMaxKeyTime() - 0.9f);
        assertEquals(game.midas.getX(), game.key.getX(), 3.5f);
        for (int i = 0; i < 1500 && root.controller == game; i++) root.render();
        assertSame(root.win, root.controller);
        JsonValue save = new JsonReader().parse(file);
        assertTrue(save.get("Level 1_1").getBoolean("completed"));
        assertTrue(save.get("Level 1_2").getBoolean("unlocked"));
        // the unbreakable floor Midas walked on turned chocolate and stayed
        int finished = 0;
        for (PlatformModel p : game.platforms) finished += p.getState() == PlatformModel.PlatformState.Finished ? 1 : 0;
        assertTrue(finished > 0);

        Music music = root.directory.getEntry("athena_domain", Music.class);
        clearInvocations(music);
        // These section-one textures are taken before leaving, so their handles can be checked
        // once level 11 has loaded.
        Texture[] section1 = {TextureDirectory.left_decor.get(0).texture, TextureDirectory.platform.getTexture(),
                TextureDirectory.unbreakable_platform_left};
        hold();
        click(root, root.win, 640, 415);
        // The page arrow is touched directly because click waits for the mode to exit, and a page
        // turn leaves the menu in control.
        root.levelMenu.touchDown(1195, 360, 0, 0);
        root.levelMenu.touchUp(1195, 360, 0, 0);
        frames(root, 60);
        click(root, root.levelMenu, 260, 275);
        assertEquals(11, game.getLevelNumber());
        assertSame(root.directory.getEntry("athena_background", Texture.class), background(game));
        verify(music).play();
        for (Texture t : section1) assertEquals(0, t.getTextureObjectHandle());   // released
    }

    /** Clicks at window pixel (x, y) and renders until the mode has exited. */
    static void click(GDXRoot root, ModeController mode, int x, int y) {
        // Sixty frames run before the touch and up to 300 after it while the mode stays current;
        // nothing is asserted here, so callers check where control went.
        frames(root, 60);
        ((InputProcessor) mode).touchDown(x, y, 0, 0);
        ((InputProcessor) mode).touchUp(x, y, 0, 0);
        for (int i = 0; i < 300 && root.controller == mode; i++) root.render();
    }

    static Texture background(GameplayController game) throws Exception {
        // bgTexture is private, so it is read by reflection as a TextureRegion; renaming or
        // retyping the field breaks this.
        java.lang.reflect.Field f = GameplayController.class.getDeclaredField("bgTexture");
        f.setAccessible(true);
        return ((TextureRegion) f.get(game)).getTexture();
    }
}
