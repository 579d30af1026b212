package com.evnovio.obstacle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.evnovio.GameCanvas;

/**
 * Base class for every physics object in the game.
 *
 * While the object is not in a world, bodyinfo holds its position, velocity and angle and the
 * getters and setters work on it; once activated they work on the Box2D body instead.
 */
public abstract class Obstacle {

    /** The body, or null while the object is not in a world */
    protected Body body;
    /** Body settings and the body state while there is no body */
    protected BodyDef bodyinfo;
    /** Material settings shared by the object's own fixtures */
    protected FixtureDef fixture;
    /** Pixels per physics unit */
    protected Vector2 drawScale;

    /** A name for debugging */
    private String nametag;
    /** Whether the fixtures must be rebuilt on the next update */
    private boolean isDirty;

    /**
     * Creates a dynamic object at the given position.
     *
     * @param x Initial x-coordinate in physics units
     * @param y Initial y-coordinate in physics units
     */
    protected Obstacle(float x, float y) {
        bodyinfo = new BodyDef();
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.position.set(x, y);
        bodyinfo.awake = true;
        bodyinfo.allowSleep = true;
        bodyinfo.gravityScale = 1.0f;
        fixture = new FixtureDef();
        drawScale = new Vector2(1, 1);
        nametag = "";
    }

    //************************ Physics life cycle ************************//

    /**
     * Creates the body and its fixtures in the given world.
     *
     * @param world Box2D world to store the body
     * @return true if the body was created
     */
    public boolean activatePhysics(World world) {
        bodyinfo.active = true;
        body = world.createBody(bodyinfo);
        if (body == null) {
            bodyinfo.active = false;
            return false;
        }
        body.setUserData(this);
        createFixtures();
        isDirty = false;
        return true;
    }

    /**
     * Copies the body state into bodyinfo and destroys the body. Calling it again does nothing.
     *
     * @param world Box2D world that stores the body
     */
    public void deactivatePhysics(World world) {
        if (body == null) {
            return;
        }
        bodyinfo.position.set(body.getPosition());
        bodyinfo.linearVelocity.set(body.getLinearVelocity());
        bodyinfo.angle = body.getAngle();
        bodyinfo.angularVelocity = body.getAngularVelocity();
        bodyinfo.type = body.getType();
        bodyinfo.gravityScale = body.getGravityScale();
        bodyinfo.active = false;
        releaseFixtures();
        world.destroyBody(body);
        body = null;
    }

    /** Attaches the object's fixtures to the body. */
    protected abstract void createFixtures();

    /** Removes the fixtures made by createFixtures, if any. */
    protected abstract void releaseFixtures();

    /**
     * Marks whether the fixtures must be rebuilt on the next update.
     *
     * @param value whether the fixtures are out of date
     */
    public void markDirty(boolean value) {
        isDirty = value;
    }

    /**
     * Rebuilds the fixtures if they were marked dirty.
     *
     * @param dt Seconds since the last animation frame
     */
    public void update(float dt) {
        if (isDirty && body != null) {
            releaseFixtures();
            createFixtures();
            isDirty = false;
        }
    }

    public Body getBody() {
        return body;
    }

    //************************ Position, velocity, angle ************************//

    public float getX() {
        return body != null ? body.getPosition().x : bodyinfo.position.x;
    }

    public float getY() {
        return body != null ? body.getPosition().y : bodyinfo.position.y;
    }

    /** Returns a copy of the position, which the caller may change */
    public Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    public float getVX() {
        return body != null ? body.getLinearVelocity().x : bodyinfo.linearVelocity.x;
    }

    public float getVY() {
        return body != null ? body.getLinearVelocity().y : bodyinfo.linearVelocity.y;
    }

    public void setLinearVelocity(Vector2 value) {
        if (body != null) {
            body.setLinearVelocity(value);
        } else {
            bodyinfo.linearVelocity.set(value);
        }
    }

    public void setVX(float value) {
        setLinearVelocity(new Vector2(value, getVY()));
    }

    public void setVY(float value) {
        setLinearVelocity(new Vector2(getVX(), value));
    }

    public float getAngle() {
        return body != null ? body.getAngle() : bodyinfo.angle;
    }

    //************************ Body settings ************************//

    public void setBodyType(BodyDef.BodyType value) {
        bodyinfo.type = value;
        if (body != null) {
            body.setType(value);
        }
    }

    public void setFixedRotation(boolean value) {
        bodyinfo.fixedRotation = value;
        if (body != null) {
            body.setFixedRotation(value);
        }
    }

    public void setGravityScale(float value) {
        bodyinfo.gravityScale = value;
        if (body != null) {
            body.setGravityScale(value);
        }
    }

    //************************ Fixture settings ************************//
    // Density, friction and restitution reach the live solid fixtures; the sensors that
    // subclasses add keep their own.

    public void setDensity(float value) {
        fixture.density = value;
        if (body != null) {
            for (Fixture f : body.getFixtureList()) {
                if (!f.isSensor()) {
                    f.setDensity(value);
                }
            }
            body.resetMassData();
        }
    }

    public void setFriction(float value) {
        fixture.friction = value;
        if (body != null) {
            for (Fixture f : body.getFixtureList()) {
                if (!f.isSensor()) {
                    f.setFriction(value);
                }
            }
        }
    }

    public void setRestitution(float value) {
        fixture.restitution = value;
        if (body != null) {
            for (Fixture f : body.getFixtureList()) {
                if (!f.isSensor()) {
                    f.setRestitution(value);
                }
            }
        }
    }

    /**
     * Sets the collision filter of every fixture on the body.
     *
     * @param value the filter (copied)
     */
    public void setFilterData(Filter value) {
        fixture.filter.set(value);
        if (body != null) {
            for (Fixture f : body.getFixtureList()) {
                f.setFilterData(value);
            }
        }
    }

    //************************ Naming and drawing ************************//

    /** Names the object, for debugging */
    public void setName(String value) {
        nametag = value;
    }

    /** Returns the object type, as overridden by the models */
    public String getTypeStr() {
        return "";
    }

    public Vector2 getDrawScale() {
        return drawScale;
    }

    /**
     * Sets the pixels per physics unit.
     *
     * @param value the draw scale (copied)
     */
    public void setDrawScale(Vector2 value) {
        drawScale.set(value);
    }

    /**
     * Draws the object.
     *
     * @param canvas Drawing context
     */
    public abstract void draw(GameCanvas canvas);

    /**
     * Draws the outline of the physics shapes.
     *
     * @param canvas Drawing context
     */
    public abstract void drawDebug(GameCanvas canvas);
}
