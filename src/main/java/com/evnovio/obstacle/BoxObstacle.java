package com.evnovio.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.evnovio.GameCanvas;

/**
 * A rectangular obstacle centred on its position.
 */
public class BoxObstacle extends SimpleObstacle {

    /** The box shape */
    protected PolygonShape shape;
    /** Width and height in physics units */
    private Vector2 dimension;
    /** The fixture made from shape, or null */
    private Fixture geometry;

    /**
     * Creates a box with the given centre and size.
     *
     * @param x      Centre x-coordinate in physics units
     * @param y      Centre y-coordinate in physics units
     * @param width  Width in physics units
     * @param height Height in physics units
     */
    public BoxObstacle(float x, float y, float width, float height) {
        super(x, y);
        dimension = new Vector2(width, height);
        shape = new PolygonShape();
        shape.setAsBox(width / 2.0f, height / 2.0f);
    }

    /** Returns a copy of the box size */
    public Vector2 getDimension() {
        return new Vector2(dimension);
    }

    public float getWidth() {
        return dimension.x;
    }

    public float getHeight() {
        return dimension.y;
    }

    public void setWidth(float value) {
        dimension.x = value;
        shape.setAsBox(dimension.x / 2.0f, dimension.y / 2.0f);
        markDirty(true);
    }

    public void setHeight(float value) {
        dimension.y = value;
        shape.setAsBox(dimension.x / 2.0f, dimension.y / 2.0f);
        markDirty(true);
    }

    @Override
    protected void createFixtures() {
        if (body == null) {
            return;
        }
        releaseFixtures();
        fixture.shape = shape;
        geometry = body.createFixture(fixture);
        markDirty(false);
    }

    @Override
    protected void releaseFixtures() {
        if (geometry != null) {
            body.destroyFixture(geometry);
            geometry = null;
        }
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        canvas.drawPhysics(shape, Color.YELLOW, getX(), getY(), getAngle(), drawScale.x, drawScale.y);
    }
}
