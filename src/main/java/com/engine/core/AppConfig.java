/*
 * A full-screen Canvas that runs the game loop on its own thread, about every 60 ms. Each frame
 * applies any queued state change, takes the input gathered since the last frame, updates and
 * renders the scene into an off-screen image, then shows it. Key and touch callbacks on the event
 * thread write only the "new" fields under the class lock, and takeInput moves them into the
 * per-frame fields. Touch areas turn taps into key masks, so a scene can treat a tap like a key.
 */
package com.engine.core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.landerex.Collision;
import com.main.GameController;

/**
 * 游戏画布：主循环、状态切换、按键与触屏
 */
public class AppConfig extends Canvas implements Runnable {
    public static final int screenWidth = 240;
    public static final int screenHeight = 320;
    public static final int centerX = 120;
    public static final int centerY = 160;
    public static final int centerOffset = 120;
    /** 镜头跟随时主角的屏幕x */
    public static final int focusOffset = 80;
    /** 敌人发现/射击距离 */
    public static final int viewDistance = 120;
    /** 主角前方的探测距离 */
    public static final int probeRange = 120;
    /** 镜头y = 主角y - edgeOffset */
    public static final int edgeOffset = 284;
    public static final int topMargin = 0;

    public static MIDlet midlet;
    public static Font font;
    public static int fontHeight;
    public static int lineHeight;
    /** 当前帧的画笔，只在render期间有效 */
    public static Graphics graphics;

    /** 当前状态，-1 = 尚未进入任何状态 */
    public static byte state = -1;
    public static int loadStep;
    /** 最近一次点中的触屏区域（调用者读后清零） */
    public static int pendingClick;

    /**
     * Frame period in milliseconds; run sleeps for whatever the frame did not use.
     */
    private static final int TICK = 60;

    /**
     * Set by changeState and cleared by applyState at the start of the next frame, so a scene is
     * never swapped in the middle of an update or render.
     */
    private static boolean changePending;
    private static byte nextState;
    private static byte nextArg;

    // 按键：本帧按下 / 按住 / 事件线程新按下（下一帧生效）
    private static int pressedKeys;
    private static int heldKeys;
    private static int newKeys;

    // 触屏：当前位置、是否按住；本帧点击及位置
    private static int touchX, touchY;
    private static boolean touchDown;
    private static boolean tapped, newTap;
    private static int tapX, tapY, newTapX, newTapY;
    /** 触屏区域 {keyMask, x, y, w, h} */
    private static Vector areas = new Vector();

    /**
     * Null until the first showNotify, which tells the first show apart from a resume and makes
     * pause do nothing before the loop exists.
     */
    private Thread thread;
    private boolean paused;
    /**
     * Every frame is drawn here and paint only copies it; the constructor fills it once with the
     * default colour so the first paint shows a filled screen.
     */
    private Image buffer = Image.createImage(screenWidth, screenHeight);

    public AppConfig(MIDlet m) {
        setFullScreenMode(true);
        midlet = m;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
        lineHeight = font.getHeight();
        buffer.getGraphics().fillRect(0, 0, screenWidth, screenHeight);
    }

