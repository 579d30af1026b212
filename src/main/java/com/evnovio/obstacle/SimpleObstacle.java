package com.evnovio.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.evnovio.GameCanvas;

/**
 * An obstacle drawn as one texture centred on its body.
 */
public abstract class SimpleObstacle extends Obstacle {

    /** The texture for the object, or null if there is none */
    protected TextureRegion texture;
    /** Texture pixel drawn at the body position */
    protected Vector2 origin;
    /** Scale from texture pixels to screen pixels */
    protected Vector2 texScale;

    /**
     * Creates an untextured object at the given position.
     *
     * @param x Initial x-coordinate in physics units
     * @param y Initial y-coordinate in physics units
     */
    protected SimpleObstacle(float x, float y) {
        super(x, y);
        origin = new Vector2();
        texScale = new Vector2(1, 1);
    }

    /**
     * Sets the texture and centres its origin.
     *
     * @param value the texture region
     */
    public void setTexture(TextureRegion value) {
        texture = value;
        origin = new Vector2(value.getRegionWidth() / 2.0f, value.getRegionHeight() / 2.0f);
    }

    @Override
    public void draw(GameCanvas canvas) {
        if (texture != null) {
            canvas.draw(texture, Color.WHITE, origin.x, origin.y, getX() * drawScale.x, getY() * drawScale.y,
                    getAngle(), texScale.x, texScale.y);
        }
    }
}
