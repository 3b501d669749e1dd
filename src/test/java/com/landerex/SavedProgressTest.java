package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screen.MainMenu;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Saved progress: the game runs twice, each time in its own JVM with MicroEmulator's file record stores
 * under a fresh user.home, so the second run is a real restart that reads the store back in processTick.
 */
public class SavedProgressTest {
    @Test
    public void coinsWeaponsAmmoModesAndActivationSurviveARestart() throws Exception {
        // Each test gets a fresh home, so the store starts empty; both runs share it.
        File home = Files.createTempDirectory("sta-home").toFile();
        assertEquals("bought", run(home, "play"));
        // 5000 coins less the 1500 paid leave 3500.
        assertEquals("coins=3500 weapon1=true ammo1=50 mode2=true activated=true shopOpen=true", run(home, "read"));
    }

    /** Runs main(step) in a child JVM; returns its last line of output. */
    static String run(File home, String step) throws Exception {
        // Under Maven the test class path is surefire's; otherwise it is the JVM's own.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", cp, SavedProgressTest.class.getName(), step)
            .redirectErrorStream(true).start();
        String last = null;
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        // Output is read to the end before the wait, so the child cannot stall on a full pipe.
        // Only the last line is kept.
        for (String line; (line = r.readLine()) != null;) {
            last = line;
        }
        assertTrue(step + " ended", p.waitFor(60, TimeUnit.SECONDS));
        // On a failure, the child prints its stack trace and exits 1, and the message holds its
        // last line.
        assertEquals("exit code of " + step + ", last line: " + last, 0, p.exitValue());
        return last;
    }

    /** One life of the MIDlet in the child JVM. */
    public static void main(String[] args) {
        try {
            life(args[0]);
            // The parent checks the exit code: 0 only if the step returned.
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    static void life(String step) {
        // The file record stores are kept under user.home. The device is 240 × 320.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--propertiesjad", "target/sta.jad",
            "--resizableDevice", "240", "320", "com.landerex.STA"});
        Phone.waitFor("the sound question", () -> AppConfig.state == 2, 15000);
        if (step.equals("play")) {
            // Progress that takes minutes of play to earn: coins from the missions, mission 2 opened by
            // finishing mission 1, the full version activated (a paid order). Then a purchase by keys saves it.
            LevelSettings.counter = 5000;
            // These are set while the sound question is showing, before any menu reads them.
            LevelSettings.highlighted[1] = true;
            LevelSettings.settingsOpen = true;
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitFor("the press-5 prompt", () -> StartTest.menuPhase() == 2, 10000);
            Phone.press('5');
            // After the press-5 prompt, FIRE picks the first item.
            Phone.press(Phone.FIRE);
            Phone.waitFor("mode select", () -> AppConfig.state == 10, 3000);
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitFor("the mission", () -> AppConfig.state == 9 && GameScreen.popups.isEmpty(), 8000);
            Phone.press(Phone.SOFT_RIGHT); // 商店
            Phone.waitFor("the shop", () -> GameController.tempScene.overlays.lastElement() instanceof MainMenu, 2000);
            Phone.press(Phone.RIGHT); // the weapons page
            // The price of 1500 leaves 3500 of the 5000 coins.
            Phone.press(Phone.SOFT_RIGHT); // buy the first weapon for 1500 coins
            Phone.waitFor("the purchase", () -> LevelSettings.enabled[1], 2000);
            System.out.println("bought");
        } else {
            System.out.println("coins=" + LevelSettings.counter + " weapon1=" + LevelSettings.enabled[1]
                + " ammo1=" + LevelSettings.startValues[1] + " mode2=" + LevelSettings.highlighted[1]
                + " activated=" + LevelSettings.settingsOpen + " shopOpen=" + LevelSettings.soundOn);
        }
    }
}
