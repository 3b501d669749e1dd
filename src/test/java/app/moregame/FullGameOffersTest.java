package app.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screen.MainMenu;
import app.screen.StageMenu;
import com.engine.core.AppConfig;
import com.landerex.Fields;
import com.landerex.Phone;
import com.main.GameController;
import game.screen.LevelSettings;
import org.junit.Test;

/**
 * Offers of the full game, answered unpaid: the shop's mount (item 2) cancelled goes back to the stage with the mount
 * still locked; the revive offer (item 1) after a lost life sends, fails, and its 返回 ends in the main menu.
 */
public class FullGameOffersTest {
    @Test
    public void shopMountCancelledThenReviveFails() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        // The full game: only a paid activation sets it (ActivationPaidTest), and the stand-in answers unpaid.
        LevelSettings.settingsOpen = true;
        MoreGamesTest.toMenuList();
        Phone.press(Phone.FIRE);
        Phone.waitFor("mode select", () -> AppConfig.state == 10, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the stage", () -> AppConfig.state == 9 && GameController.tempScene.player != null, 10000);
        // The shop key is pressed only once the banner's popups are gone.
        Phone.waitFor("the stage's title banner", () -> game.screen.GameScreen.popups.isEmpty(), 5000);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the shop", () -> TrialActivationOfferTest.overlay() instanceof MainMenu, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        TrialActivationOfferTest.waitForOffer(2);
        assertTrue(MoreGamesTest.mgs().dialog.getText(),
            MoreGamesTest.mgs().dialog.getText().endsWith("只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"));
        // 取消 on the mount offer returns to the stage without unlocking or flying.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("back in the stage", () -> AppConfig.state == 9, 2000);
        assertFalse("the mount stays locked", LevelSettings.unlocked[0]);
        assertFalse(GameController.tempScene.player.isFlying());
        assertTrue("the shop is still open", TrialActivationOfferTest.overlay() instanceof MainMenu);
        // The left soft key closes the shop overlay.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the shop closed", () -> TrialActivationOfferTest.overlay() == null, 2000);

        // 200 hit points take minutes of an enemy's hits: leave one, then walk right into the first enemy
        GameController.tempScene.player.hitPoints = 1;
        Phone.holdUntil(Phone.RIGHT, "the revive question",
            () -> TrialActivationOfferTest.overlay() instanceof StageMenu, 30000);
        // StageMenu level 4 is the revive question; its right soft key shows the revive offer.
        assertEquals(4, Fields.get(TrialActivationOfferTest.overlay(), "level"));
        Phone.press(Phone.SOFT_RIGHT);
        TrialActivationOfferTest.waitForOffer(1);
        assertTrue(MoreGamesTest.mgs().dialog.getText().startsWith("购买【原地复活】"));
        // 确定, then the unpaid answer gives the failure page for item 1.
        TrialActivationOfferTest.sendAndFail(1);
        // 返回 on the failure page goes to the main menu, not back to the stage.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 2000);
    }
}
