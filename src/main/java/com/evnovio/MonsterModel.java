package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.parsers.FilmStrip;
import com.evnovio.obstacle.BoxObstacle;

/**
 * Box obstacle with a monster type, a facing and a life state. Subclasses supply the animation
 * strips.
 */
public class MonsterModel extends BoxObstacle {

    /**
     * Current state of monster's life
     */
    enum MonsterState {
        Flesh,              // Monster's normal state
        Semichocolate,      // Monster is on its way to being chocolatified
        Chocolate,          // Monster has been chocolatified
        Crushed,
        Deleted             // Monster has been removed
    }


    /**
     * Kinds of monster
     */
    enum MonsterType {
        Minotaur,
        Harpy,
        Medusa
    }

    /**
     * Directions monster can be pointing in (assuming 2D)
     */
    enum Direction {
        Left,
        Right,
        Up,
        Down,
        None
    }

    //************************ Getters/Setters ************************//

    /**
     * Returns the type of this monster
     *
     * @return The type of the monster currently
     */
    MonsterType getTypeEnum(){ return type; }
    /**
     * Returns an empty string when type is null, where getTypeStr would fail.
     */
    String getType(){
        if (type == MonsterType.Minotaur){
            return "minotaur";
        }
        else if(type == MonsterType.Harpy){
            return "harpy";
        }
        else if(type == MonsterType.Medusa){
            return "medusa";
        }
        return "";
    }


    @Override
    public String getTypeStr() {
        // Lower-cased enum name, the same spelling setType(String) accepts.
        return type.name().toLowerCase();
    }

    /**
     * Returns the Enum representing the monster's facing direction
     *
     * @return The direction the monster is intending to move
     */
    public Direction getDirection() {return facingDirection; }
    /**
     * Returns the Enum representing the monster's state of life
     *
     * @return The monster's state of life
     */
    MonsterState getState() { return state; }

    public String getStateStr() { return state.name(); }



    /**
     * Sets the monster's state to chocolate
     */
    void turnToChocolate(){ state = MonsterState.Chocolate; }

    public boolean isChocolate(){return state == MonsterState.Chocolate;}

    /**
     * Sets the monster's type to given type
     *
     * @param type The set type of the monster
     */
    void setType(MonsterType type){ this.type = type; }

    /**
     * Sets the monster's type to given type
     *
     * @param type The set type of the monster
     * @return whether the name matched a known type
     */
    boolean setType(String type){
        // Exact, case-sensitive match. An unknown name leaves type unchanged and returns false.
        if (type.compareTo("minotaur") == 0){
            this.type = MonsterType.Minotaur;
            return true;
        }
        else if(type.compareTo("harpy") == 0){
            this.type = MonsterType.Harpy;
            return true;
        }
        else if(type.compareTo("medusa") == 0){
            this.type = MonsterType.Medusa;
            return true;
        }

       return false;
    }

    /**
     * Sets the direction of the given monster
     *
     * @param direction Direction enum
     */
    void setDirection(Direction direction){
        this.facingDirection = direction;
    }

    /**
     * Up, Down and None stay as they are.
     */
    void changeDirection() {
        if(this.facingDirection == Direction.Right) {
            this.facingDirection = Direction.Left;
        }
        else if (this.facingDirection == Direction.Left) {
            this.facingDirection = Direction.Right;
        }
    }

    /**
     * Sets the state of life of the monster
     *
     * @param state State of life of the monster (Flesh, Chocolate, Crushed)
     */
    void setState(MonsterState state){ this.state = state; }

    public void setState(String state) {
        // Needs an exact constant name such as "Flesh". Any other name throws
        // IllegalArgumentException.
        this.state = MonsterState.valueOf(state);
    }

    void setMidasTouched(boolean midasTouched){ this.midasTouched = midasTouched; }

    /**
     * Returns every fixture on the body, including the main geometry, not only the sensors.
     */
    public Array<Fixture> getSensorArray() { return this.body.getFixtureList(); }

    @Override
    public void setTexture(TextureRegion tex) {
        super.setTexture(tex);
        // Stretches the texture to the body's size in pixels. For example, 1.1 units at 50 pixels
        // per unit over a 55-pixel texture gives 1.0.
        texScale = new Vector2((getDimension().x * drawScale.x) / tex.getRegionWidth(), (getDimension().y * drawScale.y) / tex.getRegionHeight());
    }

    void setChocolateTexture(TextureRegion texture){
        this.chocolateTexture = texture;
    }

    protected JsonValue data;
    protected MonsterType type;
    protected Direction facingDirection;

    protected MonsterState state;

    protected Vector2 position;

    protected boolean midasTouched;

    private Fixture geometry;
    private float[] vertices;

    protected TextureRegion chocolateTexture;

