/*
 * Casts a ray through a Box2D world and keeps the closest body hit, the ray's ends and the hit
 * point for later queries.
 */
package com.evnovio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

public class RayCastController {

    private Body target;

    RayCastCallback rccb;

    private Vector2 origin = null;
    private Vector2 endpoint = null;
    private Vector2 intersection;

    /**
     * Returning fraction clips the ray at each hit, so later reports are nearer and the last one
     * stored is the closest.
     */
    private class RayCastCallback implements com.badlogic.gdx.physics.box2d.RayCastCallback {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            target = fixture.getBody();
            // The world reuses point for every report, so the hit is copied.
            intersection = point.cpy();
            return fraction;
        }
    }

    /**
     * Throws until RayCast has run once; returns the caller's vector, not a copy.
     */
    public Vector2 getOrigin() throws Exception {
        if (origin == null)
            throw new Exception("origin is null, call RayCast first");

        return origin;
    }

    public Vector2 getEndpoint() throws Exception {
        if (endpoint == null)
            throw new Exception("endpoint is null, call RayCast first");

        return endpoint;
    }

    public Vector2 getIntersection()
    {
        return intersection;
    }

    public RayCastController() {
        target = null;
        rccb = new RayCastCallback();
        intersection = null;
    }

    /**
     * Returns null when nothing is hit; intersection is not cleared here, so it describes this
     * cast only when a body is returned.
     */
    public Body RayCast(World world, Vector2 origin, Vector2 dest) {
        target = null;

        this.origin = origin;
        this.endpoint = dest;

        world.rayCast(rccb, origin, dest);

        return target;
    }
}
