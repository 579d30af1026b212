package com.evnovio;

/**
 * Controller class for running a mode of the game.
 */
public interface ModeController {

    /**
     * Called when this controller should update its objects.
     * @param delta The time step
     */
    public void update(float delta);

    /**
     * Overload of update that takes no time step.
     */
    public void update();

    /**
     * Called when this controller should draw its objects.
     * @param canvas Drawing context
     */
    public void draw(GameCanvas canvas);

    /**
     * Called when this controller should clean up after itself.
     */
    public void dispose();

    /**
     * Called when this mode will need to update objects' position/size to fit a different screen size.
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    public void resize(int width, int height);
}
