/*
 * Plays the first stage of the game by keys across three tests that JUnit runs in name order (a,
 * b, c), all in one game session opened once by the @BeforeClass method. Each test starts where
 * the previous one stopped, so the order matters. Test a leaves the player at the gate with the
 * tutorial finished and weapon 3 in hand. Test b needs the gate that a reached, and test c's kill
 * count of 3 adds one to a's 2. The static game fields read here (ResultScreen.kills,
 * Walker.gateRightX, LevelSettings, Player.form) carry over from test to test.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.screen.ResultScreen;
import app.sprite.Walker;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage (0,0) played through by keys: the riflemen shot on the way, the camera held at the gate, the tutorial's gate
 * steps (the weapons unlocked, # for the next one), the gate shot down, then off the right end into stage (0,1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStageTest {
    /**
     * GATE_CENTRE is the x the player may not pass while the gate stands, and GATE_RIGHT is what
     * Walker.gateRightX holds then. The camera check below expects 1670 - 240 = 1430.
     */
    static final int GATE_CENTRE = 1650, GATE_RIGHT = 1670;

    @BeforeClass
    public static void enterFirstStage() {
        // Runs once for the class, so all three tests share this session and the tutorial steps
        // already taken here.
        Play.toFirstStage();
        Play.firstTutorialSteps();
    }

    @Test
    public void a_theCameraStopsAtTheGateWhichHoldsThePlayerAndTheTutorialUnlocksTheWeapons() {
        Play.walkRightTo(1560, new int[] {Play.PIT_00}, 40000);
        // ResultScreen.kills counts for the whole session, so it reads 2 here and 3 by the end of
        // test c.
        assertEquals("both riflemen shot", 2, ResultScreen.kills);
        assertTrue(Play.gate() != null);
        assertEquals(GATE_RIGHT, Walker.gateRightX);

        // The HUD pixel is read before the gate step so that it can be compared once the tutorial
        // has put a weapon in hand.
        int weaponPanel = Play.pixel(200, 15);
        Phone.holdUntil('6', "the tutorial's gate step", () -> Play.step() == 8, 3000);
        // With the gate standing, the view's x is held at 1670 - 240 = 1430.
        assertEquals("the camera stops at the gate", GATE_RIGHT - 240, Play.scene().camera.getViewX());
        assertTrue(LevelSettings.tutorialActive);
        assertTrue(LevelSettings.enabled[1] && LevelSettings.enabled[2] && LevelSettings.enabled[3]);
        assertEquals(500, LevelSettings.startValues[3]);
        // The 200 ms pause lets the HUD redraw before its pixel is compared again.
        Phone.sleep(200);
        assertTrue("the HUD shows the weapon in hand", Play.pixel(200, 15) != weaponPanel);
        // Pressing # at tutorial step 9 ends the tutorial, which the scene shows by setting its
        // tutorial to null.
        Phone.waitFor("the tutorial's # step", () -> Play.step() == 9, 3000);
        Phone.press(Phone.POUND);
        Phone.waitFor("the tutorial over", () -> Play.scene().tutorial == null, 1000);
        // Test c checks this flag again after the stage change, where it decides whether the next
        // gate opens.
        assertTrue(app.player.Stage.finished);
        assertEquals("the shotgun", 3, Player.form);

        // Holding right for 600 ms more shows the block: the player stays at x 1650 or less and
        // the camera stays at 1430.
        Phone.hold('6', 600);
        assertTrue("the gate holds the player at its centre", Play.player().posX <= GATE_CENTRE);
        assertEquals(GATE_RIGHT - 240, Play.scene().camera.getViewX());
    }

    @Test
    public void b_sixShotsBringTheGateDownAndTheCameraGoesOn() {
        // The reference is kept from before the shooting so that its hit count can still be read
        // after the gate falls.
        Walker gate = Play.gate();
        Play.shootGate(20000);
        assertTrue(gate.hits < 0);
        assertEquals(1, Walker.count);
        assertEquals("the camera's limit is the map's end again", 2016, Walker.gateRightX);
        // Walking to 1700 takes the player past the old centre of 1650, and the view's x must now
        // move beyond 1430.
        Play.walkRightTo(1700, new int[0], 10000);
        assertTrue(Play.scene().camera.getViewX() > GATE_RIGHT - 240);
    }

    @Test
    public void c_offTheRightEndIntoStageZeroOne() {
        Play.walkRightTo(2000, new int[0], 20000);
        assertEquals("three riflemen shot", 3, ResultScreen.kills);
        // The old scene is kept so that the wait below only ends once a different scene has been
        // built for stage (0,1).
        Object old = Play.scene();
        Phone.holdUntil('6', "the transition", () -> !GameScreen.popups.isEmpty(), 3000);
        assertTrue(GameScreen.popups.elementAt(0) instanceof app.sprite.IntroScreen);
        Phone.waitFor("stage (0,1)", () -> Play.scene() != old && GameScreen.popups.isEmpty(), 10000);
        assertEquals(0, GameScreen.levelType);
        assertEquals(1, GameScreen.difficulty);
        // The new stage is 1008 wide and the player starts it at x 108.
        assertEquals(1008, Play.scene().camera.getLevelWidth());
        assertEquals(108, Play.player().posX);
        assertEquals("the weapon in hand goes along", 3, Player.form);
        assertNull("no tutorial in (0,1)", Play.scene().tutorial);
        assertTrue("its gate will open: the tutorial was finished", app.player.Stage.finished);
    }
}
