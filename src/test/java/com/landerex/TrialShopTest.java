package com.landerex;

import static com.landerex.Play.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.screen.MainMenu;
import com.engine.core.AppConfig;
import game.screen.LevelSettings;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop and the offers in a game that is not activated (the trial): without the HUD extras, as in stage (0,1),
 * and with them, as in (0,2) after its tutorial. One session in stage (0,0).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialShopTest {
    /**
     * Runs once for the whole class; every test below shares this one session in stage (0,0).
     */
    @BeforeClass
    public static void enterStage() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        // Setup: the trial's (0,1) and (0,2) lie behind the tutorial stage, minutes of play away. So the stage is
        // entered as an activated game (no tutorial), then the flags are set as those trial stages set them.
        LevelSettings.settingsOpen = true;
        Phone.enterStage(0);
        LevelSettings.settingsOpen = false;
        LevelSettings.soundOn = false;
        LevelSettings.hintShown = false;
    }

    /**
     * Waits 400 ms before each mode key so that keys pressed in a row are each taken (WeaponTest:
     * one mode key every six ticks).
     */
    static void modeKey(int key) {
        Phone.sleep(400);
        Phone.press(key);
    }

    static MainMenu openShop() {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the shop", () -> Phone.overlay() instanceof MainMenu, 2000);
        return (MainMenu) Phone.overlay();
    }

    @Test
    public void a_withoutTheHudExtrasTheShopKeyOnlyExplains() {
        // Setup: a bought mount with energy, to show that the keys, not the purchase, are missing
        LevelSettings.unlocked[0] = true;
        Player.energy = 800;
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(6, 1000);
        // The overlay's text is read through its private textIndex field and looked up in text
        // table 4.
        assertEquals("正式版开放商店",
            BitmapFont.getTextSegment(4, ((Integer) Fields.get(Phone.overlay(), "textIndex")).intValue()));
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());

        modeKey(Phone.STAR);
        assertFalse(player().isFlying());
        modeKey('0');
        assertFalse(player().isClimbing());
        modeKey('7');
        assertFalse("auto-aim is not unlocked", player().autoMode);
        // Both are restored: b expects the mount still unbought after its purchase, and b's energy
        // check at 800 must come from the shop item, not from here.
        LevelSettings.unlocked[0] = false;
        Player.energy = 0;
    }

    @Test
    public void b_withTheHudExtrasTheShopGivesItemsWithoutPaying() {
        LevelSettings.soundOn = true; // as the (0,2) tutorial sets it
        openShop();
        // no coins for a weapon: the offer adds 10000 without paying
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForOffer(2, 1000);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(10000, LevelSettings.counter);
        // Accepting the coin offer does not buy the weapon itself.
        assertFalse(LevelSettings.enabled[1]);

        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("energy", 800, Player.energy);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        // The coins item adds another 10000 to the 10000 from the offer.
        assertEquals("coins", 20000, LevelSettings.counter);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        for (int i = 1; i < 4; i++) {
            assertTrue("ammo for weapon " + i, LevelSettings.enabled[i]);
            assertEquals(LevelSettings.rewards[i], LevelSettings.startValues[i]);
        }
        assertEquals("no purchase dialog", 9, AppConfig.state);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(2);
        // This row goes through a purchase answer, and the mount must still be unbought after it.
        assertFalse(LevelSettings.unlocked[0]);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());
    }

    @Test
    public void c_acceptedAmmoAndMountOffersGiveWhatTheyOffer() {
        // out of ammo: the offer refills every weapon
        LevelSettings.enabled[1] = false; // setup: only weapon 3 left, with one shot
        LevelSettings.enabled[2] = false;
        // Four rounds are one shot of weapon 3 (WeaponTest), so one hold of fire empties it.
        LevelSettings.startValues[3] = 4;
        modeKey(Phone.POUND);
        // With weapons 1 and 2 disabled, # has only weapon 3 to land on.
        assertEquals(3, Player.form);
        Phone.hold('5', 1000);
        Phone.waitForOffer(3, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(Phone.overlay());
        assertTrue(LevelSettings.enabled[1] && LevelSettings.enabled[2] && LevelSettings.enabled[3]);
        assertEquals(LevelSettings.rewards[3], LevelSettings.startValues[3]);

        // the mount without energy: the offer fills it and mounts
        LevelSettings.unlocked[0] = true; // setup: the mount given by the (0,2) tutorial, its energy spent
        Player.energy = 0;
        modeKey(Phone.STAR);
        Phone.waitForOffer(5, 1000);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(800, Player.energy);
        assertTrue(player().isFlying());
        // Form 5 is the mount.
        assertEquals(5, Player.form);

        // the shield without energy offers nothing in the trial
        Player.energy = 0;
        modeKey('0');
        // Gives an offer time to open before checking that none did.
        Phone.sleep(300);
        assertNull(Phone.overlay());
        assertFalse(player().isClimbing());
    }
}
