package com.landerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import game.screen.StageView;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** Level type 1, stage (1,0): locked for a player who has not paid; after the activation, the train cutscene. */
public class TrainStageTest {

    /** Share of the lock image's opaque pixels found on the screen over mode k's tile (0..3). */
    static double lockShown(int k) {
        Image lock = ResourceLoader.uiChooseImage.getImage(1);
        int w = lock.getWidth(), h = lock.getHeight();
        int[] img = new int[w * h];
        lock.getRGB(img, 0, w, 0, 0, w, h);
        int[] screen = Phone.screen();
        // Tile centres are at x 62 or 182 and y 102 or 202, by k % 2 and k / 2: mode 3 is centred
        // at (182, 202).
        int left = 62 + 120 * (k % 2) - w / 2, top = 102 + 100 * (k / 2) - h / 2;
        int opaque = 0, same = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only fully opaque pixels of the lock count, compared on RGB alone.
                if ((img[y * w + x] >>> 24) == 255) {
                    opaque++;
                    // Rows are 240 px wide.
                    if (screen[(top + y) * 240 + left + x] == (img[y * w + x] & 0xFFFFFF)) {
                        same++;
                    }
                }
            }
        }
        return same / (double) opaque;
    }

    /** What the train does, sampled from another thread while the stage is played. */
    static final class TrainWatch extends Thread {
        /**
         * These are written by this thread and read by the test after stopped is set.
         */
        volatile int shakes, exitShakes, phase, frozenTicks, maxSpeed;
        volatile boolean trainOnScreen, stopped;
        volatile int enterViewX = -1, exitViewX = -1;

        public void run() {
            boolean shaking = false;
            int lastX = -1;
            while (!stopped) {
                try {
                    StageView camera = GameController.tempScene.camera;
                    Object banner = camera.banner;
                    if (banner == null) {
                        Phone.sleep(5);
                        continue;
                    }
                    int p = ((Byte) Fields.get(banner, "phase")).intValue();
                    // Each phase's view x is taken from the first 5 ms sample that sees it.
                    if (p == 1 && phase == 0) {
                        enterViewX = camera.getViewX();
                    }
                    if (p == 2 && phase == 1) {
                        exitViewX = camera.getViewX();
                    }
                    // The phase kept is the highest seen, so it never goes back.
                    phase = Math.max(phase, p);
                    maxSpeed = Math.max(maxSpeed, ((Integer) Fields.get(banner, "speed")).intValue());
                    // Only the start of each shake is counted, and it is filed under the banner's
                    // phase.
                    if (camera.isShaking() && !shaking) {
                        if (p == 1) {
                            shakes++;
                        } else if (p >= 2) {
                            exitShakes++;
                        }
                    }
                    shaking = camera.isShaking();
                    int x = GameController.tempScene.player.posX;
                    // This counts 5 ms samples with x unchanged during the cutscene, not game
                    // ticks.
                    if (StageView.cutsceneRunning && x == lastX) {
                        frozenTicks++;
                    }
                    lastX = x;
                    if (p == 1 && !trainOnScreen) {
                        int[] screen = Phone.screen();
                        // This scans screen row 200, entries 48000 to 48239.
                        for (int i = 240 * 200; i < 240 * 201; i++) {
                            trainOnScreen |= screen[i] == 0x803030; // the carriage's red (tools/GenWorld trainStrip)
                        }
                    }
                } catch (NullPointerException e) {
                    // a stage is being built
                }
                Phone.sleep(5);
            }
        }
    }

    @Test
    public void lockedWithoutPayingThenTheTrainEntersShakesAndLeaves() {
        FullGame.startUnpaid();
        FullGame.toModeSelect();
        // The pause lets the mode select be drawn before its pixels are sampled.
        Phone.sleep(300);
        assertArrayEquals(new boolean[] {true, false, false, false}, LevelSettings.highlighted);
        // The thresholds leave room for pixels that happen to match or are drawn over.
        assertTrue("任务一 is open", lockShown(0) < 0.5);
        for (int k = 1; k < 4; k++) {
            assertTrue("mode " + k + " shows 未开放", lockShown(k) > 0.95);
        }
        Phone.press(Phone.RIGHT);
        // RIGHT selects mode 1, which is locked, so the soft key leaves the state at 10.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sleep(500);
        assertEquals("a locked mode does not start", 10, AppConfig.state);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4 && FullGame.menuPhase() == 3, 5000);

        FullGame.activate();
        FullGame.quitToMenu();
        FullGame.enterLevelType(1);
        // the full game has no tutorial overlay (GameScreen.setupLevelState makes one only without it)
        assertNull(GameController.tempScene.tutorial);
        assertEquals("the train strip", 660, ResourceLoader.trainImage.getImage(8).getWidth());

        GameController.tempScene.player.hitPoints = 5000; // the train is under test, not the bot's fighting
        TrainWatch watch = new TrainWatch();
        watch.start();
        try {
            // The finally stops the watcher even when the fight times out.
            Fight.until("stage (1,1)", () -> GameScreen.levelType == 1 && GameScreen.difficulty == 1, 70000);
        } finally {
            watch.stopped = true;
        }
        // enters when the view reaches x 720 (ScrollBanner.updateEnter), shakes three times as it speeds up
        assertTrue("entered at " + watch.enterViewX, watch.enterViewX >= 720 && watch.enterViewX < 800);
        assertTrue(watch.trainOnScreen);
        // Three shakes while the banner is in phase 1.
        assertEquals(3, watch.shakes);
        assertEquals(15, watch.maxSpeed);
        // the player stands still while it starts and while it stops (Player.handleInput)
        assertTrue(watch.frozenTicks > 10);
        // leaves past view x 2550, shaking twice as it slows down, and stops (phase 3)
        assertTrue("left at " + watch.exitViewX, watch.exitViewX > 2550);
        assertEquals(2, watch.exitShakes);
        assertEquals(3, watch.phase);
        assertTrue(LevelSettings.settingsOpen);
    }
}
