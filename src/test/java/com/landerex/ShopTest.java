/*
 * Tests the in-game shop in one session with the tests in name order, so test b opens a shop whose
 * state test a left behind. Coins and activation are written into LevelSettings before the stage
 * is built. Test a buys a weapon, reads the saved record back from the record store, and has an
 * owned and an unaffordable weapon refused. Test b sends each paid item through the purchase
 * dialog and finds it still locked, then has the energy and coin items refused when already full.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.screen.MainMenu;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.LevelSettings;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The in-game shop (app.screen.MainMenu) of an activated game, in stage (0,0); one session, tests in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    @BeforeClass
    public static void enterActivatedStage() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        // Setup, not a purchase: an activated game (the HUD extras and the shop key on) with 5000 coins,
        // written before entering the stage; the billing stand-in still answers unpaid.
        LevelSettings.settingsOpen = true;
        LevelSettings.counter = 5000;
        Phone.enterStage(0);
    }

    /**
     * The right soft key opens the shop, and the waitFor covers the time until its MainMenu is the
     * top overlay.
     */
    static MainMenu openShop() {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the shop", () -> Phone.overlay() instanceof MainMenu, 2000);
        return (MainMenu) Phone.overlay();
    }

    /**
     * The shop opens on its item page; false means the weapons page.
     */
    static boolean itemPage(MainMenu shop) {
        return ((Boolean) Fields.get(shop, "itemPage")).booleanValue();
    }

    static int selected(MainMenu shop) {
        return ((Integer) Fields.get(shop, "selected")).intValue();
    }

    static int textIndex(Object offer) {
        return ((Integer) Fields.get(offer, "textIndex")).intValue();
    }


    @Test
    public void a_weaponsAreBoughtWithCoinsAndSaved() throws Exception {
        MainMenu shop = openShop();
        assertTrue(itemPage(shop));
        Phone.press(Phone.RIGHT);
        assertFalse("right shows the weapons", itemPage(shop));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(LevelSettings.enabled[1]);
        assertEquals(LevelSettings.rewards[1], LevelSettings.startValues[1]);
        // The 3500 asserted below means this weapon cost 5000 − 3500 = 1500 coins.
        assertEquals(5000 - LevelSettings.stageThresholds[1], LevelSettings.counter);

        // SaveStore wrote the bought weapon and the coins left
        RecordStore store = RecordStore.openRecordStore("metalslug_data", false);
        // Record 1 holds the saved progress; it is copied out before the store is closed, and the
        // stream is read after that.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertTrue("enabled[0]", in.readBoolean());
        assertTrue("enabled[1]", in.readBoolean());
        // Skips 10 bytes to the int of weapon 1's ammo, then 12 more to the coin count.
        in.skipBytes(2 + 4 + 4);
        assertEquals(LevelSettings.rewards[1], in.readInt());
        in.skipBytes(8 + 4);
        assertEquals(3500, in.readInt());

        // Buying an owned weapon again raises offer level 7 instead of charging.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(7, 1000);
        assertEquals("已拥有该物品", BitmapFont.getTextSegment(4, textIndex(Phone.overlay())));
        Phone.press(Phone.SOFT_LEFT);
        assertSame(shop, Phone.overlay());

        // Index 1 is the 4000-coin weapon; 3500 coins fall short, so level 2 appears and neither
        // coins nor the weapon change.
        Phone.press(Phone.DOWN);
        assertEquals(1, selected(shop));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(2, 1000);
        Phone.press(Phone.SOFT_LEFT);
        assertSame(shop, Phone.overlay());
        assertFalse("4000 coins are too many", LevelSettings.enabled[2]);
        assertEquals(3500, LevelSettings.counter);

        // From index 1, two UPs go to 0 and then wrap to 2, the last of three weapons.
        Phone.press(Phone.UP, 2);
        assertEquals("up wraps to the last weapon", 2, selected(shop));
        // LEFT returns to the item page and resets the selection to 0.
        Phone.press(Phone.LEFT);
        assertTrue(itemPage(shop));
        assertEquals(0, selected(shop));
        Phone.press(Phone.SOFT_LEFT);
        assertNull("the left soft key closes the shop", Phone.overlay());
    }

    @Test
    public void b_paidItemsGoThroughThePurchaseDialogAndFullOnesAreRefused() {
        MainMenu shop = openShop();
        // Item-page rows 0 to 3 open purchase dialogs for items 2, 3, 6 and 7. Each dialog comes
        // back unpaid here, so nothing they sell is granted.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(2);
        assertFalse("the mount stays locked", LevelSettings.unlocked[0]);
        assertSame(shop, Phone.overlay());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(3);
        assertEquals(0, Player.energy);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(6);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(7);
        assertFalse(LevelSettings.enabled[3]);

        // Setup: a full energy bar and a full purse (reached by paid purchases)
        Player.energy = 800;
        LevelSettings.counter = 95000;
        // From row 3, two UPs reach row 1, the energy item; a full bar of 800 raises offer level 8
        // instead of the dialog.
        Phone.press(Phone.UP, 2);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(8, 1000);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(8, 1000);
        assertEquals("已达到上限", BitmapFont.getTextSegment(4, textIndex(Phone.overlay())));
        // The first left soft key closes the offer, and the second closes the shop.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());
    }
}
