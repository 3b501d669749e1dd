package com.landerex;

import com.engine.core.AppConfig;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet suite in a headless MicroEmulator and presses its keys as a player would. */
public final class Phone {
    /**
     * Soft and direction keys use these negative codes; digits, * and # use their character codes,
     * as press('5') does.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int STAR = '*', POUND = '#';

    private Phone() {
    }

    /** Starts the game, its record stores in memory (saves don't reach ~/.microemulator), and waits for the loop. */
    public static void start() {
        // With record stores in memory every start is a fresh game, as ModeSelectTest assumes; the
        // 240 by 320 size matches the buffer that screen() reads.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/sta.jad", "--rms", "memory",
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
        // Each press takes 300 ms: 150 down, then 150 up.
        hold(key, 150);
    }

    public static void hold(int key, int millis) {
        display().keyPressed(key);
        sleep(millis);
        display().keyReleased(key);
        // The gap after the release keeps back-to-back presses apart, so they are taken as
        // separate presses.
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

    /**
     * The condition is tried before each deadline check, so it runs at least once even with 0
     * millis; polls every 20 ms.
     */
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
            // Rethrown unchecked so callers need no throws clause; the wait stops there.
            throw new RuntimeException(e);
        }
    }
    /** Holds a key down until the condition holds, then lets it go. */
    public static void holdUntil(int key, String what, Condition c, int millis) {
        display().keyPressed(key);
        try {
            waitFor(what, c, millis);
        } finally {
            // Let go in the finally, so a timed-out wait does not leave the key down for the next
            // test.
            display().keyReleased(key);
            sleep(150);
        }
    }

    /** True once the MIDlet has called notifyDestroyed: the emulator has gone back to its launcher. */
    public static boolean midletDestroyed() {
        // A null context also counts as destroyed.
        return MIDletBridge.getMIDletContext() == null || MIDletBridge.getMIDletContext().isLauncher();
    }

    /**
     * From the main menu: 开始游戏, then the task (0-3) on the mode select screen, entered with the right soft key;
     * returns when the stage runs (state 9, the start banner gone).
     */
    public static void enterStage(int task) {
        // The Byte is unboxed for the compare with 2.
        waitFor("the press-5 prompt", () -> ((Byte) Fields.getStatic(app.screen.GameScreen.class, "state")) == 2, 10000);
        press('5');
        waitFor("the menu items", () -> ((Byte) Fields.getStatic(app.screen.GameScreen.class, "state")) == 3, 2000);
        // The second '5', now on the items, chooses the highlighted 开始游戏.
        press('5');
        waitFor("the mode select", () -> AppConfig.state == 10, 3000);
        press(RIGHT, task);
        press(SOFT_RIGHT);
        // An empty popups list means the start banner has gone.
        waitFor("the stage", () -> AppConfig.state == 9 && game.screen.GameScreen.popups.isEmpty()
            && com.main.GameController.tempScene.player != null, 15000);
    }

    /** The dialog on top of the stage (shop, offer, pause screens), or null. */
    public static Object overlay() {
        java.util.Vector v = com.main.GameController.tempScene.overlays;
        // The last element is the one on top.
        return v.isEmpty() ? null : v.lastElement();
    }

    /** Waits for an in-game offer (app.screen.StageMenu) of the given level on top of the stage. */
    public static void waitForOffer(int level, int millis) {
        waitFor("the offer StageMenu(" + level + ")", () -> overlay() instanceof app.screen.StageMenu
            && ((Integer) Fields.get(overlay(), "level")) == level, millis);
    }

    /**
     * In the purchase dialog (state 13) for the given item: 确定 sends, then the result page is left with its key
     * (返回 after a failure, the left soft key after success; the billing stand-in answers unpaid unless a test set
     * it paid); returns back in the stage (state 9).
     */
    public static void sendPurchaseAndReturn(int item) {
        waitFor("the purchase dialog", () -> AppConfig.state == 13, 2000);
        if (com.main.GameController.renderer.itemIndex != item) {
            throw new AssertionError("purchase dialog for item " + com.main.GameController.renderer.itemIndex
                + ", expected " + item);
        }
        press(SOFT_LEFT);
        // Any actionType from 11 up is a result page; 12 is success, left with the left soft key,
        // and any other result with the right.
        waitFor("the result page", () -> com.main.GameController.renderer.actionType >= 11, 3000);
        press(com.main.GameController.renderer.actionType == 12 ? SOFT_LEFT : SOFT_RIGHT);
        waitFor("the stage again", () -> AppConfig.state == 9, 3000);
    }

    /** The screen as last drawn (the game's off-screen buffer), as 0xRRGGBB pixels, row by row. */
    public static int[] screen() {
        // The canvas's off-screen "buffer" is read by reflection, so it shows the last drawn
        // frame, not the panel.
        Object canvas = display().getCurrent();
        javax.microedition.lcdui.Image buffer = (javax.microedition.lcdui.Image) Fields.get(canvas, "buffer");
        int[] rgb = new int[240 * 320];
        buffer.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off so pixels compare as plain 0xRRGGBB values.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /** From the start into stage (0,0) of an activated game: settingsOpen written as a setup (the billing stand-in still answers unpaid). */
    public static void enterActivatedStage() {
        startToMenu(SOFT_RIGHT);
        // Written at the menu and before the stage is built, so stage (0,0) starts activated
        // without any purchase.
        game.screen.LevelSettings.settingsOpen = true;
        enterStage(0);
    }
}
