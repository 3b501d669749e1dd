package com.landerex;

import app.game.actor.Actor;
import app.game.player.Player;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import java.util.Vector;

/**
 * Level type 0 sessions: into stage (0,0) from the title menu, the first steps of its tutorial, walking and fighting
 * through a stage by keys, and the screen's pixels for the HUD.
 */
final class Play {
    /** Stage (0,0): the wall (tile column 24) and the pit (columns 31-32) of its gameplay layer. */
    static final int WALL_00 = 864, PIT_00 = 1116;

    private Play() {
    }

    static GameScreen scene() {
        return GameController.tempScene;
    }

    static Player player() {
        return scene().player;
    }

    /** The running tutorial's step (app.player.Stage.step). */
    static int step() {
        // The cast needs the field to come back as an Integer, so the tutorial's step has to stay
        // an int.
        return ((Integer) Fields.get(scene().tutorial, "step")).intValue();
    }

    /** The dialog on top of the stage, or null. */
    static Object overlay() {
        Vector v = scene().overlays;
        // The last element is the dialog on top. The empty check gives null where lastElement
        // would throw.
        return v.isEmpty() ? null : v.lastElement();
    }

    static boolean grounded() {
        // The states 0, 2 and 6 count as standing on the ground; 6 is the lying-down state that
        // PlayerTest checks.
        return player().animState == 0 || player().animState == 2 || player().animState == 6;
    }

