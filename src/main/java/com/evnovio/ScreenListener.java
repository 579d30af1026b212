package com.evnovio;

import com.badlogic.gdx.Screen;

/**
 * A class implementing this interface can listen to screen exit events.
 *
 * {@link #exitScreen(Screen, int)} is called when the parent Screen
 * <code>screen</code> exits. The code <code>exitCode</code> is set by the
 * source screen. The interpretation of this exitCode
 * code is up to the receiver of the event.  It can be used, for example,
 * to (1) indicate the next screen to load, (2) control customizing options
 * for a screen, or (3) distinguish between an active Exit and a Cancel.
 *
 */
public interface ScreenListener {

    /**
     * Called when the screen was exited.
     *
     * @param screen The source screen object
     * @param exitCode The exit code set by the source
     */
    public void exitScreen(Screen screen, int exitCode);
}
