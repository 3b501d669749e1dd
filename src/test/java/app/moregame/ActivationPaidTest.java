package app.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.core.AppConfig;
import com.landerex.Fields;
import com.landerex.Phone;
import com.payment.Sender;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import org.junit.Test;

/**
 * The one paid purchase: the test makes the billing stand-in answer paid, then buys the activation on the result
 * page of a lost trial stage. The success page has only 确定; it activates the full game (level type 1 opens) and
 * goes on to the next stage.
 */
public class ActivationPaidTest {
    @Test
    public void paidActivationOpensTheFullGame() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        TrialActivationOfferTest.loseFirstStage();
        // Before buying, the game is not activated and level type 1 is still closed.
        assertFalse(LevelSettings.settingsOpen);
        assertFalse(LevelSettings.highlighted[1]);

        Phone.press(Phone.SOFT_RIGHT);
        TrialActivationOfferTest.waitForOffer(0);
        // The paid answer is set before 确定, so this send succeeds.
        Sender.answerPaid = true;
        // Action 5 is the sending page and 12 is the success page.
        Phone.holdUntil(Phone.SOFT_LEFT, "the sending page", () -> TrialActivationOfferTest.action() == 5, 1000);
        Phone.waitFor("the success page", () -> TrialActivationOfferTest.action() == 12, 2000);
        assertEquals(TextData.purchaseMessages[0], MoreGamesTest.mgs().dialog.getText());
        assertTrue(MoreGamesTest.mgs().dialog.getText().startsWith("购买成功，游戏已激活"));
        assertEquals("the sent SMS is counted", 1, ((int[]) Fields.get(MoreGamesTest.mgs(), "sentCounts"))[0]);
        Phone.press(Phone.SOFT_RIGHT);
        // The right soft key does nothing on the success page.
        assertEquals("no 取消 on the success page", 12, TrialActivationOfferTest.action());
        assertFalse(LevelSettings.settingsOpen);

        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the game", () -> AppConfig.state == 9, 2000);
        assertTrue("activated", LevelSettings.settingsOpen);
        assertTrue("level type 1 open", LevelSettings.highlighted[1]);
        assertFalse(LevelSettings.debugMode);
        // Activation continues into the next stage: difficulty 1 of level type 0.
        Phone.waitFor("the next stage", () -> GameScreen.difficulty == 1, 5000);
        assertEquals(0, GameScreen.levelType);
    }
}
