/*
 * Turns Box2D contact events into game-state changes on the models stored as each body's user
 * data. beginContact reads the two fixtures and their Obstacles, and acts on the pair of types
 * and, in many cases, on which sensor fixture touched. Its effects include raising Midas's ground
 * count, unsettling platforms, picking up the key, reporting door readiness to the parent
 * GameplayController, activating dialogue, killing Midas, turning monsters to chocolate, squashing
 * monsters with a splat sound, and triggering minotaur and harpy sensor flags. endContact lowers
 * the ground counts, resets friction and releases the sensor flags for matching pairs. Several
 * checks match only when Midas is fixture A, so whether an effect fires can depend on the order
 * Box2D reports the fixtures in.
 */
package com.evnovio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.evnovio.obstacle.Obstacle;

public class CollisionController implements ContactListener {

    /**
     * Played through AudioController when a chocolate monster squashes another monster.
     */
    private Sound splatSound;
    /**
     * Told through setReady when Midas reaches the door while holding the key.
     */
    private GameplayController parent;
    /**
     * Required by ContactListener; nothing is done with the impulses after the solver runs.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        ;
    }

    /**
     * Required by ContactListener; contacts are not changed or disabled before solving.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        ;
    }

    public CollisionController(GameplayController parent, Sound splat) {
        splatSound = splat;
        this.parent = parent;
    }

    /**
     * Box2D calls this once when two fixtures start touching; which fixture is A and which is B is
     * not chosen here.
     */
    @Override
    public void beginContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();

        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        // Casting user data that is not an Obstacle throws ClassCastException, which the catch at
        // the end handles, skipping every check after the failure for this contact.
        try {
            Obstacle bd1 = (Obstacle) body1.getUserData();
            Obstacle bd2 = (Obstacle) body2.getUserData();

            // Check for midas-platform collision
            if ((bd1 instanceof MidasModel && bd2 instanceof PlatformModel)) {
                PlatformModel platform = (PlatformModel) bd2;
                MidasModel midas = (MidasModel) bd1;
                // Only the ground sensor counts toward grounding, but any Midas fixture touching
                // the platform makes it unstable.
                if (fix1 ==  midas.getGroundSensor()) {
                    midas.incGrounds(1);
                }
                platform.setState("Unstable");
            }

            // Check for midas-key collision
            if ((bd1 instanceof MidasModel && bd2 instanceof KeyModel)) {
                MidasModel midas = (MidasModel) body1.getUserData();
                KeyModel key = (KeyModel) body2.getUserData();
                midas.setKeyStatus(true);
                key.setCollected(true);
                // A mask of 0 matches no category, so the key stops colliding with anything after
                // pickup and gives no further contacts.
                Filter f = new Filter();
                f.maskBits= 0;
                key.setFilterData(f);
            }

            // Check for midas-door collision
            if ((bd1 instanceof MidasModel && bd2 instanceof DoorModel)) {
                MidasModel midas = (MidasModel) bd1;
                DoorModel door = (DoorModel) bd2;
                // The door responds only when the key is held; this block and the next cover both
                // fixture orders.
                if (midas.getKeyStatus()) {
                    door.setAtDoor(true);
                    parent.setReady(true);
                }
            }

            // Check for door-midas collision
            if (bd2 instanceof MidasModel && bd1 instanceof DoorModel) {
                MidasModel midas = (MidasModel) bd2;
                DoorModel door = (DoorModel) bd1;
                if (midas.getKeyStatus()) {
                    door.setAtDoor(true);
                    parent.setReady(true);
                }
            }

            // Check for midas-dialogue collision
            if ((bd1 instanceof MidasModel && bd2 instanceof DialogueModel)) {
                DialogueModel d = (DialogueModel) bd2;
                d.activate();
            }

            // Check for midas-harpy collision
            if ((bd1 instanceof MidasModel && bd2 instanceof HarpyModel)) {
                MidasModel midas = (MidasModel) bd1;
                HarpyModel harpy = (HarpyModel) bd2;
                // 1: midas touches harpy's lower sensor and dies
                if (fix2 == harpy.getLowerSensor()) {
                    midas.setState("Dead");

                // 2: midas lands in harpy's halo radius, midas hasn't gotten hurt
                } else if (fix1 == midas.getGroundSensor() &&
                           fix2 == harpy.getHaloSensor()) {
                    midas.incGrounds(1);

                // 3: midas touches side of harpy
                } else {
                    midas.setFriction(0f);
                }

                // In each of the three cases the harpy turns chocolate and gets gravity scale 1,
                // so it falls under the world's gravity.
                harpy.setState(MonsterModel.MonsterState.Chocolate);
                harpy.setGravityScale(1f);
            }
            // Check for harpy-midas collision
            if ((bd2 instanceof MidasModel && bd1 instanceof HarpyModel)) {
                MidasModel midas = (MidasModel) bd2;
                HarpyModel harpy = (HarpyModel) bd1;

                // Same cases as the block above, but the halo case also sets Midas's friction to
                // 0.2 and the side case sets the harpy's friction to 0.3.
                if (fix1 == harpy.getLowerSensor()) {
                    midas.setState("Dead");

                    // Midas lands in harpy's halo radius
                } else if(fix2 == midas.getGroundSensor() && fix1 == harpy.getHaloSensor()) {
                    midas.incGrounds(1);
                    midas.setFriction(.2f);

                    // Midas touches side of harpy
                } else {
                    midas.setFriction(0f);
                    harpy.setFriction(.3f);
                }

                harpy.setState(MonsterModel.MonsterState.Chocolate);
                harpy.setGravityScale(1f);
            }

            // Check for midas-minotaur collision
            if ((bd1 instanceof MidasModel && bd2 instanceof MinotaurModel) ||
                    bd1 instanceof MinotaurModel && bd2 instanceof MidasModel) {
                MidasModel midas;
                Fixture midasFix;
                MinotaurModel mino;
                Fixture minoFix;

                // Sorts the two bodies and fixtures into midas and mino so the rules below are
                // written once for both orders.
                if (bd1 instanceof MidasModel) {
                    midas = (MidasModel) bd1;
                    midasFix = fix1;
                    mino = (MinotaurModel) bd2;
                    minoFix = fix2;
                } else {
                    midas = (MidasModel) bd2;
                    midasFix = fix2;
                    mino = (MinotaurModel) bd1;
                    minoFix = fix1;
                }

                // Midas hits Minotaur's horns and dies
                if (minoFix == mino.getHornSensor() && mino.getState() == MonsterModel.MonsterState.Flesh) {
                    midas.setState("Dead");

                    // Midas touches Minotaur at any point other than horns
                } else {
                    // Reset friction if minotaur is pushing midas
                    if (minoFix == mino.getLeftSensor() || minoFix == mino.getRightSensor()) {
                        midas.setFriction(0f);
                        return;
                    }

                    if (midasFix == midas.getGroundSensor()) {
                        midas.incGrounds(1);

                    } else {
                        midas.setFriction(0f);
                    }
                }
                // Every other touch, the fatal horn hit included, turns the minotaur chocolate.
                mino.setState(MonsterModel.MonsterState.Chocolate);

            // Check for minotaur-midas collision; the check above already takes this order
            } else if (bd2 instanceof MidasModel && bd1 instanceof MinotaurModel) {
                MidasModel midas = (MidasModel) bd2;
                MinotaurModel mino = (MinotaurModel) bd1;
                if (fix2 == mino.getHornSensor() && mino.getState() == MonsterModel.MonsterState.Flesh) {
                    midas.setState("Dead");
                } else {
                    if (fix2 == mino.getLeftSensor() || fix2 == mino.getRightSensor()) {
                        midas.setFriction(0f);
                        return;
                    }
                    if (fix1 == midas.getGroundSensor()) {
                        midas.incGrounds(1);
                    } else {
                        midas.setFriction(0f);
                    }
                }
                mino.setState(MonsterModel.MonsterState.Chocolate);
            }

            // Check for midas-medusa collision
            if ((bd1 instanceof MidasModel && bd2 instanceof MedusaModel)) {
                MidasModel midas = (MidasModel) bd1;
                MedusaModel medu = (MedusaModel) bd2;       // Midas is not hurt ever when colliding w Medusa
                medu.setState(MonsterModel.MonsterState.Chocolate);

                // Any Midas fixture touching Medusa adds a ground; endContact removes one for the
                // same pair.
                midas.incGrounds(1);
            }

            // Check monster-monster collision
            if (bd1 instanceof MonsterModel && bd2 instanceof MonsterModel) {
                MonsterModel mon1 = (MonsterModel) bd1;
                MonsterModel mon2 = (MonsterModel) bd2;

                // A chocolate monster landing on a non-chocolate monster squashes it
                if (mon1.isChocolate() && !mon2.isChocolate()) {
                    float xdiff = Math.abs(mon1.getX() - mon2.getX());
                    float ydiff = mon1.getY() - mon2.getY();
                    if (xdiff < (mon1.getWidth() + mon2.getWidth())/2
                            && ydiff > (mon1.getHeight() + mon2.getHeight())/2.5) {
                        mon2.setState(MonsterModel.MonsterState.Deleted);
                        AudioController.play(splatSound);
                    }
                } else if (!mon1.isChocolate() && mon2.isChocolate()) {
                    float xdiff = Math.abs(mon2.getX() - mon1.getX());
                    float ydiff = mon2.getY() - mon1.getY();
                    if (xdiff < (mon1.getWidth() + mon2.getWidth())/2
                            && ydiff > (mon1.getHeight() + mon2.getHeight())/2.5) {
                        mon1.setState(MonsterModel.MonsterState.Deleted);
                        AudioController.play(splatSound);
                    }
                }
            }

            // Check for harpy sensor collision
            if (bd1 instanceof HarpyModel) {
                // Harpy sensor flags are set for a touch with any body, but only when the harpy is
                // fixture A; endContact clears them.
                HarpyModel harpy = (HarpyModel) bd1;
                if (fix1 == harpy.getHaloSensor()) {
                    harpy.setHaloSensorTriggered(true);
                } else if (fix1 == harpy.getLowerSensor()) {
                    harpy.setLowerSensorTriggered(true);
                }

            }

            // Minotaur sensors are tracked against platforms only, and each trigger here has a
            // matching release in endContact.
            if (bd1 instanceof MinotaurModel && bd2 instanceof PlatformModel) {
                MinotaurModel mino = (MinotaurModel) bd1;
                // Check for minotaur sensor collisions
                if (fix1 == mino.getLeftSensor()) {
                    mino.triggerLeftSensor();
                } else if (fix1 == mino.getRightSensor()) {
                    mino.triggerRightSensor();
                } else if (fix1 == mino.getGroundSensor()) {
                    mino.triggerGroundSensor();
                } else {
                    // For the main body, takes the first manifold point and turns around when it
                    // lies above the bottom edge (center y minus half height). Example: y 3,
                    // height 2, bottom 2; a point at y 2.5 turns it, a point at y 2 does not.
                    Vector2 conPoint = contact.getWorldManifold().getPoints()[0];
                    mino.getPosition();
                    mino.getHeight();

                    // If the contact point is above the bottom of the minotaur, turn around
                    if (mino.getPosition().y - mino.getHeight()/2 < conPoint.y) {
                        mino.changeDirection();
                    }
                }
            }


        } catch (Exception e) {
            // Effects applied before the exception stay in place; the rest of the checks are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Box2D calls this when two fixtures stop touching; each block undoes state set by
     * beginContact for the same pair.
     */
    @Override
    public void endContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();

        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        Obstacle bd1 = (Obstacle) body1.getUserData();
        Obstacle bd2 = (Obstacle) body2.getUserData();

        try {
            // midas leaves platform
            if ((bd1 instanceof MidasModel && bd2 instanceof PlatformModel)) {
                MidasModel midas = (MidasModel) bd1;
                // Mirrors the ground-sensor increment made when Midas lands on a platform.
                if (fix1 ==  midas.getGroundSensor()) {
                    midas.decGrounds(1);
                }
            }

            // midas leaves harpy
            if ((bd1 instanceof MidasModel && bd2 instanceof HarpyModel)) {
                MidasModel midas = (MidasModel) bd1;
                HarpyModel harpy = (HarpyModel) bd2;
                if (fix1 == midas.getGroundSensor() &&
                        fix2 == harpy.getHaloSensor()) {
                    midas.decGrounds(1);
                }
            }
            // harpy leaves midas
            if ((bd2 instanceof MidasModel && bd1 instanceof HarpyModel)) {
                MidasModel midas = (MidasModel) bd2;
                HarpyModel harpy = (HarpyModel) bd1;
                // Besides lowering the ground count, restores Midas's friction to 0.15 after
                // leaving the halo.
                if (fix2 == midas.getGroundSensor() &&
                        fix1 == harpy.getHaloSensor()) {
                    midas.decGrounds(1);
                    midas.setFriction(.15f);
                }
            }

            // midas leaves minotaur
            if ((bd1 instanceof MidasModel && bd2 instanceof MinotaurModel)) {
                MidasModel midas = (MidasModel) bd1;
                MinotaurModel mino = (MinotaurModel) bd2;

                // Lowers the ground count only for the ground sensor against a minotaur fixture
                // that is not a side sensor. Friction returns to 0.2 on any separation, undoing
                // the 0 set on contact.
                if (fix1 ==  midas.getGroundSensor() && (fix2 != mino.getLeftSensor() &&
                    fix2 != mino.getRightSensor())) {
                    midas.decGrounds(1);
                }
                midas.setFriction(.2f);
            }
            // minotaur leaves midas
            if ((bd2 instanceof MidasModel && bd1 instanceof MinotaurModel)) {
                MidasModel midas = (MidasModel) bd2;
                MinotaurModel mino = (MinotaurModel) bd1;
                if (fix2 ==  midas.getGroundSensor() && (fix1 != mino.getLeftSensor() &&
                    fix1 != mino.getRightSensor())) {
                    midas.decGrounds(1);
                }
                midas.setFriction(.2f);
            }

            // midas leaves medusa
            if ((bd1 instanceof MidasModel && bd2 instanceof MedusaModel)) {
                MidasModel midas = (MidasModel) bd1;
                // Lowers the ground count for any Midas fixture, matching the unconditional
                // increment on contact.
                midas.decGrounds(1);
            }

            // end harpy sensor collision
            if (bd1 instanceof HarpyModel) {
                // Clears whichever harpy sensor flag beginContact set, so the flag is true only
                // while the sensor touches something.
                HarpyModel harpy = (HarpyModel) bd1;
                if (fix1 == harpy.getHaloSensor()) {
                    harpy.setHaloSensorTriggered(false);
                } else if (fix1 == harpy.getLowerSensor()) {
                    harpy.setLowerSensorTriggered(false);
                }
            }


            if (bd1 instanceof MinotaurModel && bd2 instanceof PlatformModel) {
                MinotaurModel mino = (MinotaurModel) bd1;
                // Separate checks so each minotaur sensor is released on its own.
                if (fix1 == mino.getLeftSensor()) {
                    mino.releaseLeftSensor();
                }
                if (fix1 == mino.getRightSensor()) {
                    mino.releaseRightSensor();
                }
                if (fix1 == mino.getGroundSensor()) {
                    mino.releaseGroundSensor();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
