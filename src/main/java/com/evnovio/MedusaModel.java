/*
 * Draws a Medusa monster and the line of sight it casts. The sight is a signed distance, so a
 * negative value makes her face left, and her ray starts a quarter of her height above her centre.
 * MedusaController sets the endpoint cache each step from its raycast, and draw reads it to size
 * the sight bar. setTexture and setViewTexture must be called before draw, since draw uses the
 * animator, origin and view texture they set.
 */
package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.evnovio.assets.parsers.FilmStrip;

/**
 * Model for the Medusa, which also renders her line of sight.
 */
public class MedusaModel extends MonsterModel {

    /** Reference to the texture for the line of sight */
    protected Texture viewTexture;
    private RayCastController rayCastController;
    private Vector2 endpointCache;
    private float sightLength;

    /**
     * Signed reach in world units; the controller casts from x to x + sight.
     */
    private float sight;
    public float getSight(){ return sight; }

    protected float radius;
    protected FilmStrip eyes;

    /** Reference to the resting animation */
    protected FilmStrip resting;
    public void setViewTexture(Texture texture) {
        viewTexture = texture;
    }

    private static final int NUM_ANIM_FRAMES = 5;
    private static final float ANIMATION_SPEED = 0.07f;
    private static final int NUM_CHOC_FRAMES = 27;

    /**
     * The eaten and chocolate strips go to the superclass with 27 chocolate frames. The resting
     * strip becomes the animator, and the origin and radius come from its frame size.
     */
    public void setTexture(Texture texture, Texture eyes, Texture chocolitify, Texture getEaten) {
        super.setTexture(getEaten, chocolitify, NUM_CHOC_FRAMES);
        this.eyes = new FilmStrip(eyes, 1, 6, 6);
        this.resting = new FilmStrip(texture, 1, NUM_ANIM_FRAMES, NUM_ANIM_FRAMES);
        this.animator = resting;

        setScales(NUM_ANIM_FRAMES, resting, 1.2f, 1.2f);
        this.origin = new Vector2(animator.getRegionWidth()/2f, animator.getRegionHeight()/2f);
        this.radius = animator.getRegionHeight() / 2f;

    }


    private int directionToInt(Direction direction) {
        if (direction == Direction.Left) return -1;
        else if (direction == Direction.Right) return 1;
        else return 0;
    }

    /**
     * Copies the components, so the caller can go on reusing its vector, such as a raycast
     * intersection.
     */
    public void setEndpointCache(Vector2 vec){
        endpointCache.x = vec.x;
        endpointCache.y = vec.y;
    }

    public void setEndpointCache(float x, float y){
        endpointCache.x = x;
        endpointCache.y = y;
    }
    /**
     * Creates a new medusa at the given position.
     *
     * @param x The horizontal position of the medusa in world coordinates
     * @param y The vertical position of the medusa in world coordinates
     */
    MedusaModel(float x, float y, float width, float height, float sight) {
        super(x, y, width, height, "Medusa", Direction.Right);
        setBodyType(BodyDef.BodyType.DynamicBody);
        this.sight = sight;
        if(this.sight < 0){
            setDirection(Direction.Left);
        }
        endpointCache = new Vector2();
        sightLength = 0;

    }



    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {

        // Wrapping at 100, a multiple of 5, keeps the count bounded without skipping a frame. For
        // example, 14.35 selects frame 14 % 5 = 4.
        animeframe += ANIMATION_SPEED;
        if (animeframe >= 100) animeframe -= 100;
        switch (state) {
            case Flesh:

                animator.setFrame((int)animeframe % NUM_ANIM_FRAMES);
                canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                        (getX() ) * drawScale.x, getY() * drawScale.y, getAngle(), xScale, yScale);


                // Pixel length from her centre to the endpoint, negative when facing left. For
                // example, with drawScale.x 32 and an endpoint 20 units ahead it is 640, clamped
                // to 500.
                sightLength = ((endpointCache.x ) * drawScale.x) - ((getX() ) * drawScale.x);
                if(sightLength < -500){
                    sightLength = -500;
                }
                else if (sightLength > 500){
                    sightLength = 500;
                }

                // The bar is drawn 20 pixels above her centre and is 10 pixels thick.
                canvas.draw(viewTexture, Color.WHITE, (getX() ) * drawScale.x, (getY()) * drawScale.y + 20, sightLength, 10);

                break;

            case Chocolate:
                origin.x = animator.getRegionWidth() / 2f;
                origin.y = animator.getRegionHeight() / 2f;
                chocAnimate(NUM_CHOC_FRAMES, 0.6f, 1.2f, 1.2f);

                canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                        getX() * drawScale.x, getY() * drawScale.y, getAngle(), xScale, yScale);
                break;
            default:
                break;
        }

    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        super.drawDebug(canvas);
        // Draws the full, unclipped sight ray at the same eye height the controller casts from.
        canvas.drawLine(Color.ORANGE, getX(), getY() + getHeight() / 4f, getX() + sight, getY() + getHeight() / 4f, drawScale.x, drawScale.y);

    }

}
