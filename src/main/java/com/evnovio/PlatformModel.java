/*
 * Models a static rectangular platform that is drawn from tiled textures and edge pieces and can
 * go from Stable to Unstable and then, after a countdown, to Deleted or Finished. update() runs
 * the countdown, and draw(), drawPieces() and drawDecoration() read the same state and remaining
 * time to blend the tint towards brown, fade decorations and shake crumbling pieces. The decor
 * setters and setTexture() bake pixel anchors and scales from drawScale and the edge textures, so
 * edges go before the texture. generateCrumbs() fills a cell grid and traces each crumb's outline
 * with marching squares through nextVertex() into a static Crumb polygon.
 */
package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.evnovio.obstacle.BoxObstacle;

import java.util.concurrent.ThreadLocalRandom;

public class PlatformModel extends BoxObstacle {
    /**
     * Lifecycle of the chocolate effect: update() moves Unstable to Deleted for Crumble platforms
     * or to Finished for the others once time_remaining reaches zero; Deleted is drawn as nothing.
     */
    enum PlatformState {
        Stable,
        Unstable,
        Deleted,
        Finished,
    }

    /**
     * Fall platforms get no crumbs, Crumble platforms are deleted after the countdown and shake
     * near its end, and every type except Unbreakable draws its edges 30% taller and can show
     * decorations.
     */
    enum PlatformType { Unbreakable, Crumble, Fall}
    /**
     * Chosen from aesthetic_id in the constructor; only Dionysus shows decorations, and a Crumble
     * Dionysus platform tiles its whole width with no edge pieces.
     */
    enum PlatformAesthetic { Dionysus, Athena, Zeus }

    /**
     * Time that the player is on the platform until development of chocolate stain.
     */
    private final float CHOC_TIME = 3;

    /**
     * Flourish opacity in drawDecoration() while Stable; while Unstable it is scaled down by the
     * fraction of time left.
     */
    private final float decor_alpha = 0.7f;

    private PlatformType type;
    private PlatformAesthetic aesthetic;

    /**
     * Filled by generateCrumbs(), one entry per requested crumb; null until that is called.
     */
    private Crumb[] crumbs;
    /**
     * Occupancy grid indexed [row][column], 1 for filled and 0 for empty, read as marching-squares
     * corners.
     */
    private int[][] corners;

    /**
     * World-space top-left corner computed in the constructor by treating ox, oy as the centre;
     * every baked pixel anchor starts from it.
     */
    private Vector2 top_left;

    /**
     * Countdown length used as the divisor when fading decorations; set to CHOC_TIME.
     */
    private float max_time;
    /**
     * Time until the chocolate grows until the platform can be destroyed.
     */
    private float time_remaining;

    private Texture left_flourish;
    private Vector2 left_origin;
    private Vector2 left_scale;
    private DrawData left_data;
    private DrawData middle_data;

    private Texture right_flourish;
    private Vector2 right_origin;
    private Vector2 right_scale;
    private DrawData right_data;

    private Texture mid_flourish;
    private Vector2 mid_origin;
    private Vector2 mid_scale;
    /**
     * Scale for the middle texture: y fits the region height to the body's pixel height, x
     * stretches each tile to its share of the space it fills.
     */
    private Vector2 texScale;
    /**
     * Base colour; draw() blends it towards brown and drawDecoration() changes its alpha while
     * drawing.
     */
    private Color platTint;

    /**
     * Pixel anchor for one piece; index_mul is the x step between successive middle tiles and
     * stays 0 for the single left and right pieces.
     */
    private class DrawData
    {
        public int base_x;
        public int base_y;
        public float index_mul;
    }

    protected PlatformState chocState; //chocolate state; 

    /**
     * Get the string representation of the state of the platform.
     *
     * @return The string representation of the state of the platform.
     */
    public String getStateStr() {
        return chocState.name();
    }

