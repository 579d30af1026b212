/*
 * Models the Minotaur monster as a Box2D box body with four extra sensor fixtures (horn, left,
 * right, ground), plus counters that contact handling raises and lowers to report what those
 * sensors currently touch. Controllers read and set its FSM state and speeds, and setFrame turns
 * that state into film-strip frames each tick before draw renders the chosen frame. setTexture
 * must run before setFrame or draw, since the animators start null. activatePhysics must succeed
 * before the sensor getters or drawDebug are used.
 */
package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.evnovio.assets.parsers.FilmStrip;
import com.evnovio.obstacle.Obstacle;

public class MinotaurModel extends MonsterModel {
    /**
     * Fixed defaults that the constructor copies into the mutable walkSpeed and chargeSpeed.
     */
    private final float WALK_SPEED = 2f;
    private final float CHARGE_SPEED = 4f;

    private float walkSpeed;
    private float chargeSpeed;
    private final float seePause = 0.3f;
    private float skidPause;
    private final float eatPause = 1.3f;

    private FSMState state;

    private Body target;

    private MonsterModel food;

    private PolygonShape sensorShape;

    private final String rightSensorName = "mino right sensor";
    private final String leftSensorName = "mino left sensor";

    private Fixture hornSensor;
    private Fixture leftSensor;
    private Fixture rightSensor;
    private Fixture groundSensor;

    /**
     * Signed sight length, where a negative value means facing left; drawDebug draws it as a
     * horizontal line from the body centre.
     */
    private float sight;

    /**
     * Contact counters with one per sensor; each trigger call must be balanced by its release
     * call, and a nonzero count means at least one contact is still overlapping.
     */
    private int leftGrounds;
    private int rightGrounds;
    private int grounds;

    protected float radius;

    protected FilmStrip sides;
    protected FilmStrip walk;
    protected FilmStrip charge;
    protected FilmStrip walkToCharge;
    protected FilmStrip danger;
    protected FilmStrip minoEat;

    private static final int NUM_ANIM_FRAMES = 3;
    private static final float ANIMATION_SPEED = 0.07f;
    private static final int NUM_CHOC_FRAMES = 10;
    /**
     * Step size passed to the food's eatenAnimate on every EAT frame.
     */
    private float inc;
    /**
     * Frame counter for the SEE transition; only zeroWalkToEat resets it, so it stays on the last
     * frame until that is called.
     */
    private float walkToEatAnimeframe;

    public void zeroWalkToEat(){walkToEatAnimeframe = 0.0f;}

    public void triggerLeftSensor() {leftGrounds += 1;}
    public void triggerRightSensor() {rightGrounds += 1;}
    public void triggerGroundSensor() {grounds += 1;}

    public void releaseLeftSensor() {leftGrounds -= 1;}
    public void releaseRightSensor() {rightGrounds -= 1;}
    public void releaseGroundSensor() {grounds -= 1;}

    public boolean isRightSensorTriggered() {return rightGrounds != 0;}
    public boolean isLeftSensorTriggered() {return leftGrounds != 0;}
    public boolean isGroundTriggered() {return grounds != 0;}

    public float getSight() {
        return this.sight;
    }

    public void setTarget(Body body) { target = body; }

    public void setTexture(Texture sides, Texture walk, Texture charge, Texture walkToCharge, Texture minoEat,
                           Texture getEaten, Texture chocolitify, Texture danger) {
        // Builds the inherited getting-eaten and chocolate strips; the remaining strips below are
        // Minotaur-specific.
        super.setTexture(getEaten, chocolitify, NUM_CHOC_FRAMES); //setTexture in MonsterModel

        this.sides = new FilmStrip(sides, 1, 3, 3);

        this.walk = new FilmStrip(walk, 1,16, 16);
        this.danger = new FilmStrip(danger, 1,16, 16);
        this.charge = new FilmStrip(charge, 1,2, 2);
        this.walkToCharge = new FilmStrip(walkToCharge, 1, 11, 11);
        this.minoEat = new FilmStrip(minoEat, 1, 8, 8);

        // The sides strip is the starting animator, and its origin sits at a quarter of its region
        // height, while setAnimator later recentres it at half height.
        animator = this.sides;

        origin = new Vector2(animator.getRegionWidth() / 2f, animator.getRegionHeight() / 4f);
        radius = animator.getRegionHeight()/2f;
    }

    public enum FSMState {
        SPAWN,
        WALK, //patrol
        SEE, // sight like vision
        CHARGE, //charge towards char after seeing them
        SKID, //skidding stops after charging into wall
        EAT, //wins fight
    }

    public FSMState getFSMState() { return state; }

    public void setFSMState(FSMState fsmState) {state = fsmState;}

    public float getChargeSpeed() { return chargeSpeed; }

    public float getWalkSpeed() { return walkSpeed; }

    public float getEatPause() { return eatPause; }

    public float getSeePause() { return seePause; }

    /**
     * Negates sight so its sign keeps matching the facing direction flipped by the base class.
     */
    @Override
    public void changeDirection() {
        super.changeDirection();
        sight *= -1;
    }

