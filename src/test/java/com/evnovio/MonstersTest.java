/*
 * Checks how Midas and the monsters act on each other, twice in level 12 and otherwise in small
 * Box2D worlds with the game's contact rules. world builds such a world with gravity −30 and a
 * CollisionController as listener, step advances it in fixed 1/60 s steps, and harpy makes a harpy
 * that holds its height. Each case places bodies just above, below or beside one another in world
 * units, then reads states, sensors or mocked sounds.
 */
package com.evnovio;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.MonsterModel.MonsterState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class MonstersTest extends HeadlessGame {

    /** Clicks Play, then level 1, as a player does, and renders until the level runs. */
    static GDXRoot enterLevel1(GDXRoot root) {
        click(root.mainMenu, 290, 385);
        // Each wait is capped at 300 frames, and the assertion below fails if the game never takes
        // over.
        for (int i = 0; i < 300 && root.controller != root.levelMenu; i++) root.render();
        click(root.levelMenu, 260, 275);
        for (int i = 0; i < 300 && root.controller != root.game; i++) root.render();
        assertSame(root.game, root.controller);
        return root;
    }

    @Test
    void level12HarpyDroppedOnFallsAndTheMinotaurSeesChargesAndEatsIt() {
        hold();
        // With a single level file given, level 1 on the level menu is level 12.
        GDXRoot root = enterLevel1(start(new GDXRoot("src/main/resources/levels/level12.json")));
        GameplayController g = root.game;
        HarpyModel harpy = g.harpies.first();
        MinotaurModel mino = g.minotaurs.first();
        float hover = harpy.getY();
        String seen = "";
        // Midas walks off the upper ledge and drops onto the hovering harpy.
        hold(Keys.RIGHT);
        for (int i = 0; i < 600 && g.harpies.size > 0; i++) {
            if (g.midas.getX() > 13.6f) hold();
            root.render();
            String s = harpy.getState() + "/" + mino.getFSMState();
            // A state pair is added only when it differs from the last one added, so seen lists
            // changes, not frames; the loop ends once the eaten harpy leaves the list or after 600
            // frames.
            if (!seen.endsWith(s)) seen += " " + s;
            // While the minotaur eats, the harpy must have dropped more than 0.5 below where it
            // hovered.
            if (mino.getFSMState() == MinotaurModel.FSMState.EAT) assertTrue(harpy.getY() < hover - 0.5f);
        }
        assertEquals(" Flesh/WALK Chocolate/WALK Chocolate/SEE Chocolate/CHARGE Chocolate/EAT Deleted/WALK", seen);
        assertEquals(0, g.harpies.size);
        verify(g.minoEatSound).play();
    }

    @Test
    void theFirstLevelPlayedAfterStartPlaysTheSplatWhenAChocolateHarpyLandsOnAMinotaur() {
        hold();
        GDXRoot root = enterLevel1(start(new GDXRoot("src/main/resources/levels/level12.json")));
        HarpyModel harpy = root.game.harpies.first();
        MinotaurModel mino = root.game.minotaurs.first();
        // The harpy is made chocolate and given gravity by hand, then both bodies are put at x 3
        // with the harpy 2 units higher, so it lands on the minotaur within the 30 frames.
        harpy.setState(MonsterState.Chocolate);
        harpy.setGravityScale(1);
        mino.getBody().setTransform(3, mino.getY(), 0);
        harpy.getBody().setTransform(3, mino.getY() + 2, 0);
        frames(root, 30);
        assertEquals(MonsterState.Deleted, mino.getState());
        // verify works on this sound only because the directory's sounds are Mockito mocks in this
        // set-up.
        verify(root.directory.getEntry("splat", Sound.class), atLeastOnce()).play();
    }

    /** A world with the game's contact rules, holding the bodies in the order given. */
    static World world(Sound splat, com.evnovio.obstacle.Obstacle... bodies) {
        // The listener gets null as its first argument and the given splat sound, which is null
        // where a case plays none; bodies activate in argument order, which the grounded test
        // relies on.
        World world = new World(new Vector2(0, -30), false);
        world.setContactListener(new CollisionController(null, splat));
        for (com.evnovio.obstacle.Obstacle o : bodies) o.activatePhysics(world);
        return world;
    }

    static void step(World world, int frames) {
        // Each pass is one 1/60 s step with 6 velocity and 2 position iterations, so 30 frames is
        // half a second.
        for (int i = 0; i < frames; i++) world.step(1 / 60f, 6, 2);
    }

    static HarpyModel harpy(float x, float y) {
        HarpyModel harpy = new HarpyModel(x, y, 1.5f, 1f);
        // Zero gravity scale keeps the harpy at its height unless a controller or contact moves
        // it.
        harpy.setGravityScale(0);
        return harpy;
    }

    @Test
    void harpyPatrolTurnsAtItsFlightRangeAndHoversWhenHemmedIn() {
        HarpyModel harpy = harpy(5, 5);
        World world = world(null, harpy);
        HarpyController c = new HarpyController(harpy, 1f);
        float top = 5, bottom = 5;
        for (int i = 0; i < 240; i++) {
            c.move(1 / 60f);
            step(world, 1);
            top = Math.max(top, harpy.getY());
            bottom = Math.min(bottom, harpy.getY());
        }
        // 240 frames is four seconds of patrol; with the controller's range of 1 the top is 5 + 1
        // = 6 and the bottom 5 − 1 = 4.
        assertEquals(6, top, 0.1f);
        assertEquals(4, bottom, 0.1f);
        // With the halo sensor alone the direction must be −1, with both sensors 0, and with only
        // the lower one 1.
        harpy.setHaloSensorTriggered(true);
        c.move(0);
        assertEquals(-1, harpy.getDirectionInt());
        harpy.setLowerSensorTriggered(true);
        c.move(0);
        assertEquals(0, harpy.getDirectionInt());
        harpy.setHaloSensorTriggered(false);
        c.move(0);
        assertEquals(1, harpy.getDirectionInt());
        // hemmed in again, then both sensors clear: the patrol goes on
        harpy.setHaloSensorTriggered(true);
        c.move(0);
        harpy.setHaloSensorTriggered(false);
        harpy.setLowerSensorTriggered(false);
        c.move(0);
        assertEquals(1, harpy.getDirectionInt());

        // a harpy made from data patrols 2.5 around the height it starts at
        HarpyModel fromData = harpy(5, 5);
        world = world(null, fromData);
        // An empty JSON object gives no flight value, so the range of 2.5 applies: the lowest
        // point is 5 − 2.5 = 2.5, and 2.4 leaves 0.1 of slack.
        HarpyController d = new HarpyController(fromData, new JsonValue(JsonValue.ValueType.object));
        for (int i = 0; i < 240; i++) {
            d.move(1 / 60f);
            step(world, 1);
            assertTrue(fromData.getY() > 2.4f);
        }
    }

    @Test
    void midasStandingOnAMinotaurListedFirstIsGroundedUntilHeLeavesIt() {
        // A static chocolate minotaur acts as ground; half a second of steps lets Midas fall onto
        // it.
        MinotaurModel mino = new MinotaurModel(5, 1, 6);
        mino.setBodyType(BodyType.StaticBody);
        mino.setState(MonsterState.Chocolate);
        MidasModel midas = new MidasModel(5, 4.5f);
        World world = world(null, mino, midas);
        step(world, 30);
        assertTrue(midas.isGrounded());
        // Moving Midas far off the minotaur must clear grounded within two steps.
        midas.getBody().setTransform(12, 8, 0);
        step(world, 2);
        assertFalse(midas.isGrounded());
    }

    @Test
    void harpyUndersideAndMinotaurHornsKillAHarpyTopTurnsItToFallingChocolateThatSquashesAMonsterBelow() {
        MidasModel midas = new MidasModel(5, 3.6f);
        HarpyModel harpy = harpy(5, 5);
        World world = world(null, midas, harpy);
        // Midas starts 5 − 3.6 = 1.4 below the harpy, so one step is enough for the harpy's
        // underside to kill him.
        step(world, 1);
        assertEquals("Dead", midas.getStateStr());

        // This minotaur keeps its default state, with no setState call, and landing on it must
        // kill Midas.
        MinotaurModel horned = new MinotaurModel(5, 1, 6);
        horned.setBodyType(BodyType.StaticBody);
        midas = new MidasModel(5, 4.5f);
        world = world(null, horned, midas);
        step(world, 30);
        assertEquals("Dead", midas.getStateStr());

        // From 6.7, 1.7 above the harpy, Midas lands on top and must live, while the harpy turns
        // chocolate with full gravity.
        midas = new MidasModel(5, 6.7f);
        harpy = harpy(5, 5);
        world = world(null, midas, harpy);
        step(world, 10);
        assertEquals("Alive", midas.getStateStr());
        assertEquals(MonsterState.Chocolate, harpy.getState());
        assertEquals(1f, harpy.getBody().getGravityScale());

        Sound splat = mock(Sound.class);
        MinotaurModel side = new MinotaurModel(8, 4, 6);
        MinotaurModel below = new MinotaurModel(5, 1, 6);
        side.setBodyType(BodyType.StaticBody);
        below.setBodyType(BodyType.StaticBody);
        harpy = harpy(7, 4);
        harpy.setState(MonsterState.Chocolate);
        world = world(splat, harpy, side, below);
        step(world, 10);
        // A chocolate harpy touching a minotaur only from the side must leave it flesh and play no
        // splat.
        assertEquals(MonsterState.Flesh, side.getState());
        verify(splat, never()).play();
        // Put 2 units above the lower minotaur at (5, 1) and given gravity, the harpy must fall on
        // it within half a second.
        harpy.getBody().setTransform(5, 3, 0);
        harpy.setGravityScale(1);
        step(world, 30);
        assertEquals(MonsterState.Deleted, below.getState());
        verify(splat, atLeastOnce()).play();
    }

    @Test
    void medusaGazeTurnsTheFirstMonsterInSightToChocolateAndKillsMidas() {
        MedusaModel medusa = new MedusaModel(12, 5, 1, 2, -8);
        // The harpy at x 8 lies between Medusa at 12 and the harpy at 5, so only the nearer one
        // must turn.
        HarpyModel near = harpy(8, 5.5f);
        HarpyModel far = harpy(5, 5.5f);
        World world = world(null, medusa, near, far);
        MedusaController c = new MedusaController(world, medusa);
        c.move(0);
        assertEquals(MonsterState.Chocolate, near.getState());
        assertEquals(MonsterState.Flesh, far.getState());
        // Midas at x 10 is nearer Medusa than the chocolate harpy at 8, so the next gaze reaches
        // him first.
        MidasModel midas = new MidasModel(10, 5);
        midas.activatePhysics(world);
        c.move(0);
        assertEquals("Dead", midas.getStateStr());
        // a later cast by another controller leaves the kept hit point as it was
        RayCastController sight = new RayCastController();
        sight.RayCast(world, new Vector2(12, 5.5f), new Vector2(0, 5.5f));
        float hit = sight.getIntersection().x;
        new RayCastController().RayCast(world, new Vector2(0, 5.5f), new Vector2(12, 5.5f));
        assertEquals(hit, sight.getIntersection().x);
    }
}