    /**
     * Set the state of the platform from its string representation.
     *
     * @param state The string representation of the state of the platform.
     */
    public void setState(String state) {
        // Accepts only the exact enum names, such as "Unstable"; Enum.valueOf throws
        // IllegalArgumentException for any other string. This is the only place in this class that
        // can set Unstable.
        chocState = PlatformState.valueOf(state);
    }

    /**
     * Return the state of the chocolate
     */
    public PlatformState getState(){
        return chocState;
    }

    public void setTint(float r, float g, float b, float a)
    {
        // Replaces the colour used while Stable and as the starting point of the brown blend.
        platTint = new Color(r, g, b, a);
    }

    public void setLeftDecor(TextureDirectory.DecorPackage decor)
    {
        left_flourish = decor.texture;
        // Anchor at the texture's right edge and halfway between the marked bottom and top pixels,
        // so when drawDecoration() places it at the left edge it hangs outside the platform,
        // centred on its mid-height.
        left_origin = new Vector2(left_flourish.getWidth(), (decor.bottom_pixel + decor.top_pixel) / 2 );  

        float height = getHeight() * drawScale.y;
        // Uniform scale that makes the marked band span the body's pixel height; height 1 with
        // drawScale.y 40 and pixels 10 to 50 gives 40 / 40 = 1.
        float scale = height / Math.abs(decor.top_pixel - decor.bottom_pixel);
        left_scale = new Vector2(scale, scale);

    }

    /**
     * Writes the same left fields as the decor overload, so the later call wins. Needs drawScale
     * and type set first, and right_scale already built if a right edge exists.
     */
    public void setLeftDecor(Texture tex)
    {
        left_flourish = tex;
        // Anchored at its own left edge and vertical middle, so it extends from the platform's
        // left end into the platform.
        left_origin = new Vector2(0, tex.getHeight() / 2);
        left_scale = new Vector2(1, getHeight() * drawScale.y / tex.getHeight());

        // Non-Unbreakable edges are drawn 30% taller than the body.
        if (type != PlatformType.Unbreakable)
            left_scale.y *= 1.3f;

        if (right_flourish != null)
        {
            int edges_width = left_flourish.getWidth() + right_flourish.getWidth();
            int middle_width = (int) (getWidth()  * drawScale.x) - edges_width;

            // Edges too wide for the platform: each is shrunk to half the platform width. A
            // 40-pixel platform with 30-pixel edges gives middle_width -20, and both x scales
            // become 40 / 60 = 0.667, so each draws 20 pixels.
            if (middle_width <= 0)
            {
                left_scale.x = getWidth() * drawScale.x / (2 * left_flourish.getWidth());
                right_scale.x = getWidth() * drawScale.x / (2 * right_flourish.getWidth());
            }


        }

        // Anchor fixed now from top_left and drawScale; later changes to either are not seen by
        // drawPieces().
        left_data = new DrawData();
        left_data.base_x = (int) (top_left.x * drawScale.x );
        left_data.base_y = (int)  ((top_left.y - getHeight() / 2f)  * drawScale.y );
        left_data.index_mul = 0;

    }

    public void setRightDecor(TextureDirectory.DecorPackage decor)
    {
        right_flourish = decor.texture;
        // Anchored at the texture's left edge, so at the platform's right edge it extends outward.
        right_origin = new Vector2(0, (decor.bottom_pixel + decor.top_pixel) / 2 );

        // Works out to getHeight() * drawScale.y, the body's pixel height.
        float height = top_left.y * drawScale.y - (top_left.y - getHeight()) * drawScale.y;
        float scale = height / Math.abs(decor.top_pixel - decor.bottom_pixel);
        right_scale = new Vector2(scale, scale);
    }

