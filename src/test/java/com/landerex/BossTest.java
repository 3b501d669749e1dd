package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.actor.Chaser;
import app.game.actor.Projectile;
import app.game.actor.Trooper;
import app.screen.ResultScreen;
import com.main.GameController;
import game.scene.Stage;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import java.util.IdentityHashMap;
import java.util.Map;
import org.junit.Test;

/** Level type 3's last stage (3,3): a swordsman, then the boss (204) with its turret and arms; the game's end. */
public class BossTest {

    /** What happens in the stage, sampled from another thread while it is played. */
    static final class Watch extends Thread {
        /**
         * The watch thread writes these flags and the test thread reads them, so they are
         * volatile. Each flag only goes from false to true.
         */
        volatile boolean stopped, slashed, partsShot, bossCameDown, bossLeft, swordsmanDied;
        volatile int deepestBoss = -1, explosions, partHits;
        /** The shortest time between two of the player's losses of hit points, in ms. */
        volatile long closestHits = Long.MAX_VALUE;
        /**
         * This map is keyed by identity, so each effect object counts once however many scans see
         * it. Entries are never removed.
         */
        final Map<Object, Boolean> seen = new IdentityHashMap<>();
        /**
         * Indexed by the part's sprite.currentIndex. An index of 16 or more throws, the catch
         * below swallows it, and that scan is lost.
         */
        final boolean[] partAnims = new boolean[16];

        public void run() {
            // -1 means no sample yet. The first scan only sets the baseline and counts no loss.
            int hp = -1;
            long lastHit = 0;
            // Kept across scans, so the boss's leaving is still seen after it is gone from the
            // actors.
            Stage boss = null;
            while (!stopped) {
                try {
                    GameScreen s = GameController.tempScene;
                    boolean partFiring = false, slashing = false;
                    for (int i = 0; i < s.actors.size(); i++) {
                        Object a = s.actors.elementAt(i);
                        if (a instanceof Trooper) {
                            int anim = ((Trooper) a).sprite.currentIndex;
                            partAnims[anim] = true;
                            // Frames 3 and 11 are the turret's and the arms' firing; the test
                            // waits for 11 and asserts 3.
                            partFiring |= anim == 3 || anim == 11;
                        } else if (a instanceof Chaser) {
                            slashing |= ((Chaser) a).animState == 1;
                            swordsmanDied |= ((Chaser) a).animState == 21;
                        } else if (a instanceof Stage) {
                            boss = (Stage) a;
                            deepestBoss = Math.max(deepestBoss, boss.posY);
                            bossCameDown |= boss.posY >= 130;
                        }
                    }
                    // Only counts once every part is down: the boss is below 140 or no longer
                    // among the actors.
                    if (boss != null && Stage.partsLeft <= 0 && (boss.posY > 140 || !s.actors.contains(boss))) {
                        bossLeft = true; // it sinks out of the view (Stage.exitWhenDefeated, variant 2)
                    }
                    for (int i = 0; i < s.effects.size(); i++) {
                        Object e = s.effects.elementAt(i);
                        if (e instanceof Projectile && seen.put(e, Boolean.TRUE) == null) {
                            explosions++;
                        }
                    }
                    int now = s.player.hitPoints;
                    if (hp >= 0 && now < hp) {
                        long t = System.currentTimeMillis();
                        // The first loss only records its time, so closestHits stays
                        // Long.MAX_VALUE until there are two losses.
                        closestHits = lastHit == 0 ? closestHits : Math.min(closestHits, t - lastHit);
                        lastHit = t;
                    }
                    // This needs a drop of exactly 4 between two scans. Two hits inside one 5 ms
                    // scan would show as 8 and not be counted.
                    if (hp >= 0 && hp - now == 4 && partFiring) {
                        partHits++; // contact with a part (Player.checkEnemyContact: 8 points, half of them off the life)
                    }
                    if (hp >= 0 && hp - now == 2 && slashing) {
                        slashed = true; // the sword (5 points)
                    }
                    // The baseline moves every scan, so each drop is measured from the scan
                    // before.
                    hp = now;
                } catch (RuntimeException e) {
                    // a stage is being built, or a vector changed under the scan
                }
                Phone.sleep(5);
            }
        }
    }

