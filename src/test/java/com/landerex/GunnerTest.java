package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.actor.Runner;
import app.sprite.ArcProjectile;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.scene.Enemy;
import game.screen.GameScreen;
import game.screen.StageView;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Level type 2, stage (2,0): the wandering gunner (301) and the gunner (201). */
public class GunnerTest {

    /** Every enemy shot that appears, with its shooter, kind and time; and the modes the gunner 201 goes through. */
    static final class ShotWatch extends Thread {
        /**
         * Keyed by identity, so each projectile object is counted once across scans whatever its
         * equals does.
         */
        final Map<Object, Boolean> seen = new IdentityHashMap<>();
        final List<long[]> runnerShots = new ArrayList<>();  // {time, kind}
        final List<long[]> gunnerShots = new ArrayList<>();
        final boolean[] modes = new boolean[4];
        volatile boolean stopped;

        public void run() {
            while (!stopped) {
                try {
                    GameScreen s = GameController.tempScene;
                    for (int i = s.layers.size() - 1; i >= 0; i--) {
                        Object o = s.layers.elementAt(i);
                        if (o instanceof ArcProjectile && seen.put(o, Boolean.TRUE) == null) {
                            Object shooter = Fields.get(o, "shooter");
                            long[] shot = {System.currentTimeMillis(), ((Integer) Fields.get(o, "state")).longValue()};
                            // The lists are also read by mostWithin on the test thread; both lock
                            // this object.
                            synchronized (this) {
                                if (shooter instanceof Runner) {
                                    runnerShots.add(shot);
                                } else if (shooter instanceof Enemy) {
                                    gunnerShots.add(shot);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < s.actors.size(); i++) {
                        Object a = s.actors.elementAt(i);
                        if (a instanceof Enemy) {
                            // A mode outside 0 to 3 throws ArrayIndexOutOfBoundsException, which
                            // the catch below swallows like the other failed scans.
                            modes[((Byte) Fields.get(a, "mode")).intValue()] = true;
                        }
                    }
                } catch (RuntimeException e) {
                    // a stage is being built, or a vector changed under the scan
                }
                Phone.sleep(5);
            }
        }

        /** The most shots of a kind fired within the given milliseconds of one another. */
        synchronized int mostWithin(List<long[]> shots, int kind, int millis) {
            int best = 0;
            // Quadratic in the number of shots, read under the lock while the watcher waits.
            for (int i = 0; i < shots.size(); i++) {
                int n = 0;
                for (int j = i; j < shots.size(); j++) {
                    if (shots.get(j)[1] == kind && shots.get(j)[0] - shots.get(i)[0] <= millis) {
                        n++;
                    }
                }
                best = Math.max(best, n);
            }
            return best;
        }
    }

    static boolean wanderingGunnerInView() {
        GameScreen s = GameController.tempScene;
        for (int i = 0; i < s.actors.size(); i++) {
            Object a = s.actors.elementAt(i);
            if (a instanceof Runner && ((Boolean) Fields.get(a, "wandering")).booleanValue()
                && ((Runner) a).posX < s.camera.getViewX() + 230) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first Enemy among the actors, or null once none is left, which the test reads as the
     * gunner gone.
     */
    static Enemy gunner() {
        for (int i = 0; i < GameController.tempScene.actors.size(); i++) {
            if (GameController.tempScene.actors.elementAt(i) instanceof Enemy) {
                return (Enemy) GameController.tempScene.actors.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void wanderingGunnerShootsGunnerPatrolsAttacksAndDies() {
        FullGame.startUnpaid();
        FullGame.activate();
        FullGame.quitToMenu();
        // first into the train stage until the train starts, then back to the menu: the cutscene's flags must not
        // stay set in the next stage (the gunner waits while StageView.cutsceneActive and takes no hits)
        FullGame.enterLevelType(1);
        Fight.until("the train", () -> StageView.cutsceneActive, 30000);
        FullGame.quitToMenu();
        FullGame.enterLevelType(2);
        assertFalse(StageView.cutsceneActive);
        assertFalse(StageView.cutsceneRunning);

        ShotWatch watch = new ShotWatch();
        watch.start();
        try {
            // the wandering gunner (301 at x 700): the player holds its fire (auto-aim off) and sees it fire one
            // kind-4 shot an attack (30 ticks, 1.8 s, apart); then the gate (800) opens the wave with the gunner 201,
            // and the player declines the mount it offers
            Fight.until("the wandering gunner", () -> wanderingGunnerInView(), 30000);
            Phone.press('7');
            // Two attacks within 10 s, then at most one shot in any second: with attacks 1.8 s
            // apart, a count of 2 within 1 s would mean an attack fired more than one shot.
            Phone.waitFor("two of its attacks", () -> watch.mostWithin(watch.runnerShots, 4, 10000) >= 2, 10000);
            assertEquals("one shot an attack", 1, watch.mostWithin(watch.runnerShots, 4, 1000));
            // The overlay appearing with the gunner is the mount offer, checked next.
            Fight.until("the gunner 201", () -> gunner() != null && !GameController.tempScene.overlays.isEmpty(), 30000);
            assertTrue(GameController.tempScene.overlays.lastElement() instanceof app.screen.StageMenu);
            Phone.press(Phone.SOFT_LEFT);
            Phone.press('7'); // the auto-aim off: the player lies down (the bursts fly over) and watches
            // Pressed directly rather than with hold, so DOWN stays down through the whole wait;
            // the finally lets it go even on a timeout.
            Phone.display().keyPressed(Phone.DOWN);
            try {
                // it leaves its idle mode for patrols (a burst of kind-4 shots, one every third tick) and attacks
                // (a jump, then a four-shot arc spread); the choice between the two is the clock's parity
                Phone.waitFor("a burst and a spread", () -> watch.mostWithin(watch.gunnerShots, 4, 2000) >= 5
                    && watch.mostWithin(watch.gunnerShots, 3, 30) == 4, 60000);
            } finally {
                Phone.display().keyReleased(Phone.DOWN);
            }
            // Modes 0 to 2 must all have been seen by now; mode 3 is checked only after the
            // gunner's end.
            assertTrue(watch.modes[0] && watch.modes[1] && watch.modes[2]);
            // its end is under test, not the bot's fighting: hit points enough to get there
            GameController.tempScene.player.hitPoints = 5000;
            // shot down, it retreats (mode 3) and leaves the actors; the stage then ends and (2,1) opens
            Fight.until("the gunner's end", () -> gunner() == null, 30000);
            assertTrue(watch.modes[3]);
            Fight.until("stage (2,1)", () -> GameScreen.difficulty == 1, 30000);
        } finally {
            // Volatile and set in the finally, so the watcher stops even when an assertion fails.
            watch.stopped = true;
        }
        assertEquals(2, GameScreen.levelType);
    }
}