    /**
     * Mirror of setLeftDecor(Texture): anchored at its right edge so it reaches leftward into the
     * platform from the right end, and it shrinks both edges the same way when they do not fit.
     */
    public void setRightDecor(Texture tex)
    {
        right_flourish = tex;
        right_origin = new Vector2(tex.getWidth(), tex.getHeight() / 2);
        right_scale = new Vector2(1, getHeight() * drawScale.y / tex.getHeight());
    
        if (type != PlatformType.Unbreakable)
            right_scale.y *= 1.3f;

        if (left_flourish != null)
        {
            int edges_width = left_flourish.getWidth() + right_flourish.getWidth();
            int middle_width = (int) (getWidth()  * drawScale.x) - edges_width;

            if (middle_width <= 0)
            {
                left_scale.x = getWidth() * drawScale.x / (2 * left_flourish.getWidth());
                right_scale.x = getWidth() * drawScale.x / (2 * right_flourish.getWidth());
            }
        }

        right_data = new DrawData();
        // Pixel x of the platform's right end; drawPieces() draws this piece one pixel inside it.
        right_data.base_x = (int) ((top_left.x + getWidth()) * drawScale.x );
        right_data.base_y = (int)  ((top_left.y - getHeight() / 2f)  * drawScale.y );
        right_data.index_mul = 0;
    }

    public void setMidDecor(TextureDirectory.DecorPackage decor)
    {
        mid_flourish = decor.texture;
    }

    /**
     * aesthetic_id 2 selects Athena, 3 Zeus and any other value Dionysus. Starts Stable with a
     * full CHOC_TIME countdown and an opaque white tint.
     */
    public PlatformModel(float ox, float oy, float w, float h, PlatformType platform_type, int aesthetic_id) {
        super(ox, oy, w, h);
        this.bodyinfo.type = BodyDef.BodyType.StaticBody;

        type = platform_type;

        switch (aesthetic_id)
        {
            case 2: // Athena
                aesthetic = PlatformAesthetic.Athena;
                break;
            case 3: // Zeus
                aesthetic = PlatformAesthetic.Zeus;
                break;
            default: // Dionysus
                aesthetic = PlatformAesthetic.Dionysus;
        }

        chocState = PlatformState.Stable;

        time_remaining = CHOC_TIME;
        max_time = CHOC_TIME;
        top_left = new Vector2(ox - w / 2, oy + h / 2);
        platTint = new Color(1, 1, 1, 1);
    }


    @Override
    public void setTexture(TextureRegion tex)
    {
        // Needs drawScale set and, outside the Crumble Dionysus case, both edge textures already
        // set, because the middle anchor and tiling are computed only here.
        super.setTexture(tex);
        texScale = new Vector2(1, getHeight() * drawScale.y / tex.getRegionHeight());
        // Tile origin at its left edge and vertical middle, so each tile is placed by its left
        // edge at getY() in pixels.
        this.origin.x = 0;
        this.origin.y = tex.getRegionHeight() / 2;

        middle_data = new DrawData();

        // Crumble Dionysus tiles the whole width. A 200-pixel platform with a 64-pixel region
        // gives num_plat = 1 + 3 = 4, tiles every 50 pixels and texScale.x = 50 / 64 = 0.78125.
        if (type == PlatformType.Crumble && aesthetic == PlatformAesthetic.Dionysus)
        {
            int num_plat = 1 + ((int) (getWidth() * drawScale.x) / texture.getRegionWidth());
            middle_data.base_x = (int) (top_left.x * drawScale.x );
            middle_data.base_y = (int) (getY() * drawScale.y );
            middle_data.index_mul = getWidth() * drawScale.x / num_plat;
            texScale.x = getWidth() * drawScale.x / num_plat / texture.getRegionWidth();
        }
        else if (left_flourish != null && right_flourish != null)
        {
            middle_data.base_x = (int) (top_left.x * drawScale.x + left_flourish.getWidth());
            middle_data.base_y = (int) (getY() * drawScale.y );

            // The span between the edges is split into num_plat stretched tiles: 200 pixels with
            // two 30-pixel edges leaves 140, so num_plat = 1 + 2 = 3, each about 46.7 pixels wide
            // with texScale.x about 0.73.
            int edges_width = left_flourish.getWidth() + right_flourish.getWidth();
            int middle_width = (int) (getWidth()  * drawScale.x) - edges_width;

            int num_plat = 1 + middle_width / texture.getRegionWidth();
            middle_data.index_mul = (float) (middle_width) / num_plat;
            texScale.x = (float) (middle_width) / num_plat / texture.getRegionWidth();

            // Crumble middle tiles are stretched 30% taller to match their edges.
            if (type == PlatformType.Crumble)
                texScale.y *= 1.3;
        }
    }

