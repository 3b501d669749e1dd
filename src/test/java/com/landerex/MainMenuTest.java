/*
 * Tests the title menu's five items in one session; JUnit runs the tests in name order, a to e,
 * after the @BeforeClass method has reached the items. The helper choose() asserts that item 0 is
 * highlighted, so every test before the last one must end back on the top item. Test b ends on it
 * with UP, and backToMenu asserts it. Test e leaves the menu for the exit carousel, which is why
 * it comes last. The highlighted item is read reflectively from the current scene's selectedIndex.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.moregame.MoreGameScreen;
import app.screen.ConfirmScreen;
import app.screen.SoundConfirmDialog;
import com.engine.core.AppConfig;
import com.main.GameController;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The title menu's five items, one game session; each test starts and ends at the menu (the last one leaves it). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @BeforeClass
    public static void toTheFiveItems() {
        Phone.startToMenu(Phone.SOFT_LEFT);
        // Menu phase 2 is the press-5 prompt, and pressing 5 moves it to phase 3, where the five
        // items can be chosen.
        Phone.waitFor("the press-5 prompt", () -> StartTest.menuPhase() == 2, 8000);
        Phone.press('5');
        Phone.waitFor("the five items", () -> StartTest.menuPhase() == 3, 1000);
    }

    static int selected() {
        return ((Integer) Fields.get(GameController.currentScene, "selectedIndex")).intValue();
    }

    /** Presses down (8) from the top until item i is highlighted, then fire. */
    static void choose(int item) {
        // Each '8' press moves the highlight down one item; for example, choose(3) presses it
        // three times and expects index 3.
        assertEquals(0, selected());
        Phone.press('8', item);
        assertEquals(item, selected());
        Phone.press(Phone.FIRE);
    }

    static void backToMenu(int key) {
        Phone.press(key);
        // The wait also needs a non-null scene, so that selectedIndex is not read while the menu
        // is still being rebuilt.
        Phone.waitFor("the menu", () -> AppConfig.state == 4 && GameController.currentScene != null, 3000);
        // The menu comes back with item 0 highlighted, which the next call to choose() relies on.
        assertEquals(0, selected());
    }

    @Test
    public void a_upAndDownMoveOverTheFiveItemsAndWrap() {
        assertEquals(0, selected());
        // DOWN and '8' both move down, so these two presses take the highlight from 0 to 2.
        Phone.press(Phone.DOWN);
        Phone.press('8');
        assertEquals(2, selected());
        Phone.press(Phone.DOWN, 2);
        assertEquals(4, selected());
        // Moving down from the last item wraps to 0, and moving UP from 0 wraps to 4.
        Phone.press(Phone.DOWN);
        assertEquals(0, selected());
        Phone.press(Phone.UP);
        assertEquals(4, selected());
        // Four presses of '2' move up from 4 to 0, leaving the top item highlighted for the next
        // test.
        Phone.press('2', 4);
        assertEquals(0, selected());
    }

    @Test
    public void b_soundSwitchesTheMusicOffAndOnAndItsLabelFollows() {
        Phone.press(Phone.DOWN);
        assertTrue(SoundConfirmDialog.soundOn);
        // Pressing 5 on item 1 switches the sound off and sets the engine's volume to 0. FIRE
        // switches it on again at volume 100.
        Phone.press('5');
        assertFalse(SoundConfirmDialog.soundOn); // the label shows 声音关
        assertEquals(0, Fields.getStatic(com.engine.core.Display2.class, "volume"));
        Phone.press(Phone.FIRE);
        assertTrue(SoundConfirmDialog.soundOn);
        assertEquals(100, Fields.getStatic(com.engine.core.Display2.class, "volume"));
        // The highlight goes back to the top item, as choose() in the next test requires.
        Phone.press(Phone.UP);
    }

    @Test
    public void c_helpShowsItsTitleAndThirteenLinesAndLeftSoftGoesBack() {
        choose(2);
        Phone.waitFor("the help screen", () -> AppConfig.state == 5, 2000);
        assertTrue(GameController.currentScene instanceof app.screen.IntroScreen);
        // Checks text segments 0 to 13 of text table 1, fourteen in all, and each must be
        // non-empty.
        for (int i = 0; i <= 13; i++) {
            assertTrue("help segment " + i, BitmapFont.getTextSegment(1, i).length() > 0);
        }
        // FIRE leaves the help screen in place (state 5); only the left soft key goes back.
        Phone.press(Phone.FIRE); // only the left soft key leaves
        assertEquals(5, AppConfig.state);
        backToMenu(Phone.SOFT_LEFT);
    }

    @Test
    public void d_moreGamesAndTheRightSoftKeyOpenTheCarouselWithItsBackEntry() {
        choose(3);
        Phone.waitFor("the carousel", () -> AppConfig.state == 13, 2000);
        // Opened from item 3 or by the right soft key on the menu, the carousel is in state 202,
        // and the right soft key returns from it.
        assertEquals(202, MoreGameScreen.currentState);
        backToMenu(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the carousel", () -> AppConfig.state == 13, 2000);
        assertEquals(202, MoreGameScreen.currentState);
        backToMenu(Phone.SOFT_RIGHT);
    }

    @Test
    public void e_exitAsksFirstLeftSoftGoesBackRightSoftOpensTheExitCarousel() {
        // Segment 6 of text table 4 is the exit question this item shows.
        assertEquals("确定退出游戏吗？", BitmapFont.getTextSegment(4, 6));
        choose(4);
        Phone.waitFor("the exit question", () -> AppConfig.state == 8, 2000);
        assertTrue(GameController.currentScene instanceof ConfirmScreen);
        assertEquals(Boolean.TRUE, Fields.get(GameController.currentScene, "exitGame"));
        backToMenu(Phone.SOFT_LEFT);
        choose(4);
        Phone.waitFor("the exit question", () -> AppConfig.state == 8, 2000);
        // The right soft key on the exit question opens the carousel in state 200 instead of 202.
        // The session does not return to the menu after this.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the exit carousel", () -> AppConfig.state == 13, 2000);
        assertEquals(200, MoreGameScreen.currentState);
    }
}