    public Fixture getHornSensor() {
        return hornSensor;
    }

    public Fixture getLeftSensor() {
        return leftSensor;
    }

    public Fixture getRightSensor() { return rightSensor; }

    public Fixture getGroundSensor() {
        return groundSensor;
    }

    /**
     * Every direction other than Right yields the left sensor name.
     */
    public String getSensorName(Direction d) {
        if(d == Direction.Right) {
            return rightSensorName;
        }
        return leftSensorName;
    }

    /**
     * The body is 1.1 wide and 2 tall, and the sign of sight picks the starting facing; for
     * example, sight -5 faces Left while 5 keeps Right.
     */
    MinotaurModel(float x, float y, float sight) {
        super(x, y, 1.1f, 2f,
                "Minotaur", Direction.Right);
        this.sight = sight;
        if(sight < 0) {
            setDirection(Direction.Left);
        }

        walkSpeed = WALK_SPEED;
        chargeSpeed = CHARGE_SPEED;

        leftGrounds = 0;
        rightGrounds = 0;

        // SPAWN is the starting FSM state, separate from the inherited Flesh life state.
        state = FSMState.SPAWN;

        xScale = 1f;
        yScale = 1f;
    }

    @Override
    public boolean activatePhysics(World world) {
        // Sensors are attached only when the base class has created the body; a failure is passed
        // back as false.
        if(!super.activatePhysics(world)) {
            return false;
        }

        PolygonShape hornSensorShape = new PolygonShape();

        // setAsBox takes half-extents, so this is a 0.8 by 0.2 box centred 1.1 above the body
        // origin.
        hornSensorShape.setAsBox(0.4f, 0.1f, new Vector2(0, 1.1f), 0);

        PolygonShape sideSensorShape = new PolygonShape();
        // One shape object serves three fixtures: Box2D copies the shape into each fixture on
        // createFixture, so reshaping it afterwards moves only the next fixture (left at x -1.0,
        // then right at +1.0, then ground).
        sideSensorShape.setAsBox(0.1f,0.1f, new Vector2(-1.0f,-1.1f), 0);
        PolygonShape groundSensorShape = new PolygonShape();
        groundSensorShape.setAsBox(this.getWidth(),0.1f, new Vector2(0, -1.1f),0);
        FixtureDef hornSensorDef = new FixtureDef();
        hornSensorDef.isSensor = true;
        hornSensorDef.density = 1.0f;
        hornSensorDef.shape = hornSensorShape;

        FixtureDef sideSensorDef = new FixtureDef();
        sideSensorDef.isSensor = true;
        sideSensorDef.density = 1.0f;
        sideSensorDef.shape = sideSensorShape;

        hornSensor = body.createFixture( hornSensorDef );
        leftSensor = body.createFixture( sideSensorDef );
        sideSensorShape.setAsBox(0.1f,0.1f, new Vector2(1.0f,-1.1f),0);
        sideSensorDef.shape = sideSensorShape;
        rightSensor = body.createFixture( sideSensorDef );

        sideSensorShape.setAsBox(this.getWidth()/2.0f,0.1f, new Vector2(0, -1.1f),0);
        sideSensorDef.shape = sideSensorShape;

        groundSensor = body.createFixture( sideSensorDef );
        // The shapes are native Box2D objects, so they are disposed once all fixtures exist.
        hornSensorShape.dispose();
        sideSensorShape.dispose();
        groundSensorShape.dispose();

        return true;
    }

    /**
     * Switches strips and recomputes xScale and yScale through setScales, so any left-facing flip
     * of xScale must be reapplied afterwards. For example, with width 1.1, drawScale.x 50 and
     * region width 110, the xScale for walk is 55 * 1.1 / 110 = 0.55.
     */
    public void setAnimator(FilmStrip f) {
        animator = f;
        if(animator == walk || animator == danger) {
            setScales(16, walk,1.1f, 1.2f);
        }
        else if (animator == charge) {
            setScales(2, charge, 1.1f, 1.2f);
        }
        else if (animator == walkToCharge) {
            setScales(11, walkToCharge, 1.54f, 1.32f);
        }
        else if (animator == minoEat) {
            setScales(8, minoEat, 1.3f, 1.2f);
        }
        else if (animator == gettingEaten) {
            setScales(8, gettingEaten, 1.1f, 1.2f);
        }
        else if (animator == sides) {
            setScales(8, gettingEaten, 1.1f, 1.2f);
        }
        else {
            setScales(NUM_CHOC_FRAMES, chocolitify, 1.1f, 1.2f);
        }
        origin = new Vector2(animator.getRegionWidth() / 2f, animator.getRegionHeight() / 2f);

    }

    /**
     * Advances by inc and clamps at the last frame so the transition holds there; at 0.2 per call,
     * 11 frames reach frame 10 after 50 calls.
     */
    private void walkToChargeAnimate(int numFrames, float inc) {
        setAnimator(walkToCharge);
        walkToEatAnimeframe += inc;
        if (walkToEatAnimeframe >= numFrames-1) {
            walkToEatAnimeframe = numFrames-1;
        }
        animator.setFrame((int)walkToEatAnimeframe % numFrames);
    }