    /** From a fresh start, music off: 开始游戏, mission 1; returns when stage (0,0) runs, its title banner gone. */
    static void toFirstStage() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        // Phase 2 is the press-5 prompt. The first 5 leaves it for the items (phase 3), and the
        // second 5 picks the highlighted item.
        Phone.waitFor("the press-5 prompt", () -> StartTest.menuPhase() == 2, 8000);
        Phone.press('5');
        Phone.waitFor("the menu items", () -> StartTest.menuPhase() == 3, 2000);
        Phone.press('5');
        Phone.waitFor("mode select", () -> AppConfig.state == 10, 3000);
        // The right soft key on the mode select starts the highlighted mode, which on a fresh
        // start is mission 1.
        Phone.press(Phone.SOFT_RIGHT);
        // A player alone is not enough: the wait also needs no popups, so the stage's title banner
        // has gone before the keys start.
        Phone.waitFor("stage (0,0)", () -> AppConfig.state == 9 && scene() != null && scene().player != null
            && GameScreen.popups.isEmpty(), 15000);
    }

    /** The (0,0) tutorial's steps 0-6 by the keys it asks for: hold 4, hold 6, 2, hold 8, 1, 3, hold 5. */
    static void firstTutorialSteps() {
        Phone.holdUntil('4', "tutorial step 0: walk left", () -> step() == 1, 5000);
        Phone.holdUntil('6', "tutorial step 1: walk right", () -> step() == 2, 5000);
        // Each jump is waited out to the ground before the next key, so that key acts on a
        // standing player.
        Phone.press('2');
        Phone.waitFor("tutorial step 2: jump", () -> step() == 3, 1000);
        Phone.waitFor("landed", () -> player().animState == 0, 3000);
        Phone.holdUntil('8', "tutorial step 3: lie down", () -> step() == 4, 3000);
        Phone.press('1');
        Phone.waitFor("tutorial step 4: jump left", () -> step() == 5, 1000);
        Phone.waitFor("landed", () -> player().animState == 0, 3000);
        Phone.press('3');
        Phone.waitFor("tutorial step 5: jump right", () -> step() == 6, 1000);
        Phone.waitFor("landed", () -> player().animState == 0, 3000);
        Phone.holdUntil('5', "tutorial step 6: fire", () -> step() == 7, 3000);
    }

    /** A live enemy on the screen, or null. */
    static Actor enemyOnScreen() {
        Vector v = scene().actors;
        int viewX = scene().camera.getViewX();
        for (int i = 0; i < v.size(); i++) {
            Actor a = (Actor) v.elementAt(i);
            // An enemy counts only if it is not dying and has spawned (its timer past its delay).
            // Its x must lie strictly inside the view, and it must be below the view's top.
            if (!a.isDying() && a.spawnTimer > a.spawnDelay && a.posX > viewX && a.posX < viewX + AppConfig.screenWidth
                && a.posY > scene().camera.getViewY()) {
                return a;
            }
        }
        return null;
    }

    /** Turns to the enemy (a tap on 4 or 6) and holds 5 until it dies. */
    static void shoot(Actor enemy, int millis) {
        // facing 0 is left. The player turns only when the enemy's side differs from the facing;
        // an enemy at the player's own x counts as on the right.
        if ((enemy.posX < player().posX) != (player().facing == 0)) {
            Phone.press(enemy.posX < player().posX ? '4' : '6');
        }
        Phone.holdUntil('5', "the enemy at " + enemy.posX + " dead", () -> enemy.isDying(), millis);
    }

    /** Shoots every enemy left on the screen, turning to each. */
    static void clearScreen(int millis) {
        long end = System.currentTimeMillis() + millis;
        for (Actor enemy = enemyOnScreen(); enemy != null; enemy = enemyOnScreen()) {
            // All shots share one deadline, but each still gets at least 1000 ms. The loop can
            // therefore run past millis, and it ends only when no enemy is left or a shot times
            // out.
            shoot(enemy, (int) Math.max(1000, end - System.currentTimeMillis()));
        }
    }

    /**
     * Walks right (6) until the player is at x, or a popup (a banner, the transition) stops the stage: an enemy that
     * comes on screen is shot first; a wall that stops the player, and the given pits, are jumped over with 3.
     */
    static void walkRightTo(int x, int[] pits, int millis) {
        // The loop also ends when a popup appears, so the caller must check where the player
        // stopped.
        long end = System.currentTimeMillis() + millis;
        while (player().posX < x && GameScreen.popups.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the player did not get to x " + x + ": at " + player().posX);
            }
            Actor enemy = enemyOnScreen();
            if (enemy != null) {
                shoot(enemy, 8000);
                // Going back to the top rechecks the deadline, the popups and the position after
                // every kill.
                continue;
            }
            boolean pitAhead = false;
            for (int i = 0; i < pits.length; i++) {
                // A pit is ahead within 44 px to its left: for the pit at 1116, that is x 1072 to
                // 1115.
                pitAhead |= player().posX >= pits[i] - 44 && player().posX < pits[i];
            }
            int before = player().posX;
            if (!pitAhead) {
                // Each round walks for 240 ms at most.
                Phone.hold('6', 240);
            }
            // If a 240 ms walk left x unchanged while grounded, a wall is taken to be in the way,
            // and 3 jumps it.
            if (pitAhead || player().posX == before && grounded()) {
                Phone.press('3');
                Phone.waitFor("landed", () -> grounded(), 3000);
            }
        }
    }

    /** The stage's gate (app.sprite.Walker), or null. */
    static app.sprite.Walker gate() {
        for (int i = 0; i < scene().layers.size(); i++) {
            if (scene().layers.elementAt(i) instanceof app.sprite.Walker) {
                return (app.sprite.Walker) scene().layers.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Shoots the gate down with the shotgun (form 3). The camera stops with the gate at the screen's right edge and a
     * shot that leaves the screen before it is drawn is gone: so first back off, then walk up to 140 px before the
     * gate's right edge, facing it, and fire from there.
     */
    static void shootGate(int millis) {
        final app.sprite.Walker gate = gate();
        // The gate's right edge in map pixels.
        final int right = gate.offsetX + gate.image.getWidth();
        long end = System.currentTimeMillis() + millis;
        while (gate.visible) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the gate still stands, " + gate.hits + " hits left");
            }
            // For a gate whose right edge is 2000, this backs off below x 1750, then fires from x
            // 1860 or more.
            Phone.holdUntil('4', "backing off", () -> player().posX < right - 250, 3000);
            Phone.holdUntil('6', "back towards the gate", () -> player().posX >= right - 140, 3000);
            // If 4 s of fire leave the gate standing, the loop backs off and walks up again until
            // the deadline.
            Phone.holdUntil('5', "the gate down", () -> !gate.visible, 4000);
        }
        // The gate leaves the layers only after it falls, some time after it stops being visible.
        Phone.waitFor("the gate fallen and gone", () -> gate() == null, 8000);
    }

    /** The colour of one pixel of the last frame the game drew. */
    static int pixel(int x, int y) {
        Object canvas = javax.microedition.lcdui.Display.getDisplay(AppConfig.midlet).getCurrent();
        org.microemu.device.j2se.J2SEMutableImage buffer =
            (org.microemu.device.j2se.J2SEMutableImage) Fields.get(canvas, "buffer");
        int[] rgb = new int[1];
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so callers compare RGB only.
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Setup: leaves the statics as the (0,0) tutorial leaves them (weapons unlocked, finished), makes this stage count
     * as (0,d-1) and puts the player on the map's right end: the game's own end-of-stage check then builds (0,d).
     */
    static void endStageInto(final int d) {
        LevelSettings.tutorialActive = true;
        for (int i = 1; i < 4; i++) {
            LevelSettings.enabled[i] = true;
            // Only weapons 1 to 3 are unlocked, each with its reward as starting ammo; weapon 0 is
            // left as it is.
            LevelSettings.startValues[i] = LevelSettings.rewards[i];
        }
        app.player.Stage.finished = true;
        // d must be at least 1: the stage counts as d-1, so the game's next stage is d.
        GameScreen.difficulty = d - 1;
        // The current scene is kept so that the wait can tell when a new one has been built.
        final Object first = scene();
        // The level width is the map's right end, which sets off the end-of-stage check.
        player().posX = scene().camera.getLevelWidth();
        Phone.waitFor("stage (0," + d + ")", () -> scene() != first && GameScreen.difficulty == d
            && GameScreen.popups.isEmpty(), 10000);
    }
}