    /**
     * Takes a desired number of crumbs, desired horizontal length of crumbs, and a decay probability, and lays out
     * a grid of filled and empty cells. It then traces the outline of each crumb in that grid and uses the resulting
     * polygons as the crumb obstacles for this platform.
     *
     * @param n_crumbs the number of crumbs to generate
     * @param crumb_width the desired width of each crumb (minimum 1)
     * @param decayProb the probability that each interior cell decays (is left empty)
     */
    public void generateCrumbs(int n_crumbs,
                               int crumb_width,
                               float decayProb){
        // Don't make Crumble platforms for platforms that aren't crumble obstacles.
        if (type == PlatformType.Fall)
            return;

        // Each crumb takes crumb_width + 2 columns, so this equals n_crumbs * (crumb_width + 2) +
        // 1, and columns at multiples of crumb_width + 2 separate crumbs. Two crumbs of width 3
        // give 11 columns with separators at 0, 5 and 10.
        int width_units = n_crumbs * (crumb_width + 1) + n_crumbs + 1;
        // Rows follow the body's aspect ratio, at least 1, plus an empty top and bottom border
        // row; a 4 by 1 body with 11 columns gets 2 + 2 = 4 rows.
        int height_units = Math.max((int)((getDimension().y / getDimension().x) * width_units), 1) + 2;

        corners = new int[height_units][width_units];
        int i, j;
        for (i = 0; i < height_units; i++){
            for (j = 0; j < width_units; j++){
                // Fill interior cells that did not decay and are not on a separating column; the border stays empty.
                // The first interior row of each crumb's starting column is always filled.
                if (!(ThreadLocalRandom.current().nextInt(1000) < decayProb * 1000) && !(j % (crumb_width + 2) == 0) && !(i == 0) && !(i == height_units - 1) && !(j == 0) && !(j == width_units - 1) ||
                    (i == 1) && ((j - 1) % (crumb_width + 2) == 0)) {
                    corners[i][j] = 1;
                } else {
                    corners[i][j] = 0;
                }
            }
        }

        // This is tracing the very outer bounds of a disconnected component of the graph for lack of a better term
        this.crumbs = new Crumb[n_crumbs];
        // Upper bound on the traced coordinates per crumb: at most two vertices in each cell of
        // its columns and the separators beside them. The same buffer is reused for every crumb.
        float[] vertex_buffer = new float[(crumb_width + 2) * height_units * 2 * 2];

        // Each crumb is traced on its own, starting at the top-left of its first column.
        for (int crumb_idx = 0; crumb_idx < n_crumbs; crumb_idx++){

            // Two fixed seed points in grid coordinates relative to the crumb's start, x to the
            // right and y negative downward in half-cell steps; the trace continues from the
            // second.
            vertex_buffer[0] = 0.5f;
            vertex_buffer[1] = -1f;
            vertex_buffer[2] = 1f;
            vertex_buffer[3] = -0.5f;

            int buff_idx = 4;

            int[] MS_idx = new int[2];
            MS_idx[0] = 0;
            // Row 0, first column of this crumb; the cell's bottom-left corner corners[1][start]
            // is always filled by the grid rule, so the trace begins on the outline.
            MS_idx[1] = 1 + crumb_idx * (crumb_width + 2);

            // Single- and two-element arrays let nextVertex() update the direction and the cell in
            // place.
            incomingDirection[] dir = new incomingDirection[1];
            dir[0] = incomingDirection.left;
            while (buff_idx < vertex_buffer.length){
                // Marching-squares index: 1 top-left, 2 top-right, 4 bottom-right and 8
                // bottom-left corner of the cell whose top-left corner is MS_idx.
                int state = corners[MS_idx[0]][    MS_idx[1]] +
                    (corners[MS_idx[0]][    MS_idx[1] + 1] << 1) +
                    (corners[MS_idx[0] + 1][MS_idx[1] + 1] << 2) +
                    (corners[MS_idx[0] + 1][MS_idx[1]] << 3);
                float[] next_vertex = nextVertex(state, dir, MS_idx);

                // Each vertex is the previous one plus the step chosen by nextVertex().
                vertex_buffer[buff_idx] = vertex_buffer[buff_idx - 2] + next_vertex[0];
                vertex_buffer[buff_idx + 1] = vertex_buffer[buff_idx - 1] + next_vertex[1];

                // Stops when the outline returns to the first seed point; buff_idx then points at
                // this closing vertex, which is kept.
                if (vertex_buffer[buff_idx] == vertex_buffer[0] &&
                    vertex_buffer[buff_idx+1] == vertex_buffer[1]) break;

                buff_idx += 2;
            }

            // Scale from grid vertices to a valid crumb polygon buffer; discard trailing zeros
            float point_scale = getWidth()/width_units;
            // point_scale converts grid units to world units, and the origin is shifted to this
            // crumb's first column; grid y is negative, so crumbs extend down from top_left.y.
            Vector2 origin = new Vector2(top_left.x, top_left.y);
            origin.x += crumb_idx * (crumb_width + 2) * point_scale;
            // buff_idx + 2 floats hold every traced vertex, including the closing one.
            float[] vertices = new float[buff_idx + 2];

            for (int vert_idx = 0; vert_idx < (buff_idx + 2)/2; vert_idx++){
                vertices[2*vert_idx] = vertex_buffer[2*vert_idx] * point_scale + origin.x;
                vertices[2*vert_idx+1] = vertex_buffer[2*vert_idx+1] * point_scale + origin.y;
            }

            try {
                this.crumbs[crumb_idx] = new Crumb(vertices, 1f);
            } catch (Exception e){

                System.out.println(e.getMessage());
            }

            // Each crumb is static, shares the platform's drawScale and is named crumb0, crumb1
            // and so on.
            this.crumbs[crumb_idx].setBodyType(BodyDef.BodyType.StaticBody);
            this.crumbs[crumb_idx].setDensity(1);
            this.crumbs[crumb_idx].setFriction(0.5f);
            this.crumbs[crumb_idx].setRestitution(0);
            this.crumbs[crumb_idx].setGravityScale(1);
            this.crumbs[crumb_idx].setDrawScale(this.drawScale);
            this.crumbs[crumb_idx].setName("crumb"+crumb_idx);

        }

    }