    @Test
    public void swordsmanThenBossComesDownFiresLosesItsPartsAndLeavesThenTheGameEnds() {
        FullGame.startUnpaid();
        FullGame.activate();
        FullGame.quitToMenu();
        FullGame.enterLevelType(3);
        FullGame.skipTo(3);
        // 54 tiles of 36 px is 1944 px, which shows stage (3,3) is the one loaded.
        assertEquals(54 * 36, GameController.tempScene.camera.getLevelWidth());

        GameController.tempScene.player.hitPoints = 5000; // the boss's parts are under test, not the bot's fighting
        Watch watch = new Watch();
        watch.start();
        try {
            // the swordsman (121 at x 450) walks up and slashes: the player holds its fire (auto-aim off) to take it
            Fight.until("the swordsman", () -> swordsmanCame(), 20000);
            // '7' toggles auto-aim. This press assumes it is on here, as Fight.step keeps it on
            // while no boss is entering.
            Phone.press('7');
            Phone.waitFor("a slash", () -> watch.slashed, 8000);
            // the tank, the gunner 201 and the boss (the player declines the mount they offer). The boss waits above
            // until the player passes its x (1344) and comes down. Its turret fires (a beam to the floor) every 50
            // ticks: the player stands under it, holding its fire, and is hit; then shoots it down. The three arms
            // come out, fire likewise (the player keeps away), and are shot down; then the boss sinks away
            Fight.until("the boss coming down", () -> Stage.entering && watch.deepestBoss > 0, 40000);
            // Fight.step may already have turned it off for the boss, so this checks instead of
            // toggling blind.
            autoAimOff();
            final Trooper turret = part(400);
            long end = System.currentTimeMillis() + 20000; // 130 ticks down, then 50 before it fires
            while (watch.partHits == 0 && System.currentTimeMillis() < end) {
                int dx = turret.posX - GameController.tempScene.player.posX;
                // Within 6 px counts as under the turret. Further off, it steps toward it 50 ms at
                // a time.
                if (Math.abs(dx) > 6) {
                    Phone.hold(dx < 0 ? Phone.LEFT : Phone.RIGHT, 50);
                } else {
                    Phone.sleep(50);
                }
            }
            assertTrue("hit by the turret's beam", watch.partHits > 0);
            // a hit leaves the player hurt, and unhurt by anything, for three ticks (180 ms)
            assertTrue("hits " + watch.closestHits + " ms apart", watch.closestHits >= 120);
            // Three parts left means the turret is down and the arms remain.
            Fight.until("the arms", () -> Stage.partsLeft == 3 && part(200) != null && part(200).active, 20000);
            autoAimOff();
            Phone.waitFor("the arms firing", () -> watch.partAnims[11], 8000);
            Fight.until("the end of the stage", () -> !GameController.tempScene.overlays.isEmpty()
                && GameController.tempScene.overlays.lastElement() instanceof ResultScreen, 60000);
        } finally {
            // This is in finally so the watch thread ends even when an assertion fails, rather
            // than polling on into later tests.
            watch.stopped = true;
        }
        // bonusEnabled is true only on a won result page.
        assertTrue("the stage's end, not the player's", (Boolean) Fields.get(
            GameController.tempScene.overlays.lastElement(), "bonusEnabled"));
        assertTrue(watch.swordsmanDied);
        assertTrue("came down to " + watch.deepestBoss, watch.bossCameDown);
        assertTrue(watch.partAnims[3]);
        assertEquals(0, Stage.partsLeft);
        // At least four distinct Projectile effects: the turret plus the three arms.
        assertTrue("explosions " + watch.explosions, watch.explosions >= 4);
        assertTrue(watch.bossLeft);
        // the last stage: the banner, then the result with the bonus and no next stage (ResultScreen.paint/handleInput)
        assertTrue(LevelSettings.highlighted[3]);
        assertTrue(ResultScreen.bonus >= 1000);
        Phone.press(Phone.SOFT_RIGHT); // where 下一关 is for the other level types
        Phone.sleep(500);
        assertEquals(3, GameScreen.levelType);
        assertEquals(3, GameScreen.difficulty);
        // Any IntroScreen popup would mean a stage transition had started.
        for (int i = 0; i < GameScreen.popups.size(); i++) {
            assertFalse("no next stage", GameScreen.popups.elementAt(i) instanceof app.sprite.IntroScreen);
        }
    }

    /**
     * Presses only when auto-aim is on, since '7' toggles it.
     */
    static void autoAimOff() {
        if (GameController.tempScene.player.autoMode) {
            Phone.press('7');
        }
    }

    /** The boss part with the given life at the start (400 the turret, 200 an arm) that is still there, or null. */
    static Trooper part(int startValue) {
        GameScreen s = GameController.tempScene;
        for (int i = 0; i < s.actors.size(); i++) {
            Object a = s.actors.elementAt(i);
            // Matches on the starting life, so a part is still found after it is hurt. With three
            // arms, it returns whichever comes first.
            if (a instanceof Trooper && ((Trooper) a).initialHitPoints == startValue) {
                return (Trooper) a;
            }
        }
        return null;
    }

    static boolean swordsmanCame() {
        GameScreen s = GameController.tempScene;
        for (int i = 0; i < s.actors.size(); i++) {
            Object a = s.actors.elementAt(i);
            if (a instanceof Chaser) {
                return true;
            }
        }
        return false;
    }
}
