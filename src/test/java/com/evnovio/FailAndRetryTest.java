/*
 * Checks the three ways a level restarts, using a small level written to a temporary file:
 * Medusa's gaze killing Midas, the key's timer running out, and the R key. framesUntilRestart
 * measures each delay by waiting for game.midas to be replaced by a new object.
 */
package com.evnovio;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class FailAndRetryTest extends HeadlessGame {

    /** Midas stands on the key (3 s timer); Medusa at x 10 looks left 5 tiles. */
    static final String LEVEL = "{width:32,height:18,tilewidth:32,tileheight:32,layers:["
            + "{name:Midas,Objects:[{x:48,y:576}]},"
            + "{name:Key,Objects:[{x:32,y:576,properties:[{name:timer,type:float,value:3}]}]},"
            + "{name:Exit,Objects:[{x:864,y:576}]},"
            + "{name:Medusa,Objects:[{x:320,y:544,properties:[{name:sight,type:float,value:-5}]}]}]}";

    @Test
    void medusasGazeAndTheKeyTimeoutEachRestartTheLevelTwoSecondsLaterAndRRestartsAtOnce(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("level.json");
        Files.writeString(file, LEVEL);
        GDXRoot root = start(new GDXRoot(file.toString()));
        // Clicks through the main menu and then the level menu to load the level from the file.
        PlayLevelTest.click(root, root.mainMenu, 290, 385);
        PlayLevelTest.click(root, root.levelMenu, 260, 275);
        GameplayController game = root.game;
        assertSame(game, root.controller);

        hold(Keys.RIGHT);
        MidasModel midas = game.midas;
        // Walking right brings Midas into the gaze, which must kill him within two seconds while
        // the key still has time left.
        for (int i = 0; i < 120 && midas.getStateStr().equals("Alive"); i++) root.render();
        assertEquals("Dead", midas.getStateStr());
        assertTrue(game.key.getTimeLeft() > 0);
        // At 60 frames a second, 120 frames make the two-second delay, with three frames of slack.
        assertEquals(120, framesUntilRestart(root, midas), 3);

        hold();
        midas = game.midas;
        // With no keys held, Midas stays put until the three-second timer runs out, about 180
        // frames.
        for (int i = 0; i < 200 && game.key.getTimeLeft() > 0; i++) root.render();
        assertEquals("Alive", midas.getStateStr());
        // One frame after the timeout, Midas is still alive but his body has already left the
        // world.
        root.render();
        assertNull(midas.getBody());
        assertEquals(120, framesUntilRestart(root, midas), 3);
        // The rebuilt level starts its key timer again from 3 seconds.
        assertEquals(3, game.key.getTimeLeft(), 0.1f);

        midas = game.midas;
        // Holding R for a single frame replaces Midas with no delay.
        hold(Keys.R);
        root.render();
        hold();
        assertNotSame(midas, game.midas);
    }

    /** Renders until the level is rebuilt with a new Midas and returns the frames it took. */
    static int framesUntilRestart(GDXRoot root, MidasModel midas) {
        int n = 0;
        // Gives up after 300 frames, so a level that never restarts returns 300 and fails the
        // caller's assertion.
        while (n < 300 && root.game.midas == midas) {
            root.render();
            n++;
        }
        return n;
    }
}
