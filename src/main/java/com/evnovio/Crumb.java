package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.evnovio.obstacle.PolygonObstacle;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A small polygon model class for bread crumbs.
 *
 * Any crumb model is restricted to a particular lifespan after which the crumb will
 * disintegrate. Once disintegrated, the crumb will be deleted.
 */
public class Crumb extends PolygonObstacle {

    /** The current amount of time remaining in the crumb's lifespan after being activated */
    private float time_remaining;
    /** Whether the crumb is active (is taking up space in the world) */
    private boolean isActive;

    public boolean getActive() {
        return isActive;
    }

    /**
     * Activates the crumb, making it a dynamic body with a small random velocity and spin.
     * Once a crumb has been activated, it will remain in the world
     * for a certain period of time before disintegrating.
     */
    public void activate() {
        isActive = true;
        this.body.setType(BodyDef.BodyType.DynamicBody);
        // Each component is drawn from [-0.5, 0.5), giving a small random push and spin.
        this.body.setLinearVelocity(ThreadLocalRandom.current().nextFloat() - 0.5f, ThreadLocalRandom.current().nextFloat() - 0.5f);
        this.body.setAngularVelocity(ThreadLocalRandom.current().nextFloat() - 0.5f);
    }

    /**
     * Updates the crumb's time_remaining based on how much time has passed (deltatime).
     * If the crumb's time_remaining has reached 0, disintegrate it.
     * @param dt The deltatime.
     */
    @Override
    public void update(float dt) {
        if (isActive) {
            time_remaining -= dt;
            // Clamping to exactly 0 is what lets the equality in shouldDelete hold.
            if (time_remaining <= 0) {
                isActive = false;
                time_remaining = 0;
            }
        }
    }

    /**
     * Returns whether this Crumb object should be deleted (after disintegrating).
     * @return Whether the Crumb should be disintegrated.
     */
    public boolean shouldDelete() {
        // A crumb that was never activated keeps its full life_time and is not deleted. With a
        // life_time of 0, it is deleted without ever being activated.
        return time_remaining == 0 && !isActive;
    }

    /**
     * Draws the physics object.
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {
        if (region != null) {
            // Each channel is a 0–255 value scaled to the 0–1 range Color expects.
            float brown_red = 86.f/255.0f;
            float brown_green = 52.f/255.0f;
            float brown_blue = 26.f/255.0f;
            Color tint = new Color(brown_red, brown_green, brown_blue, 1.f);
            canvas.draw(region,tint,0,0,getX()*drawScale.x,getY()*drawScale.y,getAngle(),1,1);
        }
    }

    /**
     * Creates a new Crumb object with the given points.
     *
     * @param points Array including 2n floats (where n is the vertex count) used as the
     *			 coordinates of the shape's vertices.
     * @param life_time The duration (in seconds) that the crumb will be in the world after being activated.
     */
    public Crumb(float[] points, float life_time) {
        super(points);
        this.time_remaining = life_time;
        isActive = false;
    }
}
