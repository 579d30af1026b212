package com.evnovio;

/**
 * Base for per-monster controllers. Each one drives the single model returned by getModel.
 */
public abstract class MonsterController {

    MonsterController() {}

    /**
     * Sets the controllers movement depending on the character's current
     * state and how much time has passed since the program started
     *
     * @param dt The total program time that has passed (in seconds)
     */
    public abstract void move(float dt);

    /** Gets if the model is deleted or out of bounds
     *
     * @return if the model is deleted or out of bounds
     */
    public abstract boolean shouldDelete();

    /**
     * getModel
     *
     * @return a reference to the monster model being controlled by this controller.
     */
    public abstract MonsterModel getModel();

}
