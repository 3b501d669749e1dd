package com.landerex;

import com.engine.core.AppConfig;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet suite in a headless MicroEmulator and presses its keys as a player would. */
public final class Phone {
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int STAR = '*', POUND = '#';

    private Phone() {
    }

    /** Starts the game and waits until the loop is running. */
    public static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/sta.jad",
            "--resizableDevice", "240", "320", "com.landerex.STA"});
        waitFor("the loop to start", () -> AppConfig.state >= 0, 10000);
    }

    /** Starts the game and answers the sound question with the given soft key; returns at the main menu. */
    public static void startToMenu(int soundAnswer) {
        start();
        waitFor("the sound question", () -> AppConfig.state == 2, 15000);
        press(soundAnswer);
        waitFor("the main menu", () -> AppConfig.state == 4, 5000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key press as a short tap: down for two ticks, then up. */
    public static void press(int key) {
        hold(key, 150);
    }

    public static void hold(int key, int millis) {
        display().keyPressed(key);
        sleep(millis);
        display().keyReleased(key);
        sleep(150);
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition c, int millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                if (c.holds()) {
                    return;
                }
            } catch (NullPointerException e) {
                // the scene is being built
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + AppConfig.state + ")");
            }
            sleep(20);
        }
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** As start(), with the record store in memory: the test begins with no saved progress and its saves (a purchase,
     *  unlocked level types) reach no other test class. */
    public static void startInMemory() {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", "target/sta.jad",
            "--resizableDevice", "240", "320", "com.landerex.STA"});
        waitFor("the loop to start", () -> AppConfig.state >= 0, 10000);
    }

    /** The screen as last drawn (the game's off-screen buffer), as 0xRRGGBB pixels, row by row. */
    public static int[] screen() {
        Object canvas = display().getCurrent();
        javax.microedition.lcdui.Image buffer = (javax.microedition.lcdui.Image) Fields.get(canvas, "buffer");
        int[] rgb = new int[240 * 320];
        buffer.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }
}
