/*
 * Models the player character as a dynamic, rotation-locked capsule body with a foot sensor and a
 * head sensor. It tracks horizontal movement, facing, a ground-contact count, a three-state jump
 * machine, life state and whether a key is carried. Callers feed horizontal input through move,
 * which builds a force in setMovement and then either pushes the body or clamps its speed. Each
 * step they advance jumping through jump, which reads the contact count kept by incGrounds and
 * decGrounds. Drawing runs through draw, which uses setFrameAndAnimation to pick a filmstrip and
 * frame from life, jump and input state. The four-texture setTexture must run before drawing so
 * that the filmstrips exist.
 */
package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.evnovio.assets.parsers.FilmStrip;
import com.evnovio.obstacle.CapsuleObstacle;

import java.util.Iterator;

public class MidasModel extends CapsuleObstacle {
    /** How long a held jump keeps the reduced gravity */
    private final float JUMP_TIMER    = 0.6f;
    /**
     * Multiplies the negated horizontal velocity when input is zero. A body moving at 2 units per
     * second gets a movement of -40, which brakes it.
     */
    private final float DAMPING_FACTOR = 20.0f;
    /**
     * Horizontal speed above which move clamps the velocity instead of pushing.
     */
    private final float MAX_SPEED = 5.0f;

    /**
     * Created by activatePhysics, so it is null until the body exists.
     */
    private Fixture groundSensor;
    private Vector2 texScale;


    /** The force to apply when moving */
    private final float force = 40f;
    /** The current horizontal movement of the character */
    private float  movement;
    /** Which direction is the character facing */
    private boolean faceRight;

    /** jump timer to see if player has jumped */
    private float jumpTimer;
    /** is Player midas currently jumping */
    private boolean isJumping;
    /** how many things are Midas colliding */
    private int grounds;
    /** is Midas Falling */
    private boolean isFalling;
    /** Cache for internal force calculations */
    private Vector2 forceCache = new Vector2();

    /**
     * Upward force applied once at the start of a jump, after vertical velocity has been zeroed.
     */
    private final float  jump_force = 1200f;

    /** The state of jumps */
    enum JumpState {Grounded,
        Jumping,
        Falling
    }

    /** The state of Midas's life */
    enum MidasState {Dead,
        Alive
    }

    /**
     * Current jump phase, advanced only by jump.
     */
    private JumpState jstate;

    /**
     * Fractional frame position whose integer part picks the filmstrip frame. At ANIMATION_SPEED
     * 0.3, walk frame 0 shows for four draws (0, 0.3, 0.6, 0.9) and frame 1 for three.
     */
    private float animeframe;

    protected float radius;

    /** The current texture filmstrip for the character */
    protected FilmStrip animator;
    //Animator constants,
    private static final int NUM_ANIM_FRAMES_STILL = 5;
    private static final int NUM_ANIM_FRAMES_WALK = 9;
    private static final int NUM_ANIM_FRAMES_JUMP = 2;
    private static final int NUM_ANIM_FRAMES_DEATH = 3;

    private static final float ANIMATION_SPEED = .3f;

    /** Drawing scale of the current animation */
    private float scaleX = .075f;
    private float scaleY = .075f;
    private float scaleXLeft = -.075f;

    private Texture stillTexture;
    private FilmStrip stillAnimator;
    private Texture walkingTexture;
    private FilmStrip walkingAnimator;
    private Texture jumpingTexture;
    private FilmStrip jumpingAnimator;
    private Texture dyingTexture;
    private FilmStrip dyingAnimator;
    /**
     * Holds the signed horizontal scale from the last live frame, so standing still keeps the
     * facing of the previous movement.
     */
    private float previousDirection;

    /** Whether Midas is carrying the key */
    private boolean hasKey;
    /** Whether Midas is alive or dead */
    protected MidasState state;

    /**
     * Creates a capsule one unit wide and two high at the given position; the body itself exists
     * only after activatePhysics.
     */
    public MidasModel (float x, float y) {
        super(x,y,1f,2f);
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.fixedRotation = true;
        grounds = 0;
        isJumping = false;
        faceRight = true;
        jstate = JumpState.Grounded;
        state = MidasState.Alive;
        hasKey = false;
    }

    public void setKeyStatus(Boolean val) {hasKey = val;}
    public boolean getKeyStatus(){return hasKey;}

    @Override
    public String getTypeStr(){
        return "midas";
    }

    /**
     * Returns the sensor fixture under Midas's feet.
     *
     * @return the ground sensor fixture.
     */
    public Fixture getGroundSensor() { return groundSensor; }