    /**
     * Side of the current cell the trace entered from; it settles saddle cells 5 and 10 and the
     * full cell 15.
     */
    private enum incomingDirection{
        top, right, bottom, left
    }

    /**
     * Decide the displacement of the next vertex in our polygon and also save out the next marching square in terms of
     * row and column to the third argument. Saddle cases are resolved by the incoming direction.
     *
     * @param state the marching-squares state of the current cell
     * @param dir the direction the trace entered the current cell from; updated for the next cell
     * @param rowcol the row and column of the current cell; updated to the next cell
     * @return the displaced vertex for the next point
     */
    private float[] nextVertex(int state, incomingDirection[] dir, int[] rowcol){
        // Steps are ±0.5 on both axes for a diagonal cut or 1 on one axis for a straight edge.
        // Moving to the cell on the left means entering it from its right, so dir records the
        // opposite of the move.
        float[] next_vertex = new float[2];
        switch(state){
                case 1:
                next_vertex[0] = -0.5f;
                next_vertex[1] =  -0.5f;
                rowcol[1] -= 1; // moving "left" across the grid system
                dir[0] = incomingDirection.right;
                break;
                case 8:
                    next_vertex[0] = 0.5f;
                    next_vertex[1] = -0.5f;
                    rowcol[0] += 1;
                    dir[0] = incomingDirection.top;
                    break;
                // Top-left and bottom-right filled: the incoming side picks which diagonal to
                // follow; entering from left or right changes nothing.
                case 5: // Saddle point
                    if (dir[0] == incomingDirection.top) {
                        next_vertex[0] =  0.5f;
                        next_vertex[1] = -0.5f;
                        rowcol[1] += 1;
                        dir[0] = incomingDirection.left;
                    } else if (dir[0] == incomingDirection.bottom) {
                        next_vertex[0] = -0.5f;
                        next_vertex[1] = 0.5f;
                        rowcol[1] -= 1;
                        dir[0] = incomingDirection.right;
                    }
                    break;
                // Top-right and bottom-left filled: entry from the right goes down, entry from the
                // left goes up; other entries change nothing.
                case 10: // Saddle point
                    if (dir[0] == incomingDirection.right) {
                        next_vertex[0] = -0.5f;
                        next_vertex[1] =  -0.5f;
                        rowcol[0] += 1;
                        dir[0] = incomingDirection.top;
                    } else if (dir[0] == incomingDirection.left) {
                        next_vertex[0] = 0.5f;
                        next_vertex[1] = 0.5f;
                        rowcol[0] -= 1;
                        dir[0] = incomingDirection.bottom;
                    }
                    break;
                // All four corners filled: keep moving straight in the direction of travel.
                case 15:
                    if (dir[0] == incomingDirection.top) {
                        next_vertex[0] = 0;
                        next_vertex[1] = -1;
                        rowcol[0] += 1;
                        dir[0] = incomingDirection.top;
                    } else if (dir[0] == incomingDirection.right) {
                        next_vertex[0] = -1f;
                        next_vertex[1] =  0f;
                        rowcol[1] -= 1; // moving "left" across the grid system
                        dir[0] = incomingDirection.right;
                    } else if (dir[0] == incomingDirection.bottom) {
                        next_vertex[0] = 0;
                        next_vertex[1] = 1;
                        rowcol[0] -= 1;
                        dir[0] = incomingDirection.bottom;
                    } else { // direction == left
                        next_vertex[0] = 1;
                        next_vertex[1] = 0;
                        rowcol[1] += 1; // moving "right" across the grid system
                        dir[0] = incomingDirection.left;
                    }
                    break;
                case 7:
                    next_vertex[0] = -0.5f;
                    next_vertex[1] = 0.5f;
                    rowcol[1] -= 1;
                    dir[0] = incomingDirection.right;
                    break;
                case 13:
                    next_vertex[0] = 0.5f;
                    next_vertex[1] = -0.5f;
                    rowcol[1] += 1;
                    dir[0] = incomingDirection.left;
                    break;
                case 3:
                    next_vertex[0] = -1f;
                    next_vertex[1] = 0f;
                    rowcol[1] -= 1; // moving "left" across the grid system
                    dir[0] = incomingDirection.right;
                    break;
                case 4:
                    next_vertex[0] = 0.5f;
                    next_vertex[1] = 0.5f;
                    rowcol[1] += 1;
                    dir[0] = incomingDirection.left;
                    break;
                case 12:
                    next_vertex[0] = 1;
                    next_vertex[1] = 0;
                    rowcol[1]++;
                    dir[0] = incomingDirection.left;
                    break;
                case 6:
                    next_vertex[0] = 0;
                    next_vertex[1] = 1;
                    rowcol[0]--;
                    dir[0] = incomingDirection.bottom;
                    break;
                case 11:
                    next_vertex[0] = -0.5f;
                    next_vertex[1] = -0.5f;
                    rowcol[0]++;
                    dir[0] = incomingDirection.top;
                    break;
                case 2:
                    next_vertex[0] = -0.5f;
                    next_vertex[1] = 0.5f;
                    rowcol[0]--;
                    dir[0] = incomingDirection.bottom;
                    break;
                case 14:
                    next_vertex[0] = 0.5f;
                    next_vertex[1] = 0.5f;
                    rowcol[0]--;
                    dir[0] = incomingDirection.bottom;
                    break;
                case 9:
                    next_vertex[0] = 0;
                    next_vertex[1] = -1;
                    rowcol[0]++;
                    dir[0] = incomingDirection.top;
                    break;

            // State 0 steps straight up and leaves the cell and direction unchanged.
            default:
                next_vertex[0] = 0;
                next_vertex[1] = 1;
        }
        return next_vertex;
    }

