package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

/**
 * The drawing layer shared by every screen and model.
 * <p>
 * Everything is laid out in a fixed 1280x720 space with y pointing up, which the camera stretches
 * over the whole window. getWidth and getHeight still give the window's size in pixels, because
 * the screens' hit tests scale their layout coordinates by them.
 */
public class GameCanvas {
    /** Width of the layout space */
    private static final float LAYOUT_WIDTH = 1280;
    /** Height of the layout space */
    private static final float LAYOUT_HEIGHT = 720;

    /** Batch for textures, texture regions and polygon regions */
    private PolygonSpriteBatch batch;
    /** Renderer for the debug outlines */
    private ShapeRenderer shapes;
    /** Camera mapping the layout space onto the window */
    private OrthographicCamera camera;
    /** Layout for wrapped text */
    private GlyphLayout layout;
    /** Transform applied on top of the camera */
    private Matrix4 global;
    /** Cache for reading polygon vertices */
    private Vector2 vertex;

    /** Whether the window is in fullscreen mode */
    private boolean fullscreen;
    /** Windowed width to use when leaving fullscreen */
    private int width;
    /** Windowed height to use when leaving fullscreen */
    private int height;

    /**
     * Creates the batch, shape renderer and camera for the current window.
     */
    public GameCanvas() {
        batch = new PolygonSpriteBatch();
        shapes = new ShapeRenderer();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, LAYOUT_WIDTH, LAYOUT_HEIGHT);
        layout = new GlyphLayout();
        global = new Matrix4();
        vertex = new Vector2();
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
    }

    /**
     * Returns the width of the window in pixels.
     *
     * @return the width of the window in pixels
     */
    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    /**
     * Returns the height of the window in pixels.
     *
     * @return the height of the window in pixels
     */
    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    /**
     * Sets the windowed width, keeping the current height.
     *
     * @param width the new width in pixels
     */
    public void setWidth(int width) {
        setSize(width, fullscreen ? height : Gdx.graphics.getHeight());
    }

    /**
     * Sets the windowed height, keeping the current width.
     *
     * @param height the new height in pixels
     */
    public void setHeight(int height) {
        setSize(fullscreen ? width : Gdx.graphics.getWidth(), height);
    }

    /**
     * Sets the windowed size. In fullscreen it is only remembered for leaving fullscreen, and the
     * window is only resized when its size actually differs, so resize events do not loop.
     *
     * @param width  the new width in pixels
     * @param height the new height in pixels
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (!fullscreen && (width != Gdx.graphics.getWidth() || height != Gdx.graphics.getHeight())) {
            Gdx.graphics.setWindowedMode(width, height);
        }
    }

    /**
     * Returns true if the window is in fullscreen mode.
     *
     * @return true if the window is in fullscreen mode
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Switches to fullscreen at the display's current mode, or back to the windowed size.
     *
     * @param fullscreen whether to go fullscreen
     * @param desktop    unused: the display's current mode is always kept
     */
    public void setFullscreen(boolean fullscreen, boolean desktop) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        } else {
            Gdx.graphics.setWindowedMode(width, height);
        }
    }

    /**
     * Stretches the layout space over the whole window after it changes size.
     */
    public void resize() {
        camera.setToOrtho(false, LAYOUT_WIDTH, LAYOUT_HEIGHT);
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }

    /**
     * Clears the screen to black.
     */
    public void clear() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Starts a drawing pass in the layout space.
     */
    public void begin() {
        begin(new Affine2());
    }

    /**
     * Starts a drawing pass with the given transform applied to every draw.
     *
     * @param affine the transform, in layout units
     */
    public void begin(Affine2 affine) {
        batch.setProjectionMatrix(camera.combined);
        batch.setTransformMatrix(global.setAsAffine(affine));
        batch.begin();
    }

    /**
     * Ends the drawing pass.
     */
    public void end() {
        batch.end();
    }

    /**
     * Draws the texture untinted with its lower left corner at (x, y).
     *
     * @param image the texture
     * @param x     the x-coordinate of the corner
     * @param y     the y-coordinate of the corner
     */
    public void draw(Texture image, float x, float y) {
        batch.draw(image, x, y);
    }

    /**
     * Draws the tinted texture stretched to the given size.
     *
     * @param image  the texture
     * @param tint   the colour tint
     * @param x      the x-coordinate of the lower left corner
     * @param y      the y-coordinate of the lower left corner
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(Texture image, Color tint, float x, float y, float width, float height) {
        batch.setColor(tint);
        batch.draw(image, x, y, width, height);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the tinted texture stretched to the given size, its origin at (x, y).
     *
     * @param image  the texture
     * @param tint   the colour tint
     * @param ox     the x-coordinate of the origin in the texture
     * @param oy     the y-coordinate of the origin in the texture
     * @param x      the x-coordinate of the origin on screen
     * @param y      the y-coordinate of the origin on screen
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(Texture image, Color tint, float ox, float oy, float x, float y, float width, float height) {
        batch.setColor(tint);
        batch.draw(image, x - ox, y - oy, width, height);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the tinted region stretched to the given size, its origin at (x, y).
     *
     * @param region the texture region
     * @param tint   the colour tint
     * @param ox     the x-coordinate of the origin in the region
     * @param oy     the y-coordinate of the origin in the region
     * @param x      the x-coordinate of the origin on screen
     * @param y      the y-coordinate of the origin on screen
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(TextureRegion region, Color tint, float ox, float oy, float x, float y, float width, float height) {
        batch.setColor(tint);
        batch.draw(region, x - ox, y - oy, width, height);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the tinted texture with its origin at (x, y), rotated and scaled about that origin.
     * A negative scale mirrors the image about the origin.
     *
     * @param image the texture
     * @param tint  the colour tint
     * @param ox    the x-coordinate of the origin in the texture
     * @param oy    the y-coordinate of the origin in the texture
     * @param x     the x-coordinate of the origin on screen
     * @param y     the y-coordinate of the origin on screen
     * @param angle the rotation in radians
     * @param sx    the x-axis scale
     * @param sy    the y-axis scale
     */
    public void draw(Texture image, Color tint, float ox, float oy, float x, float y, float angle, float sx, float sy) {
        int w = image.getWidth();
        int h = image.getHeight();
        batch.setColor(tint);
        batch.draw(image, x - ox, y - oy, ox, oy, w, h, sx, sy, angle * MathUtils.radiansToDegrees,
                0, 0, w, h, false, false);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the tinted region (such as a film strip frame) with its origin at (x, y), rotated and
     * scaled about that origin.
     *
     * @param region the texture region
     * @param tint   the colour tint
     * @param ox     the x-coordinate of the origin in the region
     * @param oy     the y-coordinate of the origin in the region
     * @param x      the x-coordinate of the origin on screen
     * @param y      the y-coordinate of the origin on screen
     * @param angle  the rotation in radians
     * @param sx     the x-axis scale
     * @param sy     the y-axis scale
     */
    public void draw(TextureRegion region, Color tint, float ox, float oy, float x, float y, float angle, float sx, float sy) {
        batch.setColor(tint);
        batch.draw(region, x - ox, y - oy, ox, oy, region.getRegionWidth(), region.getRegionHeight(), sx, sy,
                angle * MathUtils.radiansToDegrees);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the tinted polygon region with its origin at (x, y), rotated and scaled about that
     * origin. Its vertices are in pixels relative to the origin.
     *
     * @param region the polygon region
     * @param tint   the colour tint
     * @param ox     the x-coordinate of the origin in the region
     * @param oy     the y-coordinate of the origin in the region
     * @param x      the x-coordinate of the origin on screen
     * @param y      the y-coordinate of the origin on screen
     * @param angle  the rotation in radians
     * @param sx     the x-axis scale
     * @param sy     the y-axis scale
     */
    public void draw(PolygonRegion region, Color tint, float ox, float oy, float x, float y, float angle, float sx, float sy) {
        TextureRegion texture = region.getRegion();
        batch.setColor(tint);
        batch.draw(region, x - ox, y - oy, ox, oy, texture.getRegionWidth(), texture.getRegionHeight(), sx, sy,
                angle * MathUtils.radiansToDegrees);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the text in the font's own colour, its top left at (x, y).
     *
     * @param text the text
     * @param font the font
     * @param x    the x-coordinate of the left edge
     * @param y    the y-coordinate of the top edge
     */
    public void drawText(String text, BitmapFont font, float x, float y) {
        font.draw(batch, text, x, y);
    }

    /**
     * Draws the text in the given colour, wrapped at the given width, its top left at (x, y).
     *
     * @param text  the text
     * @param font  the font
     * @param tint  the text colour
     * @param x     the x-coordinate of the left edge
     * @param y     the y-coordinate of the top edge
     * @param width the width at which lines wrap
     */
    public void drawTextWrap(String text, BitmapFont font, Color tint, float x, float y, float width) {
        layout.setText(font, text, tint, width, Align.left, true);
        font.draw(batch, layout, x, y);
    }

    /**
     * Starts a debug pass of outlines with the given transform applied.
     *
     * @param affine the transform, in layout units
     */
    public void beginDebug(Affine2 affine) {
        shapes.setProjectionMatrix(camera.combined);
        shapes.setTransformMatrix(global.setAsAffine(affine));
        shapes.begin(ShapeRenderer.ShapeType.Line);
    }

    /**
     * Ends the debug pass.
     */
    public void endDebug() {
        shapes.end();
    }

    /**
     * Outlines a polygon shape of a body in the debug pass.
     *
     * @param shape the polygon, in body coordinates
     * @param color the outline colour
     * @param x     the x-coordinate of the body in physics units
     * @param y     the y-coordinate of the body in physics units
     * @param angle the body angle in radians
     * @param sx    the x-axis scale from physics units to layout units
     * @param sy    the y-axis scale from physics units to layout units
     */
    public void drawPhysics(PolygonShape shape, Color color, float x, float y, float angle, float sx, float sy) {
        float cos = MathUtils.cos(angle);
        float sin = MathUtils.sin(angle);
        float[] points = new float[2 * shape.getVertexCount()];
        for (int i = 0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i, vertex);
            points[2 * i] = (x + vertex.x * cos - vertex.y * sin) * sx;
            points[2 * i + 1] = (y + vertex.x * sin + vertex.y * cos) * sy;
        }
        shapes.setColor(color);
        shapes.polygon(points);
    }

    /**
     * Outlines a circle shape in the debug pass, centred at (x, y).
     *
     * @param shape the circle
     * @param color the outline colour
     * @param x     the x-coordinate of the centre in physics units
     * @param y     the y-coordinate of the centre in physics units
     * @param sx    the x-axis scale from physics units to layout units
     * @param sy    the y-axis scale from physics units to layout units
     */
    public void drawPhysics(CircleShape shape, Color color, float x, float y, float sx, float sy) {
        shapes.setColor(color);
        shapes.circle(x * sx, y * sy, shape.getRadius() * sx, 16);
    }

    /**
     * Draws a line segment in the debug pass.
     *
     * @param color the line colour
     * @param x1    the x-coordinate of the start in physics units
     * @param y1    the y-coordinate of the start in physics units
     * @param x2    the x-coordinate of the end in physics units
     * @param y2    the y-coordinate of the end in physics units
     * @param sx    the x-axis scale from physics units to layout units
     * @param sy    the y-axis scale from physics units to layout units
     */
    public void drawLine(Color color, float x1, float y1, float x2, float y2, float sx, float sy) {
        shapes.setColor(color);
        shapes.line(x1 * sx, y1 * sy, x2 * sx, y2 * sy);
    }
}