    /**
     * Sets the still, walking, jumping and dying textures for Midas.
     *
     * @param sTexture  The still texture
     * @param wTexture  The walking texture
     * @param jTexture  The jumping texture
     * @param dTexture  The dying texture
     */
    public void setTexture(Texture sTexture, Texture wTexture, Texture jTexture, Texture dTexture ) {
        // The initial animator is its own strip over the still texture, so frames set on it do not
        // touch stillAnimator.
        animator = new FilmStrip(sTexture, 1, NUM_ANIM_FRAMES_STILL, NUM_ANIM_FRAMES_STILL);
        origin = new Vector2(animator.getRegionWidth()/2.0f, animator.getRegionHeight()/2.0f);
        radius = animator.getRegionHeight()/2.0f;

        stillTexture = sTexture;
        stillAnimator = new FilmStrip(stillTexture, 1, NUM_ANIM_FRAMES_STILL, NUM_ANIM_FRAMES_STILL);

        walkingTexture = wTexture;
        walkingAnimator = new FilmStrip(walkingTexture, 1, NUM_ANIM_FRAMES_WALK, NUM_ANIM_FRAMES_WALK);
        jumpingTexture = jTexture;
        jumpingAnimator = new FilmStrip(jumpingTexture, 1, NUM_ANIM_FRAMES_JUMP, NUM_ANIM_FRAMES_JUMP);

        //BY DEFAULT
        previousDirection = 1;

        dyingTexture = dTexture;
        dyingAnimator = new FilmStrip(dyingTexture, 1, NUM_ANIM_FRAMES_DEATH, NUM_ANIM_FRAMES_DEATH);

        animator.setFrame(0);

    }

    /**
     * Picks the current animator by comparing the texture reference against the stored textures,
     * falling back to the still strip for anything else. It then recomputes the draw scale as body
     * size in pixels divided by one frame's pixel size, times a per-animation enlargement. The
     * walk strip has 9 frames, so a frame is width/9 wide and multiplying by 9/width gives the
     * per-frame ratio; the jump strip uses 2 for the same reason. Callers negate scaleX afterward
     * to mirror the sprite.
     */
    public void setTextureInside (Texture t){
        scaleX = getDimension().x * drawScale.x;
        scaleY = getDimension().y * drawScale.y;
        if(t == jumpingTexture){
            animator = jumpingAnimator;
            scaleX *= (1.0f) * (2f/jumpingTexture.getWidth());
            scaleY /= (float)jumpingTexture.getHeight();
            scaleY *= (1.0f);
        }else if(t == walkingTexture){
            animator = walkingAnimator;
            scaleX *= (1.2f) * (9f/walkingTexture.getWidth());
            scaleY /= (float)walkingTexture.getHeight();
            scaleY *= (1.2f);
        }else if(t == dyingTexture){
            animator = dyingAnimator;
            scaleX *= (2.5f) * (3f/dyingTexture.getWidth());
            scaleY /= (float)dyingTexture.getHeight();
            scaleY *= (1.3f);
        }else{
            animator = stillAnimator;
            scaleX *= (1.10f) * (5f/stillTexture.getWidth());
            scaleY /= (float)stillTexture.getHeight();
            scaleY *= (1.10f);
        }

        // Origin and radius follow the frame size of the newly chosen strip.
        origin = new Vector2(animator.getRegionWidth()/2.0f, animator.getRegionHeight()/2.0f);
        radius = animator.getRegionHeight()/2.0f;
    }

    public float getMovement() {
        return movement;
    }

    /**
     * Sets the left/right movement of this character.
     *
     * This is the result of input times MidasModel.force.
     *
     * @param value left/right movement of this character.
     */
    public void setMovement(float value) {
        // Zero input leaves the facing unchanged.
        if(value < 0){
            faceRight = false;
        }else if(value> 0){
            faceRight = true;
        }
        if (value == 0.0f){
            // Zero input becomes a braking force opposite the current velocity rather than no
            // force at all.
            movement= -DAMPING_FACTOR*this.getVX();
        }else {
            movement = value;
        }
    }

    public void setState(String state) {
        this.state = MidasState.valueOf(state);
    }

    public String getStateStr() {
        return this.state.name();
    }

    public boolean isJumping() {
        return isJumping;
    }

    public void setJumping(boolean value){
        isJumping = value;
    }


    /**
     * Tests the contact count rather than a flag, so grounded stays true until every counted
     * contact has been removed with decGrounds.
     */
    public boolean isGrounded(){
        return (grounds != 0);
    }

    public void incGrounds(int num){
        grounds+=num;
    }

