/*
 * Drives the whole game through its root, with rendered frames and clicks at window pixels, across
 * level select, the pause menu and the win screen. Where progress matters the save file is deleted
 * first, so locks and completions start from a fresh save that the test then edits. press makes a
 * key newly down, until renders until a given mode takes control, and play goes from the main menu
 * into level 1 or 4.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.when;

class LevelSelectPauseWinTest extends HeadlessGame {

    static FileHandle save() {
        // The save lives on external storage under SaveFileModifier's directory and name, and
        // deleting it gives the next start a fresh save.
        return Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
    }

    static void until(GDXRoot root, ModeController mode) {
        // At most 2000 frames are rendered, so a mode that never takes over fails the assertion
        // instead of looping forever.
        for (int i = 0; i < 2000 && root.controller != mode; i++) {
            root.render();
        }
        assertSame(mode, root.controller);
    }

    /** Holds a key for one frame after a frame with none, so the press is new. */
    static void press(GDXRoot root, int key) {
        hold();
        root.render();
        hold(key);
        root.render();
        // Releasing again keeps the key from reading as held on the frames that follow.
        hold();
    }

    /** From the main menu: Play, then the button of level 1 (x 260) or 4 (x 830) on page one. */
    static void play(GDXRoot root, int x) {
        click(root.mainMenu, 290, 385);
        click(root.levelMenu, x, 275);
        until(root, root.game);
    }

    @Test
    void levelSelectTurnsPagesSkipsLockedLevelsGoesBackAndStartsALevel() {
        save().delete();
        GDXRoot root = start(new GDXRoot());
        // Level 1_5 is locked on the fresh save, so its button on page one must not start a level.
        new SaveFileModifier().modifySave(1, 5, "unlocked", false);
        click(root.mainMenu, 290, 385);
        LevelMenuMode menu = root.levelMenu;
        assertSame(menu, root.controller);
        // A scroll of −1 turns to the next page and +1 turns back; the arrows at x 1195 and 85 do
        // the same by click, and a page turn must leave the menu not ready.
        menu.scrolled(0, -1);
        assertEquals(1, menu.getCurrentLevelScreen());
        menu.scrolled(0, 1);
        assertEquals(0, menu.getCurrentLevelScreen());
        click(menu, 1195, 360);
        assertEquals(1, menu.getCurrentLevelScreen());
        assertFalse(menu.isReady());
        click(menu, 85, 360);
        assertEquals(0, menu.getCurrentLevelScreen());
        // Buttons step by 190 px, from level 1 at 260 to level 4 at 830, so x 1020 is the locked
        // level 5; after 80 frames the menu must still hold control with nothing selected.
        click(menu, 1020, 275);
        for (int i = 0; i < 80; i++) {
            root.render();
        }
        assertSame(menu, root.controller);
        assertEquals(-1, menu.getLevelSelected());
        press(root, Keys.ESCAPE);
        until(root, root.mainMenu);
        click(root.mainMenu, 290, 385);
        click(menu, 120, 95);
        menu.render(0);
        until(root, root.mainMenu);
        play(root, 830);
        assertEquals(4, root.game.getLevelNumber());
        assertEquals(-1, new LevelMenuMode(root.directory, root.canvas).getLevelSelected());
        save().delete();
    }

    @Test
    void pauseOpensByKeyOrButtonExceptOnLevel31AndEachChoiceLeads() {
        GDXRoot root = start(new GDXRoot());
        play(root, 260);
        press(root, Keys.SPACE);
        assertSame(root.pause, root.controller);
        press(root, Keys.ESCAPE);
        assertSame(root.game, root.controller);
        // input is a Mockito mock, so a touch at (50, 50) is faked for one frame and must open the
        // pause menu.
        when(input.isTouched()).thenReturn(true);
        when(input.getX()).thenReturn(50);
        when(input.getY()).thenReturn(50);
        root.render();
        when(input.isTouched()).thenReturn(false);
        assertSame(root.pause, root.controller);
        press(root, Keys.R);
        assertSame(root.game, root.controller);
        hold(Keys.RIGHT);
        for (int i = 0; i < 60; i++) {
            root.render();
        }
        float x = root.game.midas.getX();
        press(root, Keys.SPACE);
        // Midas walked right for 60 frames, so a smaller x after this choice shows the level
        // started over rather than resumed.
        click(root.pause, 640, 315);
        assertSame(root.game, root.controller);
        assertTrue(root.game.midas.getX() < x);
        press(root, Keys.SPACE);
        click(root.pause, 290, 315);
        assertSame(root.game, root.controller);
        // On level 31 the pause key must leave the game in control.
        root.game.setCurrentLevel(31);
        press(root, Keys.SPACE);
        assertSame(root.game, root.controller);
        root.game.setCurrentLevel(1);
        press(root, Keys.SPACE);
        click(root.pause, 815, 495);
        assertSame(root.settings, root.controller);
        press(root, Keys.ESCAPE);
        // Settings opened from pause hands back to pause only after some frames, hence until.
        until(root, root.pause);
        click(root.pause, 990, 315);
        assertSame(root.levelMenu, root.controller);
        // Leaving for level select from pause must leave that menu not ready and with no level
        // selected.
        assertFalse(root.levelMenu.isReady());
        assertEquals(-1, root.levelMenu.getLevelSelected());
        click(root.levelMenu, 120, 95);
        until(root, root.mainMenu);
        play(root, 260);
        press(root, Keys.SPACE);
        click(root.pause, 465, 495);
        assertSame(root.mainMenu, root.controller);
    }

    @Test
    void winScreenAfterALevelLeadsOnSavesAndOffersNextOnlyWhenThereIsOne() {
        save().delete();
        GDXRoot root = start(new GDXRoot());
        play(root, 260);
        hold(Keys.RIGHT);
        until(root, root.win);
        hold();
        assertTrue(new JsonReader().parse(save()).get("Level 1_1").getBoolean("completed"));
        // With the level count at 1, level 1 is the last and the next button must leave the win
        // screen up; at 31 the same click moves on to level 2.
        root.game.setNumberOfLevels(1);
        click(root.win, 640, 245);
        assertSame(root.win, root.controller);
        root.game.setNumberOfLevels(31);
        click(root.win, 640, 245);
        assertEquals(2, root.game.getLevelNumber());
        for (int i = 0; i < 30; i++) {
            root.render();
        }
        assertSame(root.game, root.controller);
        // From level 30 of 31 the next button must reach level 31.
        root.game.setCurrentLevel(30);
        root.exitScreen(root.game, 8);
        click(root.win, 640, 245);
        assertEquals(31, root.game.getLevelNumber());
        root.exitScreen(root.game, 8);
        click(root.win, 640, 415);
        assertSame(root.levelMenu, root.controller);
        root.exitScreen(root.game, 8);
        click(root.win, 640, 585);
        assertSame(root.mainMenu, root.controller);
    }
}