    /**
     * Return the array of constituent crumb obstacles
     * @return the crumb obstacles of this platform
     */
    public Crumb[] getCrumbs(){
        return crumbs;
    }

    @Override
    public void update(float dt)
    {
        // Only the Unstable countdown changes anything; Stable, Deleted and Finished are left as
        // they are.
        switch (chocState)
        {
            case Unstable:
                time_remaining -= dt;

                // At zero, Crumble platforms are deleted and others stay as Finished.
                if (time_remaining <= 0)
                {
                    if (type == PlatformType.Crumble)
                        chocState = PlatformState.Deleted;
                    else
                        chocState = PlatformState.Finished;
                }

                break;
        }
    }


    @Override
    public void draw(GameCanvas canvas) {
        if (texture != null){
            final float brown_red = 86 / 255f;
            final float brown_green = 52 / 255f;
            final float brown_blue  = 26 / 255f;

            switch (chocState)
            {
                case Unstable:
                    // Linear blend from platTint to brown: with 3 s left the tint is platTint, at
                    // 1.5 s it is halfway, at 0 it is pure brown.
                    float scale = time_remaining / CHOC_TIME;
                    Color tint = new Color(platTint.r * scale + brown_red * (1 - scale),
                            platTint.g * scale + brown_green * (1 - scale),
                            platTint.b * scale + brown_blue * (1 - scale),
                            1);

                    drawPieces(canvas, tint);
                    break;

                case Stable:
                    drawPieces(canvas, platTint);
                    break;
    
                case Finished:
                    // Just draw as brown
                    Color brown = new Color(brown_red, brown_green, brown_blue, 1);
                    drawPieces(canvas, brown);
                    break;
    
                // Deleted platforms draw nothing.
                default:
                    break;
            }
        }
    }

