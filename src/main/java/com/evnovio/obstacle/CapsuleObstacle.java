package com.evnovio.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.evnovio.GameCanvas;

/**
 * An upright capsule: a box core with a half circle at the top and bottom, so the body slides
 * over the corners of platforms instead of catching on them. The height must exceed the width.
 */
public class CapsuleObstacle extends BoxObstacle {

    /** The bottom and top caps */
    protected CircleShape end1;
    protected CircleShape end2;
    /** The fixtures made from the caps, or null */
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
        super(x, y, width, height);
        float radius = width / 2.0f;
        float half = height / 2.0f - radius;
        // The box core is as tall as the capsule minus its two end caps.
        shape.setAsBox(radius, half);
        end1 = new CircleShape();
        end1.setRadius(radius);
        end1.setPosition(new Vector2(0, -half));
        end2 = new CircleShape();
        end2.setRadius(radius);
        end2.setPosition(new Vector2(0, half));
    }

    @Override
    protected void createFixtures() {
        if (body == null) {
            return;
        }
        super.createFixtures();
        fixture.shape = end1;
        cap1 = body.createFixture(fixture);
        fixture.shape = end2;
        cap2 = body.createFixture(fixture);
    }

    @Override
    protected void releaseFixtures() {
        super.releaseFixtures();
        if (cap1 != null) {
            body.destroyFixture(cap1);
            body.destroyFixture(cap2);
            cap1 = null;
            cap2 = null;
        }
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        super.drawDebug(canvas);
        // Circles are drawn at their world centres, the cap offsets turned by the body angle.
        float cos = (float) Math.cos(getAngle());
        float sin = (float) Math.sin(getAngle());
        for (CircleShape end : new CircleShape[] {end1, end2}) {
            float oy = end.getPosition().y;
            canvas.drawPhysics(end, Color.YELLOW, getX() - sin * oy, getY() + cos * oy, drawScale.x, drawScale.y);
        }
    }
}
