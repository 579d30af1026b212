package com.evnovio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Credits screen: the credits image and a back button, laid out and drawn like the win screen.
 * The back button or the back key returns to the previous mode with that mode's code.
 */
public class CreditsMode extends WinMode {

    /** Only stores the canvas. Touch and draw calls need gatherAssets first. */
    public CreditsMode(GameCanvas canvas) {
        super(canvas, "credits");
    }

    /** The only button is the back button, so any click leaves to the previous mode. */
    @Override
    protected void clicked(int code) {
        listener.exitScreen(this, previousModeCode);
    }

    /**
     * Goes back on the back key, read through InputController as PauseMode and SettingsMode do.
     */
    @Override
    public void update(float delta) {
        InputController input = InputController.getInstance();
        input.readInput(new Rectangle(0, 0, 320, 180), new Vector2(0, -10));
        if (input.didExit()) {
            clicked(-1);
        }
    }
}
