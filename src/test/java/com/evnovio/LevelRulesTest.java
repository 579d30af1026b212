/*
 * Checks rules that need no running screen: how a polygon outline becomes a position and fixtures,
 * how an obstacle keeps its state while out of a Box2D world, how platform crumbs are built and
 * how the touched-platform countdown ends, and what the Tiled parser reads from the shipped level
 * files. Each physics case builds its own zero-gravity World, so bodies move only by the
 * velocities the test sets.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.PlatformModel.PlatformState;
import com.evnovio.PlatformModel.PlatformType;
import com.evnovio.obstacle.BoxObstacle;
import com.evnovio.obstacle.PolygonObstacle;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LevelRulesTest extends HeadlessGame {

    @Test
    void aConcaveOutlineClosedByItsFirstPointBecomesItsNonDegenerateTriangles() {
        World world = new World(new Vector2(), false);
        // a 4x1 bar under a 2x1 block, with points in the middle of straight edges
        PolygonObstacle poly = new PolygonObstacle(new float[] {0, 0, 4, 0, 4, 1, 3, 1, 3, 2, 2, 2, 1, 2, 1, 1, 0, 1, 0, 0});
        // The expected position is the mean of the first nine points, without the closing repeat:
        // the x values sum to 18 and the y values to 10, so 18/9 = 2 and 10/9.
        assertEquals(2, poly.getX(), 1e-5);
        assertEquals(10 / 9f, poly.getY(), 1e-5);
        // Fixtures exist only after activation, so the count below is read after this call, and
        // the flat triangle is expected to get none.
        poly.activatePhysics(world);
        // the ear clipper gives 7 triangles, one of them flat
        assertEquals(6, poly.getBody().getFixtureList().size);
    }

    @Test
    void anObstacleTakenOutOfTheWorldKeepsItsStateAndComesBackWithIt() {
        World world = new World(new Vector2(), false);
        BoxObstacle box = new BoxObstacle(1, 2, 1, 1);
        box.activatePhysics(world);
        box.setLinearVelocity(new Vector2(3, -1));
        world.step(0.5f, 6, 2);
        box.deactivatePhysics(world);
        // A second deactivate on an obstacle already out of the world is expected to leave the
        // body count at zero.
        box.deactivatePhysics(world);
        assertEquals(0, world.getBodyCount());
        // With no gravity the half-second step moves the box by its velocity times 0.5: x = 1 + 3
        // × 0.5 = 2.5 and y = 2 − 1 × 0.5 = 1.5.
        assertEquals(2.5f, box.getX(), 1e-4);
        assertEquals(1.5f, box.getY(), 1e-4);
        assertEquals(-1, box.getVY(), 1e-4);
        box.activatePhysics(world);
        // Reactivation builds the body from the kept state, so it starts where the old body
        // stopped and with the same velocity.
        assertEquals(2.5f, box.getBody().getPosition().x, 1e-4);
        assertEquals(3, box.getBody().getLinearVelocity().x, 1e-4);
    }

    @Test
    void aTouchedPlatformCountsDownThreeSecondsThenCrumblesOrStaysAsChocolate() {
        PlatformModel crumble = new PlatformModel(10, 5, 4, 0.5f, PlatformType.Crumble, 1);
        PlatformModel stone = new PlatformModel(10, 5, 4, 0.5f, PlatformType.Unbreakable, 1);
        crumble.generateCrumbs(8, 3, 0.2f);
        World world = new World(new Vector2(), false);
        for (Crumb c : crumble.getCrumbs()) {
            assertTrue(c.activatePhysics(world));
            assertTrue(c.getBody().getFixtureList().size > 0);
        }
        assertEquals(8, crumble.getCrumbs().length);
        // one-column crumbs with no decay: each outline is a full strip
        PlatformModel thin = new PlatformModel(10, 5, 4, 0.5f, PlatformType.Crumble, 1);
        thin.generateCrumbs(4, 1, 0);
        assertEquals(4, thin.getCrumbs().length);
        // Five seconds pass with no touch and the platform must stay Stable: time alone starts no
        // countdown.
        crumble.update(5);
        assertEquals(PlatformState.Stable, crumble.getState());
        for (PlatformModel p : new PlatformModel[] {crumble, stone}) {
            p.setState("Unstable");
            // 2.9 s is just under three seconds, and the next 0.2 s takes the total to 3.1 s; the
            // crumbling platform must then be Deleted and the unbreakable one Finished.
            p.update(2.9f);
            assertEquals(PlatformState.Unstable, p.getState());
            p.update(0.2f);
        }
        assertEquals(PlatformState.Deleted, crumble.getState());
        assertEquals(PlatformState.Finished, stone.getState());
    }

    @Test
    void levelFilesGiveTheirObjectsTypesAndProperties() {
        TiledJsonParser parser = new TiledJsonParser();
        JsonValue one = level(1), five = level(5), twentyEight = level(28);
        assertEquals(new Vector2(48, 576), parser.parseLevelJson(one).get("Midas").get(0));
        assertEquals(List.of(PlatformType.Unbreakable, PlatformType.Crumble), parser.parseLevelPlatformTypeJson(one));
        assertEquals(List.of(0, 1), parser.parseDialogueDataList(one));
        assertEquals(7, parser.parseKeyTimer(one));
        assertEquals(4, parser.parseKeyTimer(twentyEight));
        assertEquals(List.of(6f), parser.parseMedusaSightList(twentyEight));
        assertEquals(List.of(1.5f, 1.5f), parser.parseHarpyFlightList(five));
    }

    static JsonValue level(int n) {
        // Reads a shipped level from internal files, so level(28) parses levels/level28.json.
        return new JsonReader().parse(Gdx.files.internal("levels/level" + n + ".json"));
    }
}