    public void decGrounds(int num){
        grounds -= num;
    }

    public float getForce(){
        return force;
    }

    public float getDamping(){
        return 0;
    }

    public float getMaxSpeed() {
        return 0;
    }

    public boolean isFacingRight(){
        return faceRight;
    }

    /**
     * Adds two sensor fixtures once the base body is built, and returns false without adding them
     * if base activation fails. The first is a 0.6 by 0.2 box centered on the bottom edge; it is
     * kept as groundSensor and tagged with this model as user data. The second is a matching box
     * on the top edge that is not stored.
     */
    @Override
    public boolean activatePhysics(World world) {
        if (!super.activatePhysics(world)) {
            return false;
        }

        // Ground Sensor
        // -------------
        // We only allow the dude to jump when he's on the ground.
        // Double jumping is not allowed.
        //
        // To determine whether or not the dude is on the ground,
        // we create a thin sensor under his feet, which reports
        // collisions with the world but has no collision response.
        Vector2 sensorCenter = new Vector2(0, -getHeight() / 2);
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0.0f;
        sensorDef.isSensor = true;
        PolygonShape sensorShape = new PolygonShape();
        sensorShape.setAsBox(.3f, .1f, sensorCenter, 0.0f);
        sensorDef.shape = sensorShape;
        groundSensor = body.createFixture( sensorDef );
        groundSensor.setUserData(this);

        // A matching sensor above his head
        sensorCenter.y *= -1;
        sensorShape.setAsBox(.3f, .1f, sensorCenter, 0.0f);
        sensorDef.shape = sensorShape;
        body.createFixture( sensorDef );
        sensorShape.dispose();

        return true;

    }

    /**
     * Chooses the strip and frame on every draw, in priority order: dead, rising, airborne
     * falling, Falling jump state, the four input states, then standing. Dead plays the three
     * death frames at half speed and holds on the last one. Rising shows jump frame 0 and falling
     * shows jump frame 1. Walking cycles animeframe over nine frames, wrapping by subtraction, so
     * 8.9 plus 0.3 becomes 0.2. A negative scaleX mirrors the sprite for leftward motion or
     * facing.
     */
    public void setFrameAndAnimation(InputController.InputState inputState, Texture still, Texture walking, Texture jumping, Texture death){
        if(getStateStr() == "Dead"){
            // animeframe restarts only when switching into the death strip, so the death animation
            // starts from frame 0 once.
            if(animator.getTexture() != death){
                animeframe = 0;
            }
            setTextureInside(death);
            animeframe += ANIMATION_SPEED/2;
            // Holds at frame 2 instead of wrapping, so the last death frame stays on screen.
            if(animeframe >= NUM_ANIM_FRAMES_DEATH){
                animeframe = (NUM_ANIM_FRAMES_DEATH-1);
            }
            animator.setFrame((int)(animeframe));

            if(getVX() < 0){
                scaleX *= -1;
            }

        }else {
            if (!this.isGrounded() && (this.getVY() > 0.f)) {
                //if in air and moving up
                //jumping state
                setTextureInside(jumping);
                animator.setFrame(0);

                if (this.getVX() < -0.1f) {
                    scaleX *= -1;
                }

            } else if (!this.isGrounded() && this.getVY() <= 0.f) {
                //if in air and moving down
                //falling state
                setTextureInside(jumping);
                animator.setFrame(1);

                if (this.getVX() < 0) {
                    scaleX *= -1;
                }
            } else if (isFalling) {
                //falling state
                setTextureInside(jumping);
                animator.setFrame(1);

                if (this.getVX() < 0) {
                    scaleX *= -1;
                }
            } else if (inputState == InputController.InputState.goingLeft) {
                setTextureInside(still);
                animator.setFrame(1);
            } else if (inputState == InputController.InputState.walkingLeft) {
                setTextureInside(walking);

                animeframe += (ANIMATION_SPEED);
                if (animeframe >= NUM_ANIM_FRAMES_WALK) {
                    animeframe -= NUM_ANIM_FRAMES_WALK;
                }
                animator.setFrame((int) animeframe);

                scaleX *= -1;

            } else if (inputState == InputController.InputState.goingRight) {
                setTextureInside(still);
                animator.setFrame(3);
            } else if (inputState == InputController.InputState.walkingRight) {
                setTextureInside(walking);

                animeframe += (ANIMATION_SPEED);
                if (animeframe >= NUM_ANIM_FRAMES_WALK) {
                    animeframe -= NUM_ANIM_FRAMES_WALK;
                }
                animator.setFrame((int) animeframe);

            } else {
                //standing still state
                setTextureInside(still);
                animator.setFrame(3);

                // Standing still faces the way of the last stored scaleX, so after walking left
                // the sprite stays mirrored.
                if (!(previousDirection > 0)) {
                    scaleX *= -1;
                }

            }
            // Only live frames update previousDirection; the death branch leaves it unchanged.
            previousDirection = scaleX;
        }
    }

