/*
 * Drives the opening comic and the ending comic through GDXRoot frame by frame. Page turns are
 * checked by counting plays of the mocked page-turn sound, and the tests also cover the fade back
 * to the main menu and the ending's egg toggle. ending() reaches the ending by starting level 31
 * from the win screen, then moving Midas onto the key and then onto the door.
 */
package com.evnovio;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class ComicTest extends HeadlessGame {

    /** Right, Space, a click on the right half, Left and a click on the left half: page 1. */
    static void turnAround(InputProcessor comic) {
        // Three forward turns and two back leave the comic one page on, and each of the five turns
        // plays the page-turn sound once.
        comic.keyDown(Keys.RIGHT);
        comic.keyDown(Keys.SPACE);
        click(comic, 1000, 360);
        comic.keyDown(Keys.LEFT);
        click(comic, 200, 360);
    }

    /** Plays level 31 from the win screen of level 30 and carries the key to its door. */
    static GDXRoot ending() {
        GDXRoot root = start(new GDXRoot());
        hold();
        click(root.mainMenu, 640, 385);
        // From the first page, six Right presses reach the last page and the seventh starts level
        // 1, as the story test shows.
        for (int i = 0; i < 7; i++) root.exposition.keyDown(Keys.RIGHT);
        root.game.setCurrentLevel(30);
        root.exitScreen(root.game, 8);
        click(root.win, 640, 250);
        assertEquals(31, root.game.getLevelNumber());
        GameplayController g = root.game;
        // Moving the body onto the key and rendering one frame lets the game pick the key up
        // before Midas is moved to the door.
        g.midas.getBody().setTransform(g.key.getPosition(), 0);
        root.render();
        g.midas.getBody().setTransform(g.exit.getPosition(), 0);
        // Stops as soon as the controller changes, giving the door at most ten frames.
        for (int i = 0; i < 10 && root.controller == g; i++) root.render();
        assertSame(root.resolution, root.controller);
        return root;
    }

    @Test
    void storyTurnsSevenPagesWithSoundThenStartsLevelOneAndEscapeFadesToTheMenu() {
        GDXRoot root = start(new GDXRoot());
        ExpositionMode comic = root.exposition;
        click(root.mainMenu, 640, 385);
        assertSame(comic, root.controller);
        comic.keyDown(Keys.RIGHT);
        comic.keyUp(Keys.ESCAPE);
        // Escape on the story fades out, so the menu is not back after 40 frames but is back after
        // 60.
        frames(root, 40);
        assertSame(comic, root.controller);
        frames(root, 20);
        assertSame(root.mainMenu, root.controller);
        click(root.mainMenu, 640, 385);
        Sound turn = root.directory.getEntry("pageTurn", Sound.class);
        clearInvocations(turn);
        comic.keyDown(Keys.LEFT);          // page 0 has no page before it
        turnAround(comic);
        // Only turnAround's five turns count here.
        verify(turn, times(5)).play();
        // Five more Right presses from page 1 reach page 6, the seventh page, and the next Right
        // leaves the story for level 1.
        for (int i = 0; i < 5; i++) comic.keyDown(Keys.RIGHT);
        assertSame(comic, root.controller);
        comic.keyDown(Keys.RIGHT);
        assertSame(root.game, root.controller);
        assertEquals(1, root.game.getLevelNumber());
    }

    @Test
    void endingTurnsFivePagesTheMonsterTogglesTheEggAndForwardFadesToTheMenu() {
        GDXRoot root = ending();
        ResolutionMode comic = root.resolution;
        Sound turn = root.directory.getEntry("pageTurn", Sound.class);
        clearInvocations(turn);
        turnAround(comic);
        verify(turn, times(5)).play();
        // From page 1, three Right presses reach the fifth page, where a click at x 800 toggles
        // the egg instead of turning.
        for (int i = 0; i < 3; i++) comic.keyDown(Keys.RIGHT);
        Texture egg = root.directory.getEntry("resolution:monsterEasterEgg", Texture.class);
        // The spy must replace the canvas before the frames it is meant to record.
        root.canvas = spy(root.canvas);
        click(comic, 800, 360);
        frames(root, 60);
        assertSame(comic, root.controller);
        verify(root.canvas, atLeastOnce()).draw(egg, 0f, 0f);
        click(comic, 800, 360);
        // Cleared after the second click, so only the next frame's draws are checked.
        clearInvocations(root.canvas);
        root.render();
        verify(root.canvas, never()).draw(egg, 0f, 0f);
        // A click near the right edge goes forward and fades out the same way Escape does on the
        // story.
        click(comic, 1100, 360);
        frames(root, 40);
        assertSame(comic, root.controller);
        frames(root, 20);
        assertSame(root.mainMenu, root.controller);
    }

    @Test
    void escapeLeavesTheEndingAtOnce() {
        GDXRoot root = ending();
        root.resolution.keyDown(Keys.RIGHT);
        // Unlike the story, Escape here switches to the menu within the same call, with no fade
        // frames.
        root.resolution.keyUp(Keys.ESCAPE);
        assertSame(root.mainMenu, root.controller);
    }
}
