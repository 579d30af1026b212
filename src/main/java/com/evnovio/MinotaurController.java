/*
 * Drives one minotaur each step through a spawn, walk, see, charge and eat cycle. Each move call
 * while the minotaur is Flesh first updates the FSM state from a ray cast from its center to a
 * point offset by its sight along x. It then turns the minotaur at ledges or obstacles and sets
 * its velocity for the current state; in other states nothing happens. A chocolate monster hit by
 * the ray becomes the target, is watched for a pause and then charged. Once the target is within
 * EAT_DIST, the eat pause runs and the target is marked Deleted. The target body persists between
 * steps and is reset to null whenever it is lost or eaten.
 */
package com.evnovio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class MinotaurController extends MonsterController {
    /**
     * Center distance at or below which a charge becomes an eat. It is compared squared, so 1.75
     * becomes 3.0625 and no square root is taken.
     */
    private float EAT_DIST;
    private float seeCountDown;
    private float eatCountDown;
    private MinotaurModel mino;
    private Body target;
    private Body targetCache;
    private int move;
    private long ticks;
    private RayCastController raycast;
    private World world;
    private Vector2 cache1;
    private Vector2 cache2;
    private Sound minoEatSound;

    MinotaurController (World world, MinotaurModel minotaur, Sound eatSound){
        EAT_DIST = 1.75f;
        mino = minotaur;
        this.world = world;
        // Negative infinity marks a countdown as inactive.
        eatCountDown = Float.NEGATIVE_INFINITY;
        seeCountDown = Float.NEGATIVE_INFINITY;
        move = 0;
        ticks = 0;
        target = null;
        targetCache = null;
        raycast = new RayCastController();
        cache1 = new Vector2();
        cache2 = new Vector2();
        minoEatSound = eatSound;
    }

    /**
     * The Flesh case falls through into the Chocolate break, so only Flesh runs the three steps.
     * Their order matters because direction and velocity read the FSM state that was just updated.
     */
    public void move(float deltaTime){
        switch (mino.getState()){
            case Flesh:
                changeStateIfApplicable(deltaTime);
                updateDirection();
                getMovement();
            case Chocolate:
                break;
            case Deleted:
                break;
        }
    }

    /**
     * Turns around only when grounded, with at least one edge sensor touching, and not charging.
     * Missing ground on the side being faced reverses at a ledge; otherwise a walking speed of at
     * most 1 is treated as being blocked ahead.
     */
    private void updateDirection (){
        if (!mino.isGroundTriggered())
            //if not on the ground
            return;

        if (!mino.isLeftSensorTriggered() && !mino.isRightSensorTriggered())
            //if no ground to walk onto
            return;

        if (mino.getFSMState() == MinotaurModel.FSMState.CHARGE)
            return;

        if ((!mino.isRightSensorTriggered() && mino.getDirection() == MinotaurModel.Direction.Right) ||
                (!mino.isLeftSensorTriggered() && mino.getDirection() == MinotaurModel.Direction.Left)){
            //if going to walk off edges, then change direction
            mino.changeDirection();
        }else if(Math.abs(mino.getVX()) <= 1
                && mino.getFSMState() == MinotaurModel.FSMState.WALK){
            //if an object in front, then change direction
            mino.changeDirection();
        }
    }

    /**
     * Sets velocity directly rather than applying forces. When airborne, horizontal speed is
     * zeroed and vertical speed is kept. Walking keeps vertical velocity, while charging zeroes it
     * as well. Spawn, see and eat leave the velocity as an earlier step set it.
     */
    private void getMovement(){
        if (!mino.isGroundTriggered()){
            //if not on the ground, stop horizontal movement, but still apply gravity
            cache1.x = 0;
            cache1.y = mino.getVY();
            mino.setLinearVelocity(cache1);
            return;
        }

        switch (mino.getFSMState()){
            case SPAWN:
                move = 0;
                break;
            case WALK:
                if (mino.getDirection() == MinotaurModel.Direction.Right)
                    move = 1;
                else
                    move = -1;

                cache1.set(move * mino.getWalkSpeed(), mino.getVY());
                mino.setLinearVelocity(cache1);
                break;
            case EAT:
                move = 0;
                break;
            case SEE:
                move = 0;
                break;
            case CHARGE:
                if (mino.getDirection() == MinotaurModel.Direction.Right)
                    move = 1;
                else
                    move = -1;

                mino.setLinearVelocity(cache1.set(move * mino.getChargeSpeed(), 0));
                break;
            default:
                assert(false);
                move = 0;
                break;
        }
    }

    /**
     * Casts the sight ray every step, even in states that ignore it, and compares the hit body
     * with the stored target by reference. Spawn moves straight to walk. Walk starts a see pause
     * when the ray hits a body whose user data is a monster in the Chocolate state.
     */
    private void changeStateIfApplicable(float deltaTime){
            cache1.set(mino.getX(), mino.getY());
            cache2.set(mino.getSight() + cache1.x, cache1.y);
            targetCache = raycast.RayCast(world, cache1, cache2);

            switch (mino.getFSMState()) {
                case SPAWN:
                    mino.setFSMState(MinotaurModel.FSMState.WALK);
                    break;
                case EAT:
                    // Counts the eat pause down, then marks the eaten monster Deleted through the
                    // target's user data and returns to walking.
                    if (eatCountDown > 0){
                        eatCountDown -= deltaTime;
                    }else{
                        eatCountDown = Float.NEGATIVE_INFINITY;
                        mino.setFSMState(MinotaurModel.FSMState.WALK);
                        //this is for after eating
                        MonsterModel m = (MonsterModel)target.getUserData();
                        if (m != null)
                            m.setState(MonsterModel.MonsterState.Deleted);
                        target = null;
                    }
                    break;
                case SEE:
                    // With a see pause of 1 and steps of 0.25, the countdown reaches 0 after four
                    // steps, so the charge-or-walk decision comes on the fifth. Any change of the
                    // hit body during the pause drops back to walking at once.
                    if (seeCountDown > 0){
                        //if minotaur is to see the target
                        if (target != targetCache){
                            //if it is no longer there, then reset to walking
                            mino.setFSMState(MinotaurModel.FSMState.WALK);
                            target = null;
                        }
                        seeCountDown -= deltaTime;
                    }else{
                        if (target == targetCache){
                            //the mino sees the chocolate still
                            seeCountDown = Float.NEGATIVE_INFINITY;
                            mino.setFSMState(MinotaurModel.FSMState.CHARGE);
                        }else{
                            //the choc must ran away
                            target = null;
                            mino.setFSMState(MinotaurModel.FSMState.WALK);
                        }
                    }
                    break;
                case WALK:
                    if (targetCache == null){
                        target = null;
                        break;
                    }

                    if (targetCache.getUserData() instanceof MonsterModel) {
                        //is a monster object
                        MonsterModel t = (MonsterModel) targetCache.getUserData();
                        if (t.getState() == MonsterModel.MonsterState.Chocolate) {
                            //ray cast hit chocolate
                            target = targetCache;
                            seeCountDown = mino.getSeePause();
                            mino.setFSMState(MinotaurModel.FSMState.SEE);
                            mino.zeroWalkToEat();
                        }
                    } else if (targetCache.getUserData() instanceof PlatformModel) {
                    }
                    break;
                // Charge returns to walk as soon as the ray hits something other than the target.
                // When the squared distance between body positions is at most EAT_DIST squared, it
                // starts the eat pause, plays the eat sound and passes the target to the model.
                case CHARGE:
                    if(targetCache != target){
                        //if we can no longer see the target
                        mino.setFSMState(MinotaurModel.FSMState.WALK);
                        target = null;
                        break;
                    }

                    //see if the target is within eating distance
                    if (mino.getPosition().sub(target.getPosition()).len2()
                            <= EAT_DIST*EAT_DIST){
                        eatCountDown = mino.getEatPause();
                        mino.setFSMState(MinotaurModel.FSMState.EAT);
                        AudioController.play(minoEatSound);
                        mino.setTarget(target);
                    }
                    break;
                default:
                    assert(false);
                    //something is wrong, set minotaur state back to walking
                    mino.setFSMState(MinotaurModel.FSMState.WALK);
                    break;
            }

    }

    /**
     * Reports whether the controlled minotaur has reached the Deleted state.
     */
    public boolean shouldDelete(){
        return mino.getState() == MonsterModel.MonsterState.Deleted;
    }

    public MonsterModel getModel(){
        return mino;
    }

}
