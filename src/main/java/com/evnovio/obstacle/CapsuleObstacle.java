package com.evnovio.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.evnovio.GameCanvas;

/**
 * An upright capsule: a box core with a half circle at the top and bottom, so the body slides
 * over the corners of platforms instead of catching on them. The height must exceed the width.
 */
public class CapsuleObstacle extends SimpleObstacle {

    /** The box core, as tall as the capsule minus its two end caps */
    protected PolygonShape shape;
    /** The bottom and top caps */
    protected CircleShape end1;
    protected CircleShape end2;
    /** Width and height in physics units */
    private Vector2 dimension;
    /** The fixtures made from the three shapes, or null */
    private Fixture core;
    private Fixture cap1;
    private Fixture cap2;

    /**
     * Creates a capsule with the given centre and size.
     *
     * @param x      Centre x-coordinate in physics units
     * @param y      Centre y-coordinate in physics units
     * @param width  Width in physics units
     * @param height Height in physics units, more than the width
     */
    public CapsuleObstacle(float x, float y, float width, float height) {
        super(x, y);
        dimension = new Vector2(width, height);
        float radius = width / 2.0f;
        float half = height / 2.0f - radius;
        shape = new PolygonShape();
        shape.setAsBox(radius, half);
        end1 = new CircleShape();
        end1.setRadius(radius);
        end1.setPosition(new Vector2(0, -half));
        end2 = new CircleShape();
        end2.setRadius(radius);
        end2.setPosition(new Vector2(0, half));
    }

    /** Returns a copy of the capsule size */
    public Vector2 getDimension() {
        return new Vector2(dimension);
    }

    public float getWidth() {
        return dimension.x;
    }

    public float getHeight() {
        return dimension.y;
    }

    @Override
    protected void createFixtures() {
        if (body == null) {
            return;
        }
        releaseFixtures();
        fixture.shape = shape;
        core = body.createFixture(fixture);
        fixture.shape = end1;
        cap1 = body.createFixture(fixture);
        fixture.shape = end2;
        cap2 = body.createFixture(fixture);
        markDirty(false);
    }

    @Override
    protected void releaseFixtures() {
        if (core != null) {
            body.destroyFixture(core);
            body.destroyFixture(cap1);
            body.destroyFixture(cap2);
            core = null;
            cap1 = null;
            cap2 = null;
        }
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        canvas.drawPhysics(shape, Color.YELLOW, getX(), getY(), getAngle(), drawScale.x, drawScale.y);
        // Circles are drawn at their world centres, the cap offsets turned by the body angle.
        float cos = (float) Math.cos(getAngle());
        float sin = (float) Math.sin(getAngle());
        for (CircleShape end : new CircleShape[] {end1, end2}) {
            float oy = end.getPosition().y;
            canvas.drawPhysics(end, Color.YELLOW, getX() - sin * oy, getY() + cos * oy, drawScale.x, drawScale.y);
        }
    }
}