    /** 首次显示时启动主循环；之后为恢复 */
    public void showNotify() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
            return;
        }
        // A showNotify that did not follow a pause changes nothing.
        if (!paused) {
            return;
        }
        // Keys held while hidden would otherwise stay held after the resume.
        resetKeys();
        GameController.resumeScene();
        Display2.play(GameController.musicTrack);
        paused = false;
    }

    protected void hideNotify() {
        pause();
    }

    /** 暂停：冻结场景并停止音乐 */
    public void pause() {
        if (thread == null || paused) {
            return;
        }
        paused = true;
        GameController.pauseScene();
        Display2.stop();
    }

    public void run() {
        GameController.init();
        while (true) {
            long start = System.currentTimeMillis();
            if (!paused) {
                // The state change runs before takeInput; since applyState clears newKeys, the
                // first frame of a new state gets no presses.
                if (changePending) {
                    applyState();
                }
                takeInput();
                GameController.update();
                graphics = buffer.getGraphics();
                GameController.render(graphics);
                // serviceRepaints waits until paint has copied the buffer, so the next frame does
                // not draw over an image still being shown.
                repaint();
                serviceRepaints();
                // A press or tap counts for one frame only; isHeld still sees a held key through
                // heldKeys.
                pressedKeys = 0;
                tapped = false;
            }
            // A 45 ms frame sleeps 15 ms; a 70 ms frame still sleeps 1 ms.
            long wait = TICK - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** 切换状态：下一帧开始时生效，切到当前状态则忽略 */
    public static void changeState(byte next, byte arg) {
        // A request for the current state is dropped, and a second request for the same queued
        // state changes nothing; a different target replaces the queued one, so the last call
        // wins.
        if (next == state || (changePending && next == nextState)) {
            return;
        }
        nextState = next;
        nextArg = arg;
        changePending = true;
    }

    private static void applyState() {
        changePending = false;
        // The old scene is cleared before state changes, and it is told which state comes next.
        GameController.clearCurrentScene(nextState);
        state = nextState;
        loadStep = nextArg;
        GameController.createScene();
        GameController.applyStateMusic();
        // The lock matches tap, which walks the areas on the event thread; scenes must register
        // their touch areas again after every change.
        synchronized (AppConfig.class) {
            areas.removeAllElements();
        }
        resetKeys();
    }

    /** 本帧按下了mask中的任一键 */
    public static boolean isPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    /** mask中的任一键按住中（本帧按下的也算） */
    public static boolean isHeld(int mask) {
        return ((heldKeys | pressedKeys) & mask) != 0;
    }

    /** 清除所有按键和触屏状态 */
    public static synchronized void resetKeys() {
        pressedKeys = 0;
        heldKeys = 0;
        newKeys = 0;
        touchDown = false;
        tapped = false;
        newTap = false;
        pendingClick = 0;
    }

    /** 把事件线程收到的按键/点击交给本帧 */
    private static synchronized void takeInput() {
        // Every key pressed between two frames shows up as pressed in this one, even when several
        // arrive together.
        pressedKeys = newKeys;
        newKeys = 0;
        tapped = newTap;
        tapX = newTapX;
        tapY = newTapY;
        newTap = false;
    }

    /**
     * A press sets both sets of bits and release clears only the held ones, so a press and release
     * between two frames still counts as one press.
     */
    private static synchronized void press(int mask) {
        newKeys |= mask;
        heldKeys |= mask;
    }

    private static synchronized void release(int mask) {
        heldKeys &= ~mask;
    }

    private static synchronized void tap(int x, int y) {
        touchX = x;
        touchY = y;
        touchDown = true;
        newTap = true;
        newTapX = x;
        newTapY = y;
        // Overlapping areas all add their masks to newKeys, and pendingClick keeps the mask of the
        // last matching area.
        for (int i = 0; i < areas.size(); i++) {
            int[] area = (int[]) areas.elementAt(i);
            if (Collision.pointInRect(x, y, area[1], area[2], area[3], area[4])) {
                newKeys |= area[0];
                pendingClick = area[0];
            }
        }
    }

    protected void keyPressed(int keyCode) {
        press(toMask(keyCode));
    }

    protected void keyReleased(int keyCode) {
        release(toMask(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        tap(x, y);
    }

    protected void pointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
    }

    protected void pointerReleased(int x, int y) {
        touchDown = false;
    }

    /** 键值 -> 位掩码 */
    private int toMask(int keyCode) {
        // Digit keys become bits 0 to 9, so '5' gives 32; star is bit 18, pound bit 19, and the
        // listed codes become bits 15 and 16.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
            case KEY_STAR:
                return 262144;
            case KEY_POUND:
                return 524288;
            case -6:
            case -21:
                return 32768;
            case -7:
            case -22:
                return 65536;
        }
        int action = 0;
        // getGameAction may throw for a code with no game action; such a code, like any unmatched
        // one, yields mask 0, so press and release then change nothing.
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        // Game actions become bits 10 to 14: UP 1024, DOWN 2048, LEFT 4096, RIGHT 8192, FIRE
        // 16384.
        switch (action) {
            case UP:
                return 1024;
            case DOWN:
                return 2048;
            case LEFT:
                return 4096;
            case RIGHT:
                return 8192;
            case FIRE:
                return 16384;
        }
        return 0;
    }

    /** 触点按住在区域内（本帧点下的也算） */
    public static boolean isTouched(int x, int y, int w, int h) {
        // Uses the latest pointer position, which drags keep updating, while isTouchIn uses the
        // tap position copied at frame start.
        return (touchDown || tapped) && Collision.pointInRect(touchX, touchY, x, y, w, h);
    }

    /** 本帧在区域内点下 */
    public static boolean isTouchIn(int x, int y, int w, int h) {
        return tapped && Collision.pointInRect(tapX, tapY, x, y, w, h);
    }

    /** 登记触屏区域：点中时等同按下keyMask，并记入pendingClick */
    public static synchronized void setTouchArea(int keyMask, int x, int y, int w, int h) {
        // There is one area per key mask, so registering the same mask again moves that area
        // instead of adding a second.
        int[] area = null;
        for (int i = 0; i < areas.size() && area == null; i++) {
            if (((int[]) areas.elementAt(i))[0] == keyMask) {
                area = (int[]) areas.elementAt(i);
            }
        }
        if (area == null) {
            area = new int[5];
            area[0] = keyMask;
            areas.addElement(area);
        }
        area[1] = x;
        area[2] = y;
        area[3] = w;
        area[4] = h;
    }

    /** 大端有符号short */
    public static short readShort(byte[] b, int off) {
        // Bytes 0xFF, 0xFE give -2; bytes 0x01, 0x00 give 256.
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    /** 过场震动 */
    public static void playTransition() {
        Display.getDisplay(midlet).vibrate(300);
    }
}