    /**
     * Recomputes frame and animation from the singleton input controller's state on every call. It
     * then draws the current frame centered at the body position in pixels, rotated by the body
     * angle and scaled by scaleX and scaleY.
     */
    @Override
    public void draw(GameCanvas canvas){
        Color tint = Color.WHITE;

        if(getStateStr() == "Dead"){
        }

        //backup
        if(Math.abs(scaleX) == .75f || Math.abs(scaleX) == .125f) { }
        else { scaleX = 0.1f; scaleY = 0.1f; }

        //TAKES OVER DRAWING DURING GAMEPLAY & DYING PART 1
        InputController inputController = InputController.getInstance();
        setFrameAndAnimation(inputController.getInputState(), stillTexture, walkingTexture, jumpingTexture, dyingTexture);

        canvas.draw(animator, tint, origin.x, origin.y, getX()*drawScale.x, getY()*drawScale.y, getAngle(), scaleX, scaleY);
    }

    /**
     * Draws every sensor fixture, foot and head alike, as a red outline over the base debug
     * drawing; it adds nothing before the body exists.
     */
    @Override
    public void drawDebug(GameCanvas canvas){
        super.drawDebug(canvas);
        if (body==null) {return;}

        Iterator<Fixture> iterator = body.getFixtureList().iterator();
        while (iterator.hasNext()) {
            Fixture f = iterator.next();
            if(f.isSensor()){
                canvas.drawPhysics((PolygonShape)f.getShape(),Color.RED,getX(),getY(),getAngle(),drawScale.x, drawScale.y);
            }
        }
    }

    @Override
    public void setTexture(TextureRegion tex ){
        super.setTexture(tex);
        texScale = new Vector2(getDimension().x*drawScale.x/tex.getRegionWidth(),
                getDimension().y*drawScale.y/tex.getRegionHeight());

    }

    /**
     * Turns a direction into movement through setMovement, so zero input brakes. Above MAX_SPEED
     * the velocity is clamped to MAX_SPEED with the same sign and no force is applied that step;
     * for example, a VX of -6 becomes -5. Otherwise movement is applied as a force at the center,
     * which also wakes the body.
     */
    public void move(float dir){
        this.setMovement(dir * force);

        // Clamp to the maximum speed, otherwise push
        if (Math.abs(getVX()) > MAX_SPEED) {
            setVX(Math.signum(getVX()) * MAX_SPEED);
        } else {
            forceCache.set(movement, 0);
            body.applyForceToCenter(forceCache, true);
        }
    }
    /**
     * Advances the jump state, applying the jump force when jumping starts.
     */
    public void jump(float dt, boolean jumpHeld){

        // Advances one step of the Grounded, Jumping, Falling machine. Losing ground contact moves
        // to Falling, but a held jump in the same step still overrides that and goes to Jumping.
        // Starting a jump halves gravity and starts a 0.6 second timer. While Jumping, holding the
        // button counts the timer down; releasing it or letting it expire restores full gravity
        // and moves to Falling. Falling returns to Grounded once the contact count is nonzero, and
        // sets isFalling while still airborne.
        switch(jstate){
            case Grounded:
                if (grounds == 0){
                    jstate = JumpState.Falling;
                }
                if (jumpHeld){
                    forceCache.set(0, jump_force);
                    // Zeroing vertical velocity first makes every jump start from the same speed,
                    // whether Midas was sliding down or moving up.
                    this.setVY(0);
                    body.applyForceToCenter(forceCache, true);
                    jumpTimer = JUMP_TIMER;
                    this.setGravityScale(0.5f);
                    jstate = JumpState.Jumping;
                    isJumping = true;
                }
                break;
            case Jumping:
                // Cleared on the first Jumping step, so isJumping marks only the step in which the
                // jump began.
                isJumping = false;
                if (jumpHeld && jumpTimer > 0){
                    jumpTimer -= dt;
                }else {
                    this.setGravityScale(1);
                    jstate = JumpState.Falling;
                }
                break;
            case Falling:
                if(grounds != 0){
                    jstate = JumpState.Grounded;
                    isFalling = false;
                }else{
                    isFalling = true;
                }
                break;

        }
    }

}
