package com.landerex;

import static com.landerex.Play.scene;

import app.game.actor.Actor;
import game.screen.GameScreen;

/** Plays a stage with the keys a player uses: walks right, turns to shoot what is close, jumps when stuck. */
public final class Fight {
    private Fight() {
    }

    /** Whether the offers made in a stage (the mount, its energy) are taken; the billing stand-in must answer paid. */
    public static boolean takeOffers;

    public interface Goal {
        boolean reached();
    }

    /** The nearest live enemy within the view or a little behind it, or null. */
    static Actor nearestInView() {
        GameScreen s = scene();
        int viewX = s.camera.getViewX();
        Actor best = null;
        for (int i = 0; i < s.actors.size(); i++) {
            Actor a = (Actor) s.actors.elementAt(i);
            // Skips the boss (Stage) and enemies still waiting for their spawn. The window runs
            // from 300 px behind the view's left edge to 250 px past it.
            if (a.isDying() || a instanceof game.scene.Stage || (a.spawnDelay > 0 && a.spawnTimer <= a.spawnDelay) // not come yet
                || a.posX < viewX - 300 || a.posX > viewX + 250) {
                continue;
            }
            if (best == null || Math.abs(a.posX - s.player.posX) < Math.abs(best.posX - s.player.posX)) {
                best = a;
            }
        }
        return best;
    }

    /** Whether the floor goes on under x (not a pit). */
    static boolean floorAt(int x) {
        return scene().camera.isFloorAt(x, 330);
    }

    /** One step of play, 0.1-0.6 s, with the auto-aim on (it shoots what is in front or right above): stand under an
     *  enemy above, face one close by, otherwise walk right (or left to one left behind), jumping walls and pits. */
    public static void step() {
        GameScreen s = scene();
        Actor a = nearestInView();
        int x = s.player.posX;
        // the auto-aim (offered with the full game) finds no target while a boss comes (Player.findTarget): then the
        // player shoots by hand
        boolean auto = !game.scene.Stage.entering;
        if (s.player.autoMode != auto) {
            Phone.press('7');
        }
        // An enemy more than 60 px above: get under it, stepping only where the floor goes on that
        // way.
        if (a != null && a.posY < s.player.posY - 60) {
            if (Math.abs(a.posX - x) > 6 && floorAt(a.posX < x ? x - 20 : x + 20)) {
                Phone.hold(a.posX < x ? Phone.LEFT : Phone.RIGHT, 50);
            } else {
                Phone.sleep(100);
            }
            return;
        }
        // Within 45 px and above 30 hp: back off, but only where there is floor to back onto.
        if (a != null && Math.abs(a.posX - x) < 45 && a.hitPoints > 30 && floorAt(a.posX < x ? x + 40 : x - 40)) {
            Phone.hold(a.posX < x ? Phone.RIGHT : Phone.LEFT, 150); // too close for a shot: step back
            return;
        }
        if (a != null && Math.abs(a.posX - x) < 110) {
            // facing 0 is left. Turn only when the enemy is on the other side.
            if ((a.posX < x) != (s.player.facing == 0)) {
                Phone.hold(a.posX < x ? Phone.LEFT : Phone.RIGHT, 50);
            }
            if (s.player.autoMode) {
                Phone.sleep(300);
            } else {
                Phone.hold(Phone.FIRE, 300);
            }
            return;
        }
        if (a != null && a.posX < x) {
            if (!floorAt(x - 40) && s.player.isGrounded()) {
                Phone.press('1'); // a pit behind: jump it
            } else if (!floorAt(x - 80)) {
                Phone.hold(Phone.LEFT, 100); // a pit within a walk's reach: close in on its edge in short steps
                return;
            }
            Phone.hold(Phone.LEFT, 300); // left behind, off the screen
            return;
        }
        if (!floorAt(x + 40) && s.player.isGrounded()) {
            Phone.press('3'); // a pit ahead: jump it
        } else if (!floorAt(x + 80) || !floorAt(x + 120)) {
            Phone.hold(Phone.RIGHT, 150); // a pit within a walk's reach: close in on its edge in short steps
            return;
        }
        Phone.hold(Phone.RIGHT, a == null ? 800 : 400);
        // scene() is null during a transition. Not having moved while on the ground means a wall,
        // so jump and push on.
        if (scene() != null && scene().player.posX == x && scene().player.isGrounded()) {
            Phone.press('3');
            Phone.hold(Phone.RIGHT, 300);
        }
    }

    /** Plays until the goal holds. */
    public static void until(String what, Goal goal, int millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                // The goal is checked before each step, so a goal already met presses no key.
                if (goal.reached()) {
                    return;
                }
                // Steps are played only when no popup and no overlay is up.
                if (com.engine.core.AppConfig.state == 9 && GameScreen.popups.isEmpty() && scene().overlays.isEmpty()) {
                    step();
                } else if (com.engine.core.AppConfig.state == 9 && GameScreen.popups.isEmpty()
                    && scene().overlays.lastElement() instanceof app.screen.StageMenu) {
                    // the offer of the mount when a boss comes, or of its energy when spent: 确定 (then the purchase
                    // dialog) if the test takes them, else 返回
                    Phone.press(takeOffers ? Phone.SOFT_RIGHT : Phone.SOFT_LEFT);
                } else if (com.engine.core.AppConfig.state == 13 && takeOffers) {
                    Phone.press(Phone.SOFT_LEFT); // the purchase dialog's 确定, and 确定 on its answer (paid)
                    Phone.sleep(400);
                } else {
                    Phone.sleep(50);
                }
            } catch (NullPointerException e) {
                Phone.sleep(50);
            }
            // The deadline is checked after a step, so the run can overrun by one step, about a
            // second.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out playing until " + what + " (state " + com.engine.core.AppConfig.state
                    + ", stage " + GameScreen.levelType + "," + GameScreen.difficulty + ", at " + scene().player.posX
                    + " with " + scene().player.hitPoints + " hp, overlays " + scene().overlays + ")");
            }
        }
    }
}
