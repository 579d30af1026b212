package com.evnovio.assets.parsers;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region showing one frame of a sprite sheet.
 *
 * The sheet is a grid of equal frames, numbered row by row from the top left.
 */
public class FilmStrip extends TextureRegion {
    /** The number of columns in the sheet */
    private final int cols;
    /** The width of one frame in pixels */
    private final int width;
    /** The height of one frame in pixels */
    private final int height;

    /**
     * Creates a film strip over the texture, showing frame 0.
     *
     * @param texture   The sprite sheet
     * @param rows      The number of rows in the sheet
     * @param cols      The number of columns in the sheet
     * @param size      The number of frames in the strip
     */
    public FilmStrip(Texture texture, int rows, int cols, int size) {
        super(texture);
        this.cols = cols;
        width = texture.getWidth() / cols;
        height = texture.getHeight() / rows;
        setFrame(0);
    }

    /**
     * Shows the given frame.
     *
     * @param frame The frame number, counted row by row
     */
    public void setFrame(int frame) {
        setRegion((frame % cols) * width, (frame / cols) * height, width, height);
    }
}