    protected FilmStrip animator;

    protected FilmStrip chocolitify;
    protected FilmStrip gettingEaten;
    protected float animeframe;
    protected float chocAnimeframe;
    protected float eatAnimeframe;

    protected float xScale;
    protected float yScale;

    /**
     * Switches to the chocolate strip once and shows frame 0. Later calls advance by inc and hold
     * on the last frame. Nothing happens while the being-eaten strip is showing, so that animation
     * takes priority.
     */
    public void chocAnimate(int numChocFrames, float inc, float xscale, float yscale) {
        if(animator != gettingEaten) {
            if(animator != chocolitify) {
                animator = chocolitify;
                setScales(numChocFrames, chocolitify, xscale, yscale);
                animator.setFrame(0);
            }
            chocAnimeframe += inc;
            if (chocAnimeframe >= numChocFrames - 1) {
                chocAnimeframe = numChocFrames - 1;
            }
            animator.setFrame((int) chocAnimeframe);
        }
    }

    /**
     * The first call only switches to the strip at frame 0. Later calls advance by inc and hold at
     * frame 7, so inc 0.1 needs 70 calls.
     */
    public void eatenAnimate(float animationSpeed, float inc, float xscale, float yscale) {
        if (animator != gettingEaten){
            animator = gettingEaten;
            setScales(8, gettingEaten, xscale, yscale);
            animator.setFrame(0);
        }
        else {
            eatAnimeframe += inc;
            if(eatAnimeframe >= 8) {
                eatAnimeframe = 7;
            }
            animator.setFrame((int) eatAnimeframe);
        }
    }

    /**
     * The being-eaten strip always has 8 frames. The chocolate frame count comes from the caller
     * and must match what setScales receives.
     */
    void setTexture(Texture getEaten, Texture chocolitify, int numChocFrames) {
        this.gettingEaten = new FilmStrip(getEaten, 1, 8, 8);
        this.chocolitify =  new FilmStrip(chocolitify, 1, numChocFrames, numChocFrames);
    }

    /**
     * Scale equals the body size in pixels over the region size, times the factor. The frames
     * argument cancels out. For example, 55 pixels over a 110-pixel region at 1.2 gives 0.6.
     * drawScale must be set before this is called.
     */
    protected void setScales(int frames, FilmStrip texture, float xscale, float yscale) {
        this.xScale = getDimension().x * drawScale.x;
        this.yScale = getDimension().y * drawScale.y;
        this.xScale *= xscale*((float)frames / texture.getRegionWidth()/frames);
        this.yScale/=texture.getRegionHeight();
        this.yScale *= yscale;
    }

    /**
     * Creates a representation of the monster with basic information and given
     * physics coordinates
     *
     * @param posX Original x-position of monster
     * @param posY Original y-position of monster
     * @param width Width of monster
     * @param height Height of monster
     * @param type Type of monster
     * @param facingDirection Direction of original monster facing
     */
    MonsterModel(float posX, float posY, float width, float height,
                 String type, Direction facingDirection){
        // A type name outside setType's list leaves type null. The life state always starts as
        // Flesh.
        super(posX, posY, width, height);

        setType(type);
        setDirection(facingDirection);

        this.state = MonsterState.Flesh;
    }

    @Override
    protected void createFixtures() {
        // Without a body, physics is not active and there is nothing to attach to.
        if (body == null) {
            return;
        }

        // Removing the old geometry first keeps rebuilds from stacking duplicate fixtures.
        releaseFixtures();

        // Create the fixture
        fixture.shape = shape;
        fixture.density = 1.0f;
        fixture.friction = 0.3f;
        geometry = body.createFixture( fixture );

        markDirty(false);
    }

    @Override
    protected void releaseFixtures() {
        // The null check lets repeated releases do nothing.
        if (geometry != null) {
            body.destroyFixture(geometry);
            geometry = null;
        }
    }

    @Override
    public void deactivatePhysics(World world) {
        super.deactivatePhysics(world);
    }

    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {
        // A chocolate monster draws its chocolate texture tinted brown. Otherwise the normal
        // texture is drawn.
        if (!isChocolate()) {
            canvas.draw(texture, Color.WHITE, origin.x, origin.y, getX() * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, texScale.y);
        } else {
            canvas.draw(chocolateTexture, Color.BROWN, origin.x, origin.y, getX() * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, texScale.y);
        }
    }

    private void resize() {
        float width = 20;
        float height = 30;

        vertices[0] = -width/2.0f; vertices[1] = -height/2.0f;
        vertices[2] = -width/2.0f; vertices[3] = height/2.0f;

        vertices[4] = width/2.0f; vertices[5] = height/2.0f;
        vertices[6] = width/2.0f; vertices[7] = -height/2.0f;
    }
}
