package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.actor.Actor;
import app.game.actor.Runner;
import app.game.actor.Shooter;
import app.game.player.Player;
import app.screen.ResultScreen;
import app.sprite.ArcProjectile;
import game.screen.GameScreen;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage (0,1) and its enemies: a rifleman, a grenadier on the platform, and behind the gate two riflemen, a
 * paratrooper and the tank. Their shots hurt the player, his shots kill them, each kill is counted; then on into (0,2).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemiesTest {
    /** The kinds of the enemies' shots (ArcProjectile.state) seen in the stage. */
    static final Set<Integer> shotKinds = new HashSet<Integer>();

    @BeforeClass
    public static void enterStageZeroOne() {
        Play.toFirstStage();
        // Setup: stage (0,0) with its tutorial takes a minute of keys (FirstStageTest plays it). Leave the statics as
        // that tutorial leaves them (weapons unlocked, finished) and put the player on the map's right end: the game's
        // own end-of-stage check then runs the transition into (0,1).
        Play.endStageInto(1);
        // Reads Play.scene() anew each round, because the scene object is replaced on each stage
        // transition.
        Thread sampler = new Thread() {
            public void run() {
                while (true) {
                    try {
                        for (int i = 0; i < Play.scene().layers.size(); i++) {
                            Object o = Play.scene().layers.elementAt(i);
                            if (o instanceof ArcProjectile) {
                                shotKinds.add(((ArcProjectile) o).state);
                            }
                        }
                    } catch (RuntimeException e) {
                        // the scene is being replaced
                    }
                    Phone.sleep(20);
                }
            }
        };
        // A daemon thread, so this never-ending loop does not keep the JVM alive after the tests.
        sampler.setDaemon(true);
        sampler.start();
        // '#' steps to the next weapon. This keeps pressing until form 3, the shotgun.
        while (Player.form != 3) {
            Phone.press(Phone.POUND);
            Phone.sleep(150);
        }
    }

    /**
     * Returns the first actor of that kind, or null. Every actor is assumed to be an Actor.
     */
    static Actor first(Class<?> kind) {
        for (int i = 0; i < Play.scene().actors.size(); i++) {
            if (kind.isInstance(Play.scene().actors.elementAt(i))) {
                return (Actor) Play.scene().actors.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void a_theRiflemanOnTheRampShootsAndTheShotgunKillsHim() {
        Phone.holdUntil('6', "the rifleman on screen", () -> Play.enemyOnScreen() != null, 5000);
        Phone.waitFor("his shot (bullet_data 1)", () -> shotKinds.contains(1), 8000);
        Play.shoot(Play.enemyOnScreen(), 5000);
        // Kills accumulate across the methods, which is why they run in name order.
        assertEquals(1, ResultScreen.kills);
    }

    @Test
    public void b_theGrenadierThrowsGrenadesFromThePlatform() {
        Phone.holdUntil('6', "up the ramp", () -> Play.scene().camera.getViewX() > 380, 8000);
        Actor grenadier = Play.enemyOnScreen();
        assertTrue(grenadier instanceof Runner);
        assertEquals("on the platform", 252, grenadier.posY);
        Phone.waitFor("a grenade", () -> shotKinds.contains(3), 5000);
        Play.shoot(grenadier, 8000);
        assertEquals(2, ResultScreen.kills);
    }

    @Test
    public void c_behindTheGateAParatrooperLandsAndTheTankShells() {
        Phone.holdUntil('6', "the gate", () -> Play.gate() != null, 5000);
        Play.shootGate(20000);
        Phone.holdUntil('6', "the wave behind the gate", () -> first(Runner.class) != null, 8000);
        Runner para = null;
        for (int i = 0; i < Play.scene().actors.size(); i++) {
            // Keeps the last actor above y 324, the height the paratrooper lands at. The cast
            // assumes it is a Runner.
            if (((Actor) Play.scene().actors.elementAt(i)).posY < 324) {
                para = (Runner) Play.scene().actors.elementAt(i);
            }
        }
        assertTrue("a paratrooper in the air", para != null);
        assertEquals("falling under his parachute (soldiers_data 12)", 12, para.sprite.currentIndex);
        final Runner p = para;
        Phone.waitFor("the paratrooper landed", () -> p.posY == 324 && p.animState == 0, 8000);
        // An empty array: no pits are given for this stretch.
        Play.walkRightTo(760, new int[0], 30000);
        Phone.holdUntil('6', "the tank", () -> first(Shooter.class) != null, 5000);
        Phone.waitFor("the tank's shell", () -> shotKinds.contains(10), 8000);
        Play.walkRightTo(980, new int[0], 20000);
        Play.clearScreen(10000);
        // 6 = the 2 kills before the gate, plus two riflemen, the paratrooper and the tank.
        assertEquals("riflemen, grenadier, paratrooper and tank", 6, ResultScreen.kills);
        assertTrue("their shots hurt", Play.player().hitPoints < 200);
    }

    @Test
    public void d_offTheRightEndIntoStageZeroTwo() {
        final Object old = Play.scene();
        // A new scene object marks the transition.
        Phone.holdUntil('6', "stage (0,2)", () -> Play.scene() != old, 8000);
        Phone.waitFor("stage (0,2) running", () -> GameScreen.popups.isEmpty(), 10000);
        assertEquals(2, GameScreen.difficulty);
        assertEquals(1224, Play.scene().camera.getLevelWidth());
        assertEquals("its tutorial: shield, mount, shop and auto-aim", 2, Fields.get(Play.scene().tutorial, "mode"));
    }
}
