package app.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screen.ResultScreen;
import app.screen.StageMenu;
import com.engine.core.AppConfig;
import com.landerex.Fields;
import com.landerex.Phone;
import com.main.GameController;
import game.screen.LevelSettings;
import java.util.Vector;
import org.junit.Test;

/**
 * The activation offer (item 0) on a trial game, answered unpaid: first on the result page after a lost stage, where
 * 取消 turns the game into the trial that asks again; then at mode select (mission 1), where 确定 sends, the send
 * fails, 重试 offers again and 返回 ends in the main menu. A locked mission offers nothing.
 */
public class TrialActivationOfferTest {
    @Test
    public void resultPageOfferDeclinedThenModeSelectOfferFails() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        loseFirstStage();

        Phone.press(Phone.SOFT_RIGHT);
        waitForOffer(0);
        String offer = MoreGamesTest.mgs().dialog.getText();
        // The offer text is exactly the first item's description.
        assertEquals(MoreGameScreen.descriptions[0], offer);
        assertTrue(offer, offer.contains("只需支付信息费4元，需发送1条短信，4元/条"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 2000);
        // Declining the offer sets debugMode, the trial game.
        assertTrue("declined: a trial game", LevelSettings.debugMode);
        assertFalse(LevelSettings.settingsOpen);
        assertFalse(LevelSettings.highlighted[1]);
        assertNull("the stage is let go", GameController.tempScene);

        MoreGamesTest.toMenuList();
        Phone.press(Phone.FIRE);
        Phone.waitFor("mode select", () -> AppConfig.state == 10, 2000);
        // Mission 2 is locked: its soft key is ignored, and after 300 ms mode select is still
        // shown.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sleep(300);
        assertEquals("a locked mission does nothing", 10, AppConfig.state);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SOFT_RIGHT);
        waitForOffer(0);
        sendAndFail(0);
        // 重试 brings back the same offer (action 1) with the same text.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the offer again", () -> action() == 1, 1000);
        assertEquals(offer, MoreGamesTest.mgs().dialog.getText());
        sendAndFail(0);
        // 返回 on the failure page ends in the main menu; the game stays a trial.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 2000);
        assertTrue(LevelSettings.debugMode);
        assertFalse(LevelSettings.settingsOpen);
    }

    /** 确定 on the offer: the sending page, then the stand-in's unpaid answer shows the failure page. */
    static void sendAndFail(int item) {
        // The key is held, not tapped, until the sending page shows 发送中.
        Phone.holdUntil(Phone.SOFT_LEFT, "the sending page",
            () -> action() == 5 && "发送中".equals(MoreGamesTest.mgs().dialog.getText()), 1000);
        Phone.waitFor("the failure page", () -> action() == 11, 2000);
        // The failure page keeps the offered item's index.
        assertEquals(item, MoreGamesTest.mgs().itemIndex);
        assertEquals("发送失败，是否重试？", MoreGamesTest.mgs().dialog.getText());
        assertEquals(203, MoreGameScreen.currentState);
        assertEquals(13, AppConfig.state);
    }

    static int action() {
        return MoreGamesTest.mgs().actionType;
    }

    static void waitForOffer(int item) {
        MoreGamesTest.waitForPage(203);
        // Action 1 is the offer page; the item index tells which offer it is.
        Phone.waitFor("the offer", () -> action() == 1 && MoreGamesTest.mgs().itemIndex == item, 1000);
    }

    /**
     * From the main menu into mission 1 of a trial game, through its tutorial by keys, then lost: the revive
     * question's 返回 shows the result page. 200 hit points take minutes of an enemy's hits, so the player is left
     * with one before walking right into the first enemy.
     */
    static void loseFirstStage() {
        MoreGamesTest.toMenuList();
        Phone.press(Phone.FIRE);
        Phone.waitFor("mode select", () -> AppConfig.state == 10, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the stage", () -> AppConfig.state == 9 && GameController.tempScene.player != null, 10000);
        // Each tutorial step is reached in order; holding a key ends once its step is passed.
        Phone.holdUntil(Phone.LEFT, "tutorial: walk left", () -> tutorialStep() >= 1, 5000);
        Phone.holdUntil(Phone.RIGHT, "tutorial: walk right", () -> tutorialStep() >= 2, 5000);
        pressUntil(Phone.UP, "tutorial: jump", 2);
        // The next step waits for the jump to land (animState 0).
        Phone.waitFor("landed", () -> playerAnim() == 0, 3000);
        Phone.holdUntil(Phone.DOWN, "tutorial: duck", () -> tutorialStep() >= 4, 3000);
        pressUntil('1', "tutorial: key 1", 4);
        Phone.waitFor("standing", () -> playerAnim() == 0, 3000);
        pressUntil('3', "tutorial: key 3", 5);
        Phone.holdUntil(Phone.FIRE, "tutorial: fire", () -> tutorialStep() >= 7, 3000);

        GameController.tempScene.player.hitPoints = 1;
        Phone.holdUntil(Phone.RIGHT, "the revive question", () -> overlay() instanceof StageMenu, 30000);
        // Level 4 is the revive question. Its left soft key, 返回, shows the result page.
        assertEquals(4, Fields.get(overlay(), "level"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the result page", () -> overlay() instanceof ResultScreen, 2000);
    }

    static void pressUntil(int key, String what, int stepBefore) {
        // At most ten presses. After that the step must pass within 500 ms, or the wait fails.
        for (int i = 0; i < 10 && tutorialStep() <= stepBefore; i++) {
            Phone.press(key);
        }
        Phone.waitFor(what, () -> tutorialStep() > stepBefore, 500);
    }

    static int tutorialStep() {
        return (Integer) Fields.get(GameController.tempScene.tutorial, "step");
    }

    static int playerAnim() {
        return ((Number) Fields.get(GameController.tempScene.player, "animState")).intValue();
    }

    static Object overlay() {
        Vector v = GameController.tempScene.overlays;
        // The top overlay is the last one; null when none is open.
        return v.isEmpty() ? null : v.lastElement();
    }
}