    public void drawDecoration(GameCanvas canvas)
    {
        // Only breakable Dionysus platforms show decorations.
        if (type == PlatformType.Unbreakable || aesthetic != PlatformAesthetic.Dionysus)
            return;
    
        switch (chocState)
        {
            case Unstable:
                // Fades with time left, e.g. 0.7 * 1.5 / 3 = 0.35 halfway through.
                platTint.a = decor_alpha * time_remaining / max_time;
    
                if (left_flourish != null)
                    canvas.draw(left_flourish, platTint, left_origin.x, left_origin.y,
                            top_left.x * drawScale.x,
                            (top_left.y - getHeight() / 2f) * drawScale.y,
                            getAngle(), left_scale.x, left_scale.y);
    
                if (right_flourish != null)
                    canvas.draw(right_flourish, platTint, right_origin.x, right_origin.y,
                            (top_left.x + getWidth()) * drawScale.x - 1,
                            (top_left.y - getHeight() / 2f) * drawScale.y,
                            getAngle(), right_scale.x, right_scale.y);
    
                // Alpha set back to 1 on the shared tint so draw() renders opaque.
                platTint.a = 1;
    
                break;
    
            case Stable:
                platTint.a = decor_alpha;
    
                if (left_flourish != null)
                    canvas.draw(left_flourish, platTint, left_origin.x, left_origin.y,
                            top_left.x * drawScale.x,
                            (top_left.y - getHeight() / 2f) * drawScale.y,
                            getAngle(), left_scale.x, left_scale.y);
    
                if (right_flourish != null)
                    canvas.draw(right_flourish, platTint, right_origin.x, right_origin.y,
                            (top_left.x + getWidth()) * drawScale.x - 1,
                            (top_left.y - getHeight() / 2f) * drawScale.y,
                            getAngle(), right_scale.x, right_scale.y);
    
                platTint.a = 1;
    
                break;
    
            default:
                break;
        }
    }

