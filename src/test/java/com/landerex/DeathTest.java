package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screen.ResultScreen;
import app.screen.StageMenu;
import com.engine.core.AppConfig;
import com.main.GameController;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A trial game's lost life: the health bar shows it, the revive question (StageMenu(4)); 确定 revives on the spot,
 * 返回 shows the lost result page with the kills, whose 返回 goes to the mode select.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
    /** A pixel inside the health bar, 80 of its 87 px from its left end. */
    static final int BAR_X = 67 + 80, BAR_Y = 12;
    static int barColour;

    @BeforeClass
    public static void enterFirstStage() {
        Play.toFirstStage();
        Play.firstTutorialSteps();
        barColour = Play.pixel(BAR_X, BAR_Y);
    }

    /** Setup: 200 hit points take minutes of the riflemen's shots; leave one. Then walk right into their fire. */
    static void loseALife() {
        Play.board().slot = 1;
        Phone.sleep(200);
        assertNotEquals("the health bar empties", barColour, Play.pixel(BAR_X, BAR_Y));
        Phone.holdUntil('6', "the revive question", () -> Play.overlay() instanceof StageMenu, 30000);
        assertEquals(4, Fields.get(Play.overlay(), "level"));
        assertEquals("dying", 21, Play.board().animState);
        assertTrue(Play.board().slot <= 0);
    }

    @Test
    public void a_reviveOnTheSpot() {
        loseALife();
        int x = Play.board().posX;
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(Play.overlay());
        assertEquals("full health", 200, Play.board().slot);
        assertEquals(0, Play.board().animState);
        assertEquals("on the spot", x, Play.board().posX);
        assertTrue("blinking for a while", Play.board().hurt);
        Phone.sleep(200);
        assertEquals("the health bar full again", barColour, Play.pixel(BAR_X, BAR_Y));
        assertEquals(9, AppConfig.state);
    }

    @Test
    public void b_refusedTheLostResultPageThenTheModeSelect() {
        loseALife();
        int kills = ResultScreen.selectedIndex;
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Play.overlay() instanceof ResultScreen);
        assertEquals("lost: no bonus", false, Fields.get(Play.overlay(), "bonusEnabled"));
        assertEquals(kills, ResultScreen.selectedIndex);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the mode select", () -> AppConfig.state == 10, 3000);
        assertNull(GameController.tempScene);
        assertEquals("the kills start again", 0, ResultScreen.selectedIndex);
        assertFalse(game.screen.LevelSettings.highlighted[1]);
    }
}
