package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screen.ResultScreen;
import app.sprite.Banner;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import org.junit.Test;

/** The last stages of level types 1 and 2, (1,1) and (2,1): banner, result with the bonus, and 下一关 opens the next. */
public class LevelTypeEndTest {

    /** Plays the current (last) stage of its level type to its result; returns the banner that came before it. */
    static Banner playToResult() {
        // A one-element array lets the lambda keep the last Banner seen before the result appears.
        final Banner[] banner = new Banner[1];
        // the stage's end is under test, not the bot's fighting (GunnerTest, BossTest): hit points enough to get there
        GameController.tempScene.player.hitPoints = 5000;
        Fight.until("the stage's result", () -> {
            if (!GameScreen.popups.isEmpty() && GameScreen.popups.lastElement() instanceof Banner) {
                banner[0] = (Banner) GameScreen.popups.lastElement();
            }
            return !GameController.tempScene.overlays.isEmpty()
                && GameController.tempScene.overlays.lastElement() instanceof ResultScreen;
        }, 45000);
        // bonusEnabled is what tells a stage end from the player's death.
        assertTrue("the stage's end, not the player's", (Boolean) Fields.get(
            GameController.tempScene.overlays.lastElement(), "bonusEnabled"));
        return banner[0];
    }

    /** 下一关 on the result: the next level type's first stage, opened with its big banner. */
    static void next(final int type) {
        Phone.press(Phone.SOFT_RIGHT);
        final Banner[] big = new Banner[1];
        Phone.waitFor("stage (" + type + ",0)", () -> {
            if (!GameScreen.popups.isEmpty() && GameScreen.popups.lastElement() instanceof Banner) {
                big[0] = (Banner) GameScreen.popups.lastElement();
            }
            // big[0] must be set before returning, so the banner is caught while it is still
            // showing.
            return GameScreen.levelType == type && GameScreen.difficulty == 0 && big[0] != null;
        }, 10000);
        assertTrue((Boolean) Fields.get(big[0], "big"));
        Phone.waitFor("the banner's end", () -> GameScreen.popups.isEmpty(), 8000);
        assertEquals(9, AppConfig.state);
    }

    @Test
    public void lastStagesEndWithBannerAndResultAndOpenTheNextLevelType() {
        FullGame.startUnpaid();
        FullGame.activate();
        FullGame.quitToMenu();
        FullGame.enterLevelType(1);
        FullGame.skipTo(1);
        // Read before the stage ends: with 37 kills the bonus is 1074 and the counter must grow by
        // exactly that.
        int coins = LevelSettings.counter;
        // Finishing stage (1,1) is what opens level type 2.
        assertFalse(LevelSettings.highlighted[2]);
        Banner end = playToResult();
        assertFalse("the small banner", (Boolean) Fields.get(end, "big"));
        assertTrue(LevelSettings.highlighted[2]);
        assertEquals(1000 + 2 * ResultScreen.kills, ResultScreen.bonus);
        assertEquals(coins + ResultScreen.bonus, LevelSettings.counter);
        next(2);

        // No quitToMenu: next() has already left the game in stage (2,0).
        FullGame.skipTo(1);
        playToResult();
        assertTrue(LevelSettings.highlighted[3]);
        next(3);
    }
}
