/*
 * Drives the game from launch through the splash and the sound question to the main menu, polling
 * static state fields with time limits, checks that answering with the right soft key leaves sound
 * off at volume zero, then opens the menu's five items with key 5.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screen.SoundConfirmDialog;
import com.engine.core.AppConfig;
import com.main.GameController;
import org.junit.Test;

/** Start: splash, the sound question, then the main menu. */
public class StartTest {
    @Test
    public void splashThenSoundQuestionThenMenuWithMusicOff() throws Exception {
        Phone.start();
        Phone.waitFor("the splash", () -> AppConfig.state == 0, 10000);
        Phone.waitFor("the sound question", () -> AppConfig.state == 2, 5000);
        // The right soft key declines sound, which the asserts on soundOn and volume below
        // confirm.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 3000);
        assertFalse(SoundConfirmDialog.soundOn);
        assertEquals(0, Fields.getStatic(com.engine.core.Display2.class, "volume"));
        assertTrue(GameController.currentScene instanceof app.screen.GameScreen);
        Phone.waitFor("the press-5 prompt", () -> menuPhase() == 2, 8000);
        Phone.press('5');
        Phone.waitFor("the five items", () -> menuPhase() == 3, 1000);
    }

    static int menuPhase() {
        // The cast to Byte fails if GameScreen's static state field changes type.
        return ((Byte) Fields.getStatic(app.screen.GameScreen.class, "state")).intValue();
    }
}
