/*
 * Checks stage (0,0) in one session, with the tests run in name order: a the map and camera as
 * loaded, b each key the tutorial asks for, c a lost life revived on the spot, and d a fall into
 * the pit that ends the stage at the result page. Positions come from the public fields of the
 * player and camera, the tutorial step and overlays come from the Play helpers, and the health bar
 * is checked by reading a pixel of the last drawn frame.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screen.ResultScreen;
import app.screen.StageMenu;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage (0,0) from the mode select: the scene and its map, the player's keys as the tutorial asks for them (walk 4/6,
 * jump 2, lie down 8, jump 1/3, fire 5 with the pistol's shot); a lost life and the revive question (确定 revives a
 * trial on the spot; its 返回 is in TrialActivationOfferTest); then the pit, which kills outright.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {
    /** A pixel inside the health bar, 80 of its 87 px from its left end. */
    static final int HEALTH_X = 67 + 80, HEALTH_Y = 12;

    @BeforeClass
    public static void enterFirstStage() {
        // Unlike other suites this stops at the stage's start, before any tutorial step, so test a
        // sees step 0.
        Play.toFirstStage();
    }

    @Test
    public void a_stageZeroZeroLoadsWithThePlayerOnTheFloorAndTheCameraOnHim() {
        assertEquals(0, GameScreen.levelType);
        assertEquals(0, GameScreen.difficulty);
        // With 36 px tiles, 56 tiles give 56 × 36 = 2016 px.
        assertEquals("56 tiles of 36", 2016, Play.scene().camera.getLevelWidth());
        // 252 = 7 × 36, the left edge of tile column 7.
        assertEquals("the start cell", 252, Play.player().posX);
        assertEquals("the floor", 324, Play.player().posY);
        // 40 + 320 screen pixels = 360, the map's height of 10 tiles.
        assertEquals("the view's bottom is the map's", 40, Play.scene().camera.getViewY());
        // A third of the 240 px screen is 80, and 252 − 80 = 172.
        assertEquals("the player a third into the screen", 172, Play.scene().camera.getViewX());
        assertEquals("the tutorial asks to walk left", 0, Play.step());
    }

    @Test
    public void b_walkJumpLieDownAndFireAsTheTutorialAsks() {
        int viewX = Play.scene().camera.getViewX();
        Phone.holdUntil('4', "step 0: walk left", () -> Play.step() == 1, 5000);
        // Walking left starts from 252, so any x below 200 means the walk happened.
        assertTrue(Play.player().posX < 200);
        assertEquals("facing left", 0, Play.player().facing);
        assertTrue("the camera follows", Play.scene().camera.getViewX() < viewX);

        Phone.holdUntil('6', "step 1: walk right", () -> Play.step() == 2, 5000);
        assertTrue(Play.player().posX > 205);
        assertEquals(1, Play.player().facing);

        int x = Play.player().posX;
        Phone.press('2');
        Phone.waitFor("off the floor", () -> Play.player().posY < 300, 1000);
        Phone.waitFor("landed", () -> Play.player().animState == 0, 3000);
        assertEquals("2 jumps straight up", x, Play.player().posX);
        assertEquals(324, Play.player().posY);
        assertEquals(3, Play.step());

        // The key is pressed through the display directly instead of with holdUntil, so animState
        // can be checked while 8 is still down.
        Phone.display().keyPressed('8');
        Phone.waitFor("lying down", () -> Play.player().animState == 6, 1000);
        assertEquals("the prone animation", 6, Play.player().sprite.currentIndex);
        Phone.display().keyReleased('8');
        assertEquals(4, Play.step());

        Phone.press('1');
        Phone.waitFor("landed", () -> Play.player().animState == 0, 3000);
        // x is taken before the straight jump on 2, and that jump keeps x, so a landing more than
        // 60 px left comes from the 1 key alone.
        assertTrue("1 jumps to the left", Play.player().posX < x - 60);
        assertEquals(0, Play.player().facing);
        assertEquals(5, Play.step());

        x = Play.player().posX;
        Phone.press('3');
        Phone.waitFor("landed", () -> Play.player().animState == 0, 3000);
        assertTrue("3 jumps to the right", Play.player().posX > x + 60);
        assertEquals(1, Play.player().facing);
        assertEquals(6, Play.step());

        // 5 is held by hand so that the shot can be found and watched moving while it is still on
        // screen.
        Phone.display().keyPressed('5');
        Phone.waitFor("the pistol's shot (bullet_data 0)", () -> shot() != null, 2000);
        app.sprite.Player shot = shot();
        int shotX = shot.offsetX;
        Phone.waitFor("the shot flying right", () -> shot.offsetX > shotX, 500);
        Phone.display().keyReleased('5');
        Phone.waitFor("step 7: to the gate", () -> Play.step() == 7, 1000);
    }

    @Test
    public void c_aLostLifeTheHealthBarEmptiesAndConfirmRevivesOnTheSpot() {
        int full = Play.pixel(HEALTH_X, HEALTH_Y);
        // Setup: 200 hit points take minutes of the riflemen's shots; leave one. Then walk right into their fire.
        Play.player().hitPoints = 1;
        // 200 ms lets a frame be drawn with the new hit points before the pixel is read.
        Phone.sleep(200);
        assertNotEquals("the health bar empties", full, Play.pixel(HEALTH_X, HEALTH_Y));
        // The player walks right into the riflemen's fire until the revive StageMenu opens; 30 s
        // allows for their fire rate.
        Phone.holdUntil('6', "the revive question", () -> Play.overlay() instanceof StageMenu, 30000);
        assertEquals(4, Fields.get(Play.overlay(), "level"));
        assertEquals("dying", 21, Play.player().animState);
        int x = Play.player().posX;
        // On this StageMenu the right soft key confirms.
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(Play.overlay());
        assertEquals("a trial revives for nothing, with full health", 200, Play.player().hitPoints);
        assertEquals(0, Play.player().animState);
        assertEquals("on the spot", x, Play.player().posX);
        assertTrue("blinking for a while", Play.player().hurt);
        // Another pause for a redraw, so the pixel shows the restored health.
        Phone.sleep(200);
        assertEquals("the health bar full again", full, Play.pixel(HEALTH_X, HEALTH_Y));
    }

    @Test
    public void d_thePitKillsWithNoReviveThenTheModeSelect() {
        // This stops 50 px short of the pit at 1066. The empty pit list means no planned jumps,
        // but the wall at 864 is still jumped when it blocks the player.
        Play.walkRightTo(Play.PIT_00 - 50, new int[0], 30000);
        // A posY below the floor's 324 means the player is falling into the pit.
        Phone.holdUntil('6', "falling", () -> Play.player().posY > 324, 3000);
        Phone.waitFor("the result page", () -> Play.overlay() instanceof ResultScreen, 5000);
        assertEquals("dead", 21, Play.player().animState);
        // While the player is dead, posY is clamped to the view's bottom edge, not left at the
        // pit's depth.
        assertEquals("held at the screen's bottom", Play.scene().camera.getViewY() + AppConfig.screenHeight,
            Play.player().posY);
        assertEquals("lost: no bonus", false, Fields.get(Play.overlay(), "bonusEnabled"));
        assertTrue("the rifleman behind the wall shot and counted", ResultScreen.kills >= 1);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the mode select", () -> AppConfig.state == 10, 3000);
        // Leaving the result page drops the scene, so GameController.tempScene becomes null.
        assertNull(GameController.tempScene);
        assertEquals("the kills start again", 0, ResultScreen.kills);
    }

    /**
     * Returns the first layer that is an app.sprite.Player drawn with frame 0, which is taken to
     * be the pistol's shot, or null if there is none; the scan is linear over scene().layers.
     */
    static app.sprite.Player shot() {
        for (int i = 0; i < Play.scene().layers.size(); i++) {
            Object o = Play.scene().layers.elementAt(i);
            if (o instanceof app.sprite.Player && ((app.sprite.Player) o).sprite.currentIndex == 0) {
                return (app.sprite.Player) o;
            }
        }
        return null;
    }
}
