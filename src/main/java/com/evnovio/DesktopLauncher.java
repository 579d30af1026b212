package com.evnovio;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens a 1280x720 window running the game, or, given a level file's path,
 * the level test mode on that file.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Midas");
        config.setWindowedMode(1280, 720);
        // The game steps its physics by a fixed 1/60 s each frame, so frames are held to 60 a second.
        config.setForegroundFPS(60);
        new Lwjgl3Application(args.length > 0 ? new GDXRoot(args[0]) : new GDXRoot(), config);
    }
}