    /**
     * Draws the body with the given tint: whole-width tiles for Crumble Dionysus, otherwise the
     * left edge, right edge and the middle tiles between them.
     */
    private void drawPieces(GameCanvas canvas, Color tint)
    {
        if (type == PlatformType.Crumble && aesthetic == PlatformAesthetic.Dionysus)
        {
            // Same formula as setTexture(), so the count matches the baked index_mul.
            int num_plat = 1 + ((int)(getWidth() * drawScale.x) / texture.getRegionWidth());

            // In the last second of a Crumble countdown each tile jumps by a random -1, 0 or 1
            // pixel vertically; nextInt's upper bound 2 is exclusive.
            if (chocState == PlatformState.Unstable && time_remaining <= 1)
            {
                for (int i = 0; i < num_plat; i++)
                    canvas.draw(texture, tint, origin.x, origin.y,
                            middle_data.base_x + i * middle_data.index_mul,
                            middle_data.base_y + ThreadLocalRandom.current().nextInt(-1, 2),
                            getAngle(), texScale.x, texScale.y);
            }
            else
            {
                for (int i = 0; i < num_plat; i++)
                    canvas.draw(texture, tint, origin.x, origin.y,
                            middle_data.base_x + i * middle_data.index_mul,
                            middle_data.base_y,
                            getAngle(), texScale.x, texScale.y);
            }
        }
        else
        {
            // The middle anchor depends on both edges, so without them nothing is drawn.
            if (left_flourish == null || right_flourish == null)
                return;

            int edges_width = left_flourish.getWidth() + right_flourish.getWidth();
            int middle_width = (int) (getWidth()  * drawScale.x) - edges_width;

            if (type == PlatformType.Crumble && chocState == PlatformState.Unstable && time_remaining <= 1)
            {
                canvas.draw(left_flourish, tint, left_origin.x, left_origin.y,
                        left_data.base_x + 1,
                        left_data.base_y + ThreadLocalRandom.current().nextInt(-1, 2),
                        getAngle(), left_scale.x, left_scale.y);

                canvas.draw(right_flourish, tint, right_origin.x, right_origin.y,
                        right_data.base_x - 1,
                        right_data.base_y + ThreadLocalRandom.current().nextInt(-1, 2),
                        getAngle(), right_scale.x, right_scale.y);
            }
            else
            {
                canvas.draw(left_flourish, tint, left_origin.x, left_origin.y,
                        left_data.base_x + 1, left_data.base_y,
                        getAngle(), left_scale.x, left_scale.y);

                canvas.draw(right_flourish, tint, right_origin.x, right_origin.y,
                        right_data.base_x - 1, right_data.base_y,
                        getAngle(), right_scale.x, right_scale.y);
            }

            // The edges already cover the width, so there are no middle tiles.
            if (middle_width <= 0)
                return;

            int num_plat = 1 + middle_width / texture.getRegionWidth();

            if (type == PlatformType.Crumble && chocState == PlatformState.Unstable && time_remaining <= 1)
            {
                for (int i = 0; i < num_plat; i++)
                    canvas.draw(texture, tint, origin.x, origin.y,
                            middle_data.base_x + i * middle_data.index_mul,
                            middle_data.base_y + ThreadLocalRandom.current().nextInt(-1, 2),
                            getAngle(), texScale.x, texScale.y);
            }
            else
            {
                for (int i = 0; i < num_plat; i++)
                    canvas.draw(texture, tint, origin.x, origin.y,
                            middle_data.base_x + i * middle_data.index_mul,
                            middle_data.base_y,
                            getAngle(), texScale.x, texScale.y);
            }
        }
    }
}