    public void setEatenAnimator(Body body){
        // Reads the body's user data as an Obstacle; the cast to MonsterModel below throws if it
        // is any other kind, and inc keeps its previous value when no branch matches.
        Obstacle bd = (Obstacle) body.getUserData();
        if (bd instanceof HarpyModel) {
            inc = 0.1f;
        }
        else if (bd instanceof MedusaModel) {
            inc = 0.1f;
        }
        else if (bd instanceof  MinotaurModel) {
            inc = 0.1f;
        }
        setAnimator(minoEat);

        this.food = (MonsterModel)bd;
    }

    public void setFrame() {
        // The counter grows by 0.07 per call and wraps at 100 so the float stays small.
        animeframe += ANIMATION_SPEED;
        if(animeframe >= 100) {
            animeframe -= 100;
        }
        // A chocolate Minotaur freezes on walk frame 0 unless it is being eaten.
        if(isChocolate() && animator != gettingEaten) {
            setAnimator(walk);
            animator.setFrame(0);
        }
        else if (!isChocolate()) {
            if(getDirection() == Direction.Right || getDirection() == Direction.Left) {
                if(state == FSMState.EAT) {
                    // setEatenAnimator runs once when eating starts, and it needs target to be
                    // set.
                    if (animator != minoEat) {
                        setEatenAnimator(target);
                    }
                    if (food != null) {
                        if (food instanceof HarpyModel) {
                            food.eatenAnimate(ANIMATION_SPEED, inc, 1.4f, 1.9f);
                        }
                        else if (food instanceof MedusaModel) {
                            food.eatenAnimate(ANIMATION_SPEED, inc, 1.f, 1.1f);
                        }
                        else if (food instanceof MinotaurModel) {
                            food.eatenAnimate(ANIMATION_SPEED, inc, 1.f, 1.2f);
                        }
                    }
                    // animeframe 2.1 gives 6.3, so frame 6 of the 8 eat frames.
                    animator.setFrame(((int)(animeframe * NUM_ANIM_FRAMES)) % 8);
                }
                else if(state == FSMState.WALK) {
                    // The danger strip is shown while the integer part is 0, 3, 6 and so on; at
                    // animeframe 4.0 the walk frame is 10 of 16.
                    if ((int)animeframe % 3 == 0) {
                        setAnimator(danger);
                    }
                    else {
                        setAnimator(walk);
                    }
                    animator.setFrame(((int)(animeframe * 2.5)) % 16);
                }
                else if (state == FSMState.CHARGE) {
                    setAnimator(charge);
                    // The two charge frames alternate on each whole unit of animeframe, which is
                    // about every 15 calls at 0.07.
                    animator.setFrame(((int)(animeframe)) % 2);
                }
                else if(state == FSMState.SEE) {
                    walkToChargeAnimate(11, 0.2f);
                }
                else {
                    setAnimator(walk);
                    animator.setFrame(0);
                }

                // Mirrors the sprite for left facing after setAnimator has reset the scale.
                if(getDirection() == Direction.Left && xScale > 0) {
                    xScale *= -1;
                }
            }
        }
    }

    @Override
    public void draw(GameCanvas canvas) {
        // super.state is the inherited life state, since the FSM field named state in this class
        // hides it; life states other than Flesh and Chocolate draw nothing.
        switch(super.state) {
            case Flesh:
                canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                        getX() * drawScale.x, getY() * drawScale.y, getAngle(), xScale, yScale);
                break;
            case Chocolate:
                // The chocolate animation advances on every draw call and clamps on its final
                // frame.
                chocAnimate(NUM_CHOC_FRAMES, 0.4f, 1.0f, 1.2f);
                origin = new Vector2(animator.getRegionWidth() / 2f, animator.getRegionHeight() / 2f);
                if(getDirection() == Direction.Left && xScale > 0) {
                    xScale *= -1;
                }
                canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                        getX() * drawScale.x, getY() * drawScale.y, getAngle(), xScale, yScale);
                break;
            default:
                break;
        }
    }

    /**
     * Outlines all four sensor fixtures and the sight line, so it needs activatePhysics to have
     * succeeded first.
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        super.drawDebug(canvas);
        canvas.drawPhysics((PolygonShape)hornSensor.getShape(),Color.RED,getX(),getY(),
                getAngle(),drawScale.x,drawScale.y);
        canvas.drawPhysics((PolygonShape)leftSensor.getShape(),Color.RED,getX(),getY(),
                getAngle(),drawScale.x,drawScale.y);
        canvas.drawPhysics((PolygonShape)rightSensor.getShape(),Color.RED,getX(),getY(),
                getAngle(),drawScale.x,drawScale.y);
        canvas.drawPhysics((PolygonShape)groundSensor.getShape(),Color.RED,getX(),getY(),
                getAngle(),drawScale.x,drawScale.y);
        canvas.drawLine(Color.ORANGE, getX(), getY(), getX() + sight, getY(), drawScale.x, drawScale.y);
    }
}
