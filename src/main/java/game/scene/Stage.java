/*
 * Runs a multi-part boss whose layout depends on a static variant of 0, 1 or 2. The constructor
 * loads sprites and registers Trooper parts. Each update handles exit once partsLeft runs out, the
 * variant sprites, a downward entry slide, part movement, and finally recomputing part positions
 * through layoutX and layoutY. The variant, entry and defeat flags, partsLeft and the hit zone are
 * static, so every instance and other classes see the same values. paint draws nothing until the
 * entry starts, then draws the overlay, extra and marker sprites over the base sprite.
 */
package game.scene;

import com.main.GameController;
import com.engine.core.AppConfig;
import com.d.LevelManager;
import com.landerex.ScreenManager;
import app.game.actor.Actor;
import app.game.actor.Trooper;
import app.player.Hero;
import app.resource.ResourceLoader;
import game.screen.StageView;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Stage extends Layer {
    /** Boss variant: 0, 1 or 2. */
    public static int variant = 0;
    /**
     * Variant 0 uses this as the left part, placed leftOffset pixels left of posX; the other
     * variants use it as the central body at posX.
     */
    private Trooper bodySprite;
    private int bodyX, bodyY;
    private int leftOffset;

    /**
     * Used only by variant 0, as the right part, placed rightOffset pixels right of posX.
     */
    private Trooper rightSprite;
    private int rightX, rightY;
    private int rightOffset;

    // -------------------------------------------------------------------------
    // Movement / timing
    // -------------------------------------------------------------------------

    private boolean movingLeft = true;

    /** True until the boss first starts moving in; nothing is painted meanwhile. */
    private boolean waiting = true;

    // -------------------------------------------------------------------------
    // Segments (variants 1 and 2)
    // -------------------------------------------------------------------------

    /**
     * Variant 1 uses all four segments, variant 2 the first three.
     */
    private Trooper[] segments = new Trooper[4];
    /**
     * Variant 1 places segments leftward from segmentStartX; variant 2 spreads them around it.
     */
    private int segmentStartX, segmentY;

    /**
     * Variant 2: horizontal spread of the segments, swinging between 40 and 120.
     */
    private int armLength;

    /** Variant 2: set once the segments have come down to the body's height. */
    private boolean swinging = false;
    /**
     * Grows by 2 per update after the descent until it reaches 140. Segment i sits at
     * segmentStartX - swingOffset * (1 - i), so at 140 the three segments sit at -140, 0 and +140.
     */
    private int swingOffset;

    // -------------------------------------------------------------------------
    // Marker sprite (used in some variants)
    // -------------------------------------------------------------------------

    public boolean showExtra = false;
    /**
     * The extra sprite is animated and painted only while showExtra holds; the overlay sprite is
     * used by variant 1 only.
     */
    private ScreenManager extraSprite;
    private ScreenManager overlaySprite;
    private ScreenManager markerSprite;
    /**
     * The marker is drawn only during the exit, at one of a few fixed offsets chosen by
     * markerIndex.
     */
    private int markerOffsetX, markerOffsetY;
    private int markerIndex;
    private boolean markerShown = false;

    // -------------------------------------------------------------------------
    // Boss hit zone
    // -------------------------------------------------------------------------

    /** Half-width used for hit-detection of the boss body. */
    public int halfWidth = 30;
    /** Offset from actor center to the boss body's vertical center. */
    public int halfHeight = 35;

    /**
     * Written only for variant 0, in updatePositions. range widens the horizontal test in canHit
     * by 240 pixels on each side.
     */
    public static int zoneLeft, zoneTop, zoneRight, zoneBottom, range = 240;

    // -------------------------------------------------------------------------
    // Static state
    // -------------------------------------------------------------------------

    public static boolean entering = false;
    public static boolean defeated = false;
    /**
     * Set to the number of parts for the variant (2, 5 or 4). Once it is zero or below,
     * exitWhenDefeated starts the exit.
     */
    public static int partsLeft;

    // -------------------------------------------------------------------------
    // Constructor / init
    // -------------------------------------------------------------------------

    public Stage(int variant, int posX, int posY) {
        // This assigns the static field, so building a Stage changes the variant for every
        // instance and for canHit.
        this.variant = variant;
        this.posX = posX;
        this.posY = posY;
        // Layer 2 keeps the boss out of dismissFlyers, which removes only layer 1 actors.
        layer = 2;
        entering = true;
        defeated = false;
        initParts();
        setEnabled(false);
    }

    private void initParts() {
        sprite = ResourceLoader.copyBossData();
        markerSprite = ResourceLoader.copyBossData();
        // The marker is loaded by its own call and fixed to animation 13, so its cycle does not
        // follow the body's animation.
        markerSprite.selectAnimation(13);

        switch (variant) {
            case 0:
                sprite.selectAnimation(0);
                bodySprite = new Trooper(2, false);
                bodySprite.registerFirst();
                rightSprite = new Trooper(2, false);
                rightSprite.registerFirst();

                rightOffset = 80;
                leftOffset = 80;
                partsLeft = 2;
                break;

            case 1:
                sprite.selectAnimation(8);
                overlaySprite = ResourceLoader.copyBossData();
                overlaySprite.selectAnimation(15);

                bodySprite = new Trooper(2, false);
                bodySprite.register();

                // The loop counts from 3 down to 0; segments 0 and 1 get true as the second
                // argument, and segments 2 and 3 get false.
                for (int i = 4; --i >= 0; ) {
                    if (i != 3 && i != 2) {
                        segments[i] = new Trooper(7, true);
                    } else {
                        segments[i] = new Trooper(7, false);
                    }
                    segments[i].registerFirst();
                }

                partsLeft = 5;
                break;

            case 2:
                sprite.selectAnimation(9);
                bodySprite = new Trooper(2, false);
                bodySprite.register();

                for (int i = 3; --i >= 0; ) {
                    // Variant 2 segments start inactive and become active only when swingOffset
                    // reaches 140 in updatePositions.
                    segments[i] = new Trooper(10, false);
                    segments[i].registerFirst();
                    segments[i].active = false;
                }

                extraSprite = ResourceLoader.copyBossData();
                extraSprite.selectAnimation(14);
                armLength = 80;
                partsLeft = 4;
                break;
        }

        // Both layouts run here so that all part coordinates are set before the first update.
        layoutX();
        layoutY();
    }

    // =========================================================================
    // Per-frame update
    // =========================================================================

    @Override
    public void update() {
        // This runs first, so the exit continues even on updates that touchSprites cuts short.
        exitWhenDefeated();
        // Outside the entry and while the extra sprite is hidden, a true result from touchSprites
        // skips the rest of the update, including movement.
        if (!entering && !showExtra && touchSprites()) return;

        super.update();

        switch (variant) {
            case 1:
                overlaySprite.navigate(false);
                break;
            case 2:
                // Turns the extra sprite on once partsLeft is between 1 and 3, and off at 0. For
                // example, a drop from 4 to 3 shows it.
                if (!showExtra && partsLeft <= 3 && partsLeft > 0) {
                    showExtra = true;
                } else if (partsLeft == 0) {
                    showExtra = false;
                }
                if (showExtra) extraSprite.navigate(false);
                break;
        }

        // During entry, the boss moves down 1 pixel per update while posY - 90 is above viewY -
        // topMargin. The first update where that fails clears entering, and after that
        // moveSegments runs.
        if (posY - 90 < LevelManager.getLevel(LevelManager.currentLevel).viewY - AppConfig.topMargin && entering) {
            // Wait while the player is still left of the boss
            if (GameController.tempScene.player.posX < posX && waiting) return;
            // Once cleared, later updates no longer wait for the player, and paint starts drawing.
            waiting = false;
            posY++;
        } else if (entering) {
            entering = false;
        }

        if (!entering) moveSegments();
        updatePositions();
    }

    /** Recomputes absolute positions for all sub-sprites based on current sub-pattern. */
    private void updatePositions() {
        // During entry only the heights follow posY; afterwards only the horizontal positions
        // follow posX, so the parts keep the heights they had when entry ended.
        if (Stage.entering) {
            layoutY();
        } else {
            layoutX();
        }

        switch (variant) {
            case 0:
                bodySprite.setPosition(bodyX, bodyY);
                rightSprite.setPosition(rightX, rightY);
                zoneLeft = posX - halfWidth;
                zoneTop = posY - halfHeight;
                zoneRight = posX + halfWidth;
                // canHit reads only zoneLeft, zoneRight and zoneTop.
                zoneBottom = posY - halfHeight;
                break;

            case 1:
                bodySprite.setPosition(bodyX, bodyY);
                for (int i = 4; --i >= 0; ) {
                    // Segments are spaced 160 pixels apart leftward from segmentStartX = posX +
                    // 240, so segment 0 is at posX + 240 and segment 3 at posX - 240.
                    int xStagger = -160 * i;
                    segments[i].setPosition(segmentStartX + xStagger, segmentY);
                }
                break;

            case 2:
                bodySprite.setPosition(bodyX, bodyY);
                // Below 4 parts, the segments drop 2 pixels per update from posY to bodyY = posY +
                // 50, which takes 25 updates. Then the swing starts.
                if (partsLeft < 4) {
                    if (segmentY < bodyY) {
                        segmentY += 2;
                        if (segmentY >= bodyY) swinging = true;
                    }
                    if (swinging) {
                        swingOffset += 2;
                        if (swingOffset >= 140) {
                            for (int i = 3; --i >= 0; ) segments[i].active = true;
                            swinging = false;
                        }
                    }
                    for (int i = 3; --i >= 0; ) {
                        segments[i].setPosition(
                                segmentStartX - swingOffset * (-i + 1),
                                segmentY);
                    }
                }
                break;
        }
    }

    private void layoutX() {
        switch (variant) {
            case 0:
                // With both offsets starting at 80, each leftward step moves the left part 2
                // pixels in and the right part 4 pixels out.
                bodyX = posX - leftOffset;
                rightX = posX + rightOffset;
                break;
            case 1:
                bodyX = posX;
                segmentStartX = posX + 240;
                break;
            case 2:
                bodyX = posX;
                // armLength swings between about 40 and 120, so segmentStartX ranges from about
                // posX - 30 to posX + 50.
                segmentStartX = posX + armLength - 70;
                break;
        }
    }

    private void layoutY() {
        switch (variant) {
            case 0:
                bodyY = posY + 40;
                rightY = posY + 40;
                break;
            case 1:
                bodyY = posY + 50;
                segmentY = posY + 10;
                break;
            case 2:
                bodyY = posY + 50;
                segmentY = posY;
                break;
        }
    }

    /** Moves segments left/right each tick based on movingLeft flag. */
    private void moveSegments() {
        switch (variant) {
            case 0:
                // Ping-pong movement: leftOffset falls by 2 until it drops below 0, then rises
                // until it passes 180, while rightOffset moves 4 pixels the opposite way.
                if (movingLeft) {
                    leftOffset -= 2;
                    rightOffset += 4;
                    if (leftOffset < 0) movingLeft = false;
                } else {
                    leftOffset += 2;
                    rightOffset -= 4;
                    if (leftOffset > 180) movingLeft = true;
                }
                break;

            case 1:
                // The boss drifts 2 pixels per update, reversing once it is more than 50 pixels
                // from viewX + centerOffset on either side.
                if (movingLeft) {
                    posX -= 2;
                    if (posX < LevelManager.getLevel(LevelManager.currentLevel).viewX + AppConfig.centerOffset - 50) movingLeft = false;
                } else {
                    posX += 2;
                    if (posX > LevelManager.getLevel(LevelManager.currentLevel).viewX + AppConfig.centerOffset + 50) movingLeft = true;
                }
                break;

            case 2:
                // With all 4 parts left, the whole boss drifts like variant 1. Below 4 parts, posX
                // stays put and only armLength swings between 40 and 120.
                if (movingLeft && partsLeft < 4) {
                    armLength -= 2;
                    if (armLength < 40) movingLeft = false;
                } else if (partsLeft < 4) {
                    armLength += 2;
                    if (armLength > 120) movingLeft = true;
                } else if (partsLeft == 4) {
                    if (movingLeft) {
                        posX -= 2;
                        if (posX < LevelManager.getLevel(LevelManager.currentLevel).viewX + AppConfig.centerOffset - 50) movingLeft = false;
                    } else {
                        posX += 2;
                        if (posX > LevelManager.getLevel(LevelManager.currentLevel).viewX + AppConfig.centerOffset + 50) movingLeft = true;
                    }
                }
                break;
        }
    }

    // =========================================================================
    // Level scrolling and death/deactivation
    // =========================================================================

    /** Once partsLeft has run out, moves the boss off screen and removes it. */
    private void exitWhenDefeated() {
        // Variant 0 first removes the layer 1 actors and rises; variant 1 rises; variant 2 sinks
        // until it passes the bottom of the screen.
        if (partsLeft <= 0) {
            switch (variant) {
                case 0:
                    dismissFlyers();
                    posY--;
                    updateMarker();
                    if (posY < LevelManager.getLevel(LevelManager.currentLevel).viewY - 50) removeFromScene();
                    break;
                case 1:
                    posY--;
                    updateMarker();
                    if (posY < LevelManager.getLevel(LevelManager.currentLevel).viewY - 50) {
                        defeated = false;
                        StageView.cutsceneRunning = false;
                        removeFromScene();
                        // Returning here skips the line that sets defeated, so for variants 1 and
                        // 2 defeated stays false after removal. Variant 0 leaves it true.
                        return;
                    }
                    break;
                case 2:
                    posY++;
                    updateMarker();
                    if (posY > LevelManager.getLevel(LevelManager.currentLevel).viewY + AppConfig.screenHeight) {
                        defeated = false;
                        StageView.cutsceneRunning = false;
                        removeFromScene();
                        return;
                    }
                    break;
            }
            if (!defeated) defeated = true;
        }
    }

    /** Cycles the marker sprite through positions 0–4, one per finished animation. */
    private void updateMarker() {
        if (!markerShown) {
            // The offset is chosen once per marker cycle, when the marker is not yet shown.
            setMarkerOffset(markerIndex);
            markerShown = true;
        }
        if (markerSprite.getCurrent().isFinished()) {
            markerShown = false;
            markerIndex++;
            // markerIndex wraps over 0 to 4, but setMarkerOffset has no case for 4, so index 4
            // reuses the offset of index 3.
            if (markerIndex > 4) markerIndex = 0;
        }
        markerSprite.navigate(false);
    }

    private void setMarkerOffset(int pattern) {
        switch (pattern) {
            case 0: markerOffsetX = -50; markerOffsetY = -30; break;
            case 1: markerOffsetX = 50;  markerOffsetY = -20; break;
            case 2: markerOffsetX = -50; markerOffsetY = 30;  break;
            case 3: markerOffsetX = 50;  markerOffsetY = 20;  break;
        }
    }

    // =========================================================================
    // Paint
    // =========================================================================

    @Override
    public void paint(Graphics g) {
        // Nothing is drawn until the entry slide has begun.
        if (waiting) return;
        super.paint(g);
        // Extra sprites are drawn at the boss position relative to the current level view, and
        // drawn after the base paint so they appear on top.
        if (variant == 1)
            overlaySprite.paintCurrent(g,
                    posX - LevelManager.getLevel(LevelManager.currentLevel).viewX,
                    posY - LevelManager.getLevel(LevelManager.currentLevel).viewY);
        if (showExtra)
            extraSprite.paintCurrent(g,
                    posX - LevelManager.getLevel(LevelManager.currentLevel).viewX,
                    posY - LevelManager.getLevel(LevelManager.currentLevel).viewY);
        // markerShown becomes true only in updateMarker, which runs during the exit, so the marker
        // is drawn only then.
        if (markerShown)
            markerSprite.paintCurrent(g,
                    posX - LevelManager.getLevel(LevelManager.currentLevel).viewX + markerOffsetX,
                    posY - LevelManager.getLevel(LevelManager.currentLevel).viewY + markerOffsetY);
    }

    // =========================================================================
    // State
    // =========================================================================

    @Override
    public boolean hurtsOnContact() {
        // Contact with the boss itself never hurts.
        return false;
    }

    private void dismissFlyers() {
        Vector actors = GameController.tempScene.actors;
        // Walks from the end so that, if a removal shrinks the vector, the indexes still to be
        // visited are not shifted.
        for (int i = actors.size(); --i >= 0; ) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.layer == 1) a.removeFromScene();
        }
    }

    /**
     * Hit test against the zone of the variant 0 boss body; always false
     * for the player.
     */
    public static boolean canHit(int x, int y, Hero hero) {
        // The player's own hero never passes. For others, the point must be within range of the
        // zone horizontally and at or above zoneTop, and only while the variant is 0.
        if (hero == GameController.tempScene.player) return false;
        return variant == 0
                && x > zoneLeft - range
                && x < zoneRight + range
                && y <= zoneTop;
    }

}
