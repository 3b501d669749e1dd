/*
 * Drives the HUD's two soft keys in stage (0,0) through one emulator session, after the first
 * tutorial steps. The tests run in name order, and each one starts where the one before left the
 * pause menu: c leaves it open on item 1, d moves it to item 2 and leaves it open, and e starts
 * from there. The menu's private index and the overlay's fields are read by reflection.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.screen.ConfirmScreen;
import app.screen.IntroScreen;
import app.screen.SoundConfirmDialog;
import app.screen.StageMenu;
import com.engine.core.AppConfig;
import com.engine.core.Display2;
import com.main.GameController;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The keys on the HUD in a trial stage: the shop key (right soft) says the shop is for the full game; the menu key
 * (left soft) pauses: 继续, sound on/off, help over the stage, and back to the main menu after a question.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {
    /**
     * Runs once for the class, so the tutorial is already at step 7 when the first key test
     * starts.
     */
    @BeforeClass
    public static void enterFirstStage() {
        Play.toFirstStage();
        Play.firstTutorialSteps();
    }

    /**
     * The field is read reflectively and comes back boxed, so it is cast to Integer before it is
     * unboxed.
     */
    static int menuIndex() {
        return ((Integer) Fields.get(Play.scene(), "menuIndex")).intValue();
    }

    @Test
    public void a_theShopKeyOfATrialSaysTheShopIsForTheFullGame() {
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Play.overlay() instanceof StageMenu);
        // Level 6 is the StageMenu the test name calls the full-game notice, and the left soft key
        // dismisses it without opening the pause menu.
        assertEquals(6, Fields.get(Play.overlay(), "level"));
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Play.overlay());
        assertFalse(Play.scene().menuOpen);
    }

    @Test
    public void b_theMenuKeyPausesAndContinueGoesOn() {
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Play.scene().menuOpen);
        assertEquals(0, menuIndex());
        int x = Play.player().posX;
        // Holding 6 for 400 ms would move a running player, so an unchanged posX shows that the
        // pause freezes the stage.
        Phone.hold('6', 400);
        assertEquals("the stage stands still", x, Play.player().posX);
        Phone.press(Phone.FIRE);
        assertFalse(Play.scene().menuOpen);
        Phone.hold('6', 400);
        assertTrue(Play.player().posX > x);
    }

    @Test
    public void c_soundOnThenOff() {
        // The start answered the sound question with the right soft key, so sound begins off and
        // this FIRE on item 1 turns it on.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        assertEquals(1, menuIndex());
        Phone.press(Phone.FIRE);
        assertTrue(SoundConfirmDialog.soundOn);
        assertEquals(100, Fields.getStatic(Display2.class, "volume"));
        Phone.press('5');
        assertFalse(SoundConfirmDialog.soundOn);
        assertEquals(0, Fields.getStatic(Display2.class, "volume"));
    }

    @Test
    public void d_helpOverTheStageTheLeftSoftKeyClosesIt() {
        // The menu is still open on item 1 from the test before, so one DOWN reaches item 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Play.overlay() instanceof IntroScreen);
        assertEquals("still in the stage", 9, AppConfig.state);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Play.overlay());
        assertTrue("back in the menu", Play.scene().menuOpen);
    }

    @Test
    public void e_backToTheMainMenuAsksFirst() {
        // From item 2, the first two UPs reach 0 and the third wraps to 3, so the menu has four
        // items.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals("up from the first item wraps to the last", 3, menuIndex());
        // This FIRE on item 3 asks before leaving the stage, and the left soft key answers no; the
        // FIRE and right soft key after it ask again and answer yes.
        Phone.press(Phone.FIRE);
        assertTrue(Play.overlay() instanceof ConfirmScreen);
        assertEquals(false, Fields.get(Play.overlay(), "exitGame"));
        Phone.press(Phone.SOFT_LEFT);
        assertNull("返回: no", Play.overlay());
        assertEquals(9, AppConfig.state);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 3000);
        assertNull("the stage let go", GameController.tempScene);
        assertEquals(0, Player.form);
    }
}
