/*
 * Walks one fresh game session from the start command through the menu to mode select (state 10),
 * then into the loading screen (state 14) and the first mission (state 9). The mode highlighted is
 * read reflectively from the screen's selection field. toModeSelect asserts it is 0 each time the
 * screen opens. The loading screen is sampled in a polling loop while the right soft key is held
 * down.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.screen.ModeSelectScreen;
import app.screen.TurnScreen;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Mode select (state 10) and the loading screen (state 14) into the first mission. */
public class ModeSelectTest {
    static int selection() {
        return ((Integer) Fields.get(GameController.currentScene, "selection")).intValue();
    }

    static void toModeSelect() {
        Phone.press(Phone.FIRE); // 开始游戏
        Phone.waitFor("mode select", () -> AppConfig.state == 10 && GameController.currentScene != null, 3000);
        assertTrue(GameController.currentScene instanceof ModeSelectScreen);
        assertEquals(0, selection());
    }

    @Test
    public void leftRightMoveLockedModeDoesNothingLeftSoftBackOpenModeLoadsTheMission() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        Phone.waitFor("the press-5 prompt", () -> StartTest.menuPhase() == 2, 8000);
        Phone.press('5');
        toModeSelect();
        // a fresh game: only the first mode is open
        assertTrue(LevelSettings.highlighted[0]);
        // In a fresh game modes 1 to 3 are locked, which is why choosing one further down changes
        // nothing.
        assertFalse(LevelSettings.highlighted[1] || LevelSettings.highlighted[2] || LevelSettings.highlighted[3]);
        // Selection wraps across four modes: RIGHT goes 0 to 1, two '6' presses reach 3, RIGHT
        // wraps to 0, LEFT wraps back to 3, and two '4' presses end at 1.
        Phone.press(Phone.RIGHT);
        assertEquals(1, selection());
        Phone.press('6', 2);
        assertEquals(3, selection());
        Phone.press(Phone.RIGHT);
        assertEquals(0, selection());
        Phone.press(Phone.LEFT);
        assertEquals(3, selection());
        Phone.press('4', 2);
        assertEquals(1, selection());
        // Mode 1 is locked, so after 200 ms the state is still 10.
        Phone.press(Phone.SOFT_RIGHT); // locked: nothing
        Phone.sleep(200);
        assertEquals(10, AppConfig.state);

        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the menu", () -> AppConfig.state == 4, 3000);
        // Reopening mode select starts again at selection 0, which is the open first mode.
        toModeSelect();

        // The value is set to -1 so that the assertion after loading proves that choosing the mode
        // set it to 0.
        GameScreen.levelType = -1; // a mark, to see that choosing the mode sets the level type
        // The key is pressed without a release and stays down until the sampling loop below has
        // finished.
        Phone.display().keyPressed(Phone.SOFT_RIGHT);
        Phone.waitFor("the loading screen", () -> AppConfig.state == 14, 3000);
        assertEquals(0, GameScreen.levelType);
        // The loading screen's tip is text segment 11 + tipIndex of table 4.
        assertTrue(BitmapFont.getTextSegment(4, 11 + TurnScreen.tipIndex).length() > 0); // the tip
        // the bar fills one step a tick and the mount runs along it
        List<Integer> steps = new ArrayList<Integer>();
        List<Integer> mountX = new ArrayList<Integer>();
        // Samples every 2 ms for at most 5 s while the loading screen is up. A step is recorded
        // only when it differs from the last one, together with the mount sprite's x at that
        // moment.
        long end = System.currentTimeMillis() + 5000;
        while (AppConfig.state == 14 && System.currentTimeMillis() < end) {
            Object s = GameController.currentScene;
            if (s instanceof TurnScreen) {
                int step = ((Integer) Fields.get(s, "step")).intValue();
                if (steps.isEmpty() || steps.get(steps.size() - 1).intValue() != step) {
                    steps.add(step);
                    Object sprite = ((com.landerex.ScreenManager) Fields.get(s, "mount")).getCurrent();
                    mountX.add((Integer) Fields.get(sprite, "posX"));
                }
            }
            Phone.sleep(2);
        }
        Phone.display().keyReleased(Phone.SOFT_RIGHT);
        // At least five distinct steps must be seen, each exactly one above the last; for example,
        // 3,4,5,6,7 passes, while a skip such as 3,5 fails.
        assertTrue("steps " + steps, steps.size() >= 5);
        for (int i = 1; i < steps.size(); i++) {
            assertEquals("steps " + steps, steps.get(i - 1) + 1, steps.get(i).intValue());
        }
        Phone.waitFor("the mission", () -> AppConfig.state == 9, 5000);
        // The mount's last x is compared with the second sample (index 1), not the first.
        assertTrue("mount " + mountX, mountX.get(mountX.size() - 1) > mountX.get(1));
        assertNotNull(GameController.tempScene);
        assertNotNull(GameController.tempScene.camera);
    }
}
