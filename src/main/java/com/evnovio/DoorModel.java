package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.evnovio.assets.parsers.FilmStrip;
import com.evnovio.obstacle.BoxObstacle;

/**
 * This class defines the properties of a door that the player has to reach in order to complete the level
 * It also provides methods necessary to draw the model
 */
public class DoorModel extends BoxObstacle {

    /** Half the height of an animation frame */
    protected float radius;

    /** Animation */
    protected FilmStrip animator;
    /**
     * Fractional frame counter. It advances by ANIMATION_SPEED and is truncated to pick the frame,
     * so each filmstrip frame lasts four advances.
     */
    protected float animeframe;

    /** If the player has reached the door*/
    protected boolean atDoor;
    /**
     * Becomes true once doorDone reaches NUM_ANIM_FRAMES * 3 = 21, which takes 84 calls to incDone
     * at 0.25 each.
     */
    protected boolean isDone;
    /**
     * Grows only while the player is at the door, by one step per draw.
     */
    protected float doorDone;

    /**
     * Set by the texture setters. When true, draw shows the static texture instead of the
     * filmstrip.
     */
    private boolean isFinal;

    private static final int NUM_ANIM_FRAMES = 7;
    private static final float ANIMATION_SPEED = 0.25f;

    /**
     * Returns the object type
     *
     */
    public String getTypeStr() { return "door"; }

    /**This is the set state not the isAtDoor which handles if the player
     * is currently at the door or not
     */
    public void setState(String s){ }
    public String getStateStr(){ return "";}

    /**
     * Create new door with given position
     *
     * @param x
     * @param y
     */
    public DoorModel(float x, float y) {
        super(x, y, 1.2f, 1.6f);
        // Static body, so the door never moves under physics.
        bodyinfo.type = BodyDef.BodyType.StaticBody;
        atDoor = false;
        isDone = false;
        animeframe = 0f;
        doorDone = 0f;
    }

    /**
     * Sets the texture region for this door and scales it to the door's dimensions.
     *
     * @param texture   The texture for this entity.
     */
    public void setTexture(TextureRegion texture) {
        super.setTexture(texture);
        // Drawn 1.75 times the body width and twice its height.
        texScale = new Vector2(1.75f*getDimension().x * drawScale.x / texture.getRegionWidth(),
                2.0f*getDimension().y * drawScale.y / texture.getRegionHeight());
        isFinal = false;
    }

    public void setTexture(TextureRegion texture, boolean last) {
        if (last){
            super.setTexture(texture);
            texScale = new Vector2(1.0f*getDimension().x * drawScale.x / texture.getRegionWidth(),
                    2.0f*getDimension().y * drawScale.y / texture.getRegionHeight());
            // Set after the super call because the single-argument setTexture always clears the
            // flag.
            isFinal = true;
        } else {
            setTexture(texture);
        }
    }

    /**
     * Sets the texture of the animated object
     *
     * @param texture the texture for the filmstrip
     */
    public void setAnimationTexture(Texture texture) {
        animator = new FilmStrip(texture,1, NUM_ANIM_FRAMES, NUM_ANIM_FRAMES);
        origin = new Vector2(animator.getRegionWidth() / 2.0f, animator.getRegionHeight() / 2.0f);
        radius = animator.getRegionHeight() / 2.0f;
        // A final door keeps the scale from setTexture, so this must run after setTexture or the
        // texture scale is replaced. The frame width is texture width / NUM_ANIM_FRAMES, hence the
        // multiply.
        if (!isFinal)
            texScale = new Vector2(2.5f * (getDimension().x * drawScale.x * NUM_ANIM_FRAMES / texture.getWidth()),
                    2.0f * (getDimension().y * drawScale.y / texture.getHeight()));
    }

    public void idleAnimate() {
        animeframe += ANIMATION_SPEED;
        if (!isFinal) {
            // Hold on the last frame index, 6, instead of looping.
            if (animeframe >= NUM_ANIM_FRAMES)
                animeframe = NUM_ANIM_FRAMES - 1;
        } else{
            if (animeframe >= NUM_ANIM_FRAMES)
                animeframe = NUM_ANIM_FRAMES;
        }
        animator.setFrame((int) animeframe);
    }

    public void incDone(){
        doorDone += ANIMATION_SPEED;
        if (doorDone >= NUM_ANIM_FRAMES * 3) {
            isDone = true;
        }
    }

    /**
     * The animation and the done counter advance once per draw call, so their timing follows the
     * frame rate.
     */
    public void draw(GameCanvas canvas) {
        if (isFinal) {
            // The final door is drawn offset by (4.9, 4.2) world units from the body position.
            canvas.draw(texture, Color.WHITE, origin.x, origin.y, (getX() + 4.9f) * drawScale.x,
                    (getY() - 0.5f + 4.7f) * drawScale.y, getAngle(), texScale.x, texScale.y);
        }else {
            if (!atDoor) {
                // Away from the door the first frame is shown. animeframe is not reset here.
                animator.setFrame(0);
                canvas.draw(animator, Color.WHITE, origin.x, origin.y * 0.9f,
                        (getX()) * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, texScale.y);
            } else {
                idleAnimate();
                incDone();
                canvas.draw(animator, Color.WHITE, origin.x, origin.y * 0.9f,
                        (getX()) * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, texScale.y);
            }
        }
    }

    /**Whether the player is at this door**/
    public void setAtDoor(boolean atDoor){
        this.atDoor = atDoor;
    }
    public boolean getAtDoor(){ return atDoor; }
    public boolean getIsDone(){ return isDone;}
}
