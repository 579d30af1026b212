package com.evnovio.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.evnovio.GameCanvas;

/**
 * An obstacle with an arbitrary simple outline, which may be concave. The outline is split into
 * triangles, one fixture each. The body sits at the mean of the outline's points.
 */
public class PolygonObstacle extends SimpleObstacle {

    /** Triangles with less area than this are dropped */
    private static final float MIN_AREA = 0.0001f;

    /** Outline points relative to the body position, in physics units */
    private float[] vertices;
    /** Outline indices, three per triangle */
    private short[] triangles;
    /** One triangle shape per fixture */
    protected Array<PolygonShape> shapes;
    /** The fixtures made from the shapes */
    private Array<Fixture> geoms;
    /** The textured outline in pixels, relative to the body position */
    protected PolygonRegion region;

    /**
     * Creates a polygon from its outline in world coordinates. A last point repeating the first
     * is ignored.
     *
     * @param points Array of 2n floats, the x and y of each outline point
     */
    public PolygonObstacle(float[] points) {
        super(0, 0);
        int n = points.length;
        if (n >= 4 && points[0] == points[n - 2] && points[1] == points[n - 1]) {
            n -= 2;
        }
        float cx = 0;
        float cy = 0;
        for (int i = 0; i < n; i += 2) {
            cx += points[i];
            cy += points[i + 1];
        }
        cx /= n / 2;
        cy /= n / 2;
        bodyinfo.position.set(cx, cy);

        vertices = new float[n];
        for (int i = 0; i < n; i += 2) {
            vertices[i] = points[i] - cx;
            vertices[i + 1] = points[i + 1] - cy;
        }
        triangles = new EarClippingTriangulator().computeTriangles(vertices).toArray();

        shapes = new Array<>();
        geoms = new Array<>();
        float[] tri = new float[6];
        for (int i = 0; i < triangles.length; i += 3) {
            for (int j = 0; j < 3; j++) {
                tri[2 * j] = vertices[2 * triangles[i + j]];
                tri[2 * j + 1] = vertices[2 * triangles[i + j] + 1];
            }
            float area = ((tri[2] - tri[0]) * (tri[5] - tri[1]) - (tri[4] - tri[0]) * (tri[3] - tri[1])) / 2;
            if (Math.abs(area) > MIN_AREA) {
                PolygonShape triangle = new PolygonShape();
                triangle.set(tri);
                shapes.add(triangle);
            }
        }
    }

    /**
     * Sets the texture and builds the polygon region from the outline at the current draw scale.
     *
     * @param value the texture region
     */
    @Override
    public void setTexture(TextureRegion value) {
        super.setTexture(value);
        float[] pixels = new float[vertices.length];
        for (int i = 0; i < vertices.length; i += 2) {
            pixels[i] = vertices[i] * drawScale.x;
            pixels[i + 1] = vertices[i + 1] * drawScale.y;
        }
        region = new PolygonRegion(value, pixels, triangles);
    }

    @Override
    protected void createFixtures() {
        if (body == null) {
            return;
        }
        releaseFixtures();
        for (PolygonShape triangle : shapes) {
            fixture.shape = triangle;
            geoms.add(body.createFixture(fixture));
        }
        markDirty(false);
    }

    @Override
    protected void releaseFixtures() {
        for (Fixture f : geoms) {
            body.destroyFixture(f);
        }
        geoms.clear();
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        for (PolygonShape triangle : shapes) {
            canvas.drawPhysics(triangle, Color.YELLOW, getX(), getY(), getAngle(), drawScale.x, drawScale.y);
        }
    }
}
