package com.landerex;

import static com.landerex.Play.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.LevelSettings;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Weapon forms (#), their shots and ammo, running out of ammo, and auto-aim (7); activated stage (0,0), one session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WeaponTest {
    @BeforeClass
    public static void enterActivatedStage() {
        Phone.enterActivatedStage();
    }

    /** Holds fire for the given time and returns the bullet_data screens of the player's shots seen meanwhile. */
    static Vector fire(int millis) {
        // Each sprite index is kept once, in the order first seen.
        final Vector screens = new Vector();
        // Pressed on the display itself and released only once the time has passed, so fire stays
        // held throughout.
        Phone.display().keyPressed('5');
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Vector layers = GameController.tempScene.layers;
            for (int i = layers.size() - 1; i >= 0; i--) {
                Object o = layers.elementAt(i);
                // Only app.sprite.Player layers count as the player's shots; their sprite index is
                // the bullet_data entry.
                if (o instanceof app.sprite.Player) {
                    Integer s = Integer.valueOf(((app.sprite.Player) o).sprite.currentIndex);
                    if (!screens.contains(s)) {
                        screens.addElement(s);
                    }
                }
            }
            Phone.sleep(10);
        }
        Phone.display().keyReleased('5');
        Phone.sleep(400);
        return screens;
    }

    /** A mode key (#, 7, *, 0); the player takes one of them every six ticks. */
    static void modeKey(int key) {
        Phone.sleep(400);
        Phone.press(key);
    }

    @Test
    public void a_poundSwitchesAmongOwnedWeaponsEachWithItsShotAndAmmo() {
        // Setup: weapons 1 and 3 owned with their packs (ShopTest buys them through the shop)
        LevelSettings.enabled[1] = true;
        LevelSettings.startValues[1] = 50;
        LevelSettings.enabled[3] = true;
        LevelSettings.startValues[3] = 500;

        modeKey(Phone.POUND);
        assertEquals(1, Player.form);
        // 12 is the form 1 beam in bullet_data (GenWorld).
        assertTrue(fire(700).contains(Integer.valueOf(12)));
        assertTrue("one round a shot", LevelSettings.startValues[1] < 50);

        modeKey(Phone.POUND);
        assertEquals("weapon 2 is not owned", 3, Player.form);
        // 4 is the form 3 shot in bullet_data.
        assertTrue(fire(700).contains(Integer.valueOf(4)));
        // Each shot takes four rounds, so the rounds spent are a multiple of 4: three shots leave
        // 488.
        assertEquals("four rounds a shot", 0, (500 - LevelSettings.startValues[3]) % 4);
        assertTrue(LevelSettings.startValues[3] < 500);

        LevelSettings.enabled[2] = true; // setup: weapon 2 bought too
        LevelSettings.startValues[2] = 50;
        // From 3, # wraps to the pistol (0), then goes to 1 and 2 now that all are owned.
        modeKey(Phone.POUND);
        assertEquals(0, Player.form);
        modeKey(Phone.POUND);
        modeKey(Phone.POUND);
        assertEquals(2, Player.form);
        // 13 is the form 2 flame in bullet_data.
        assertTrue(fire(700).contains(Integer.valueOf(13)));
        assertTrue(LevelSettings.startValues[2] < 50);
        assertEquals("the pistol's count stays", 999, LevelSettings.startValues[0]);
    }

    /**
     * Runs after a (name order) and needs weapon 2 in hand, as a leaves it.
     */
    @Test
    public void b_outOfAmmoTakesTheNextWeaponThenOffersAmmo() {
        // Setup: weapon 2 in hand with one round left, weapon 3 with a few shots, weapon 1 spent
        LevelSettings.enabled[1] = false;
        LevelSettings.startValues[1] = 0;
        LevelSettings.startValues[2] = 1;
        // 16 rounds are four shots of weapon 3 at four rounds each.
        LevelSettings.startValues[3] = 16;
        assertEquals(2, Player.form);

        // One shot spends the last round of weapon 2, which then drops out and hands over to
        // weapon 3.
        Phone.press('5');
        Phone.sleep(300);
        assertEquals("the next weapon", 3, Player.form);
        assertFalse(LevelSettings.enabled[2]);
        fire(2000);
        Phone.waitForOffer(3, 2000);
        assertEquals("弹药用尽，是否补充弹药？",
            BitmapFont.getTextSegment(4, ((Integer) Fields.get(Phone.overlay(), "textIndex")).intValue()));
        assertEquals("the pistol", 0, Player.form);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.sendPurchaseAndReturn(7);
        assertNull(Phone.overlay());
        // The purchase answer leaves weapon 3 unowned, so the pistol stays in hand.
        assertFalse(LevelSettings.enabled[3]);
        assertEquals(0, Player.form);
        modeKey(Phone.POUND);
        assertEquals("nothing else to switch to", 0, Player.form);
    }

    /**
     * Three presses of 7 leave auto-aim on, which d relies on.
     */
    @Test
    public void c_sevenTogglesAutoAimWhichFiresAtTheRifleman() {
        assertFalse(player().autoMode);
        modeKey('7');
        assertTrue(player().autoMode);
        modeKey('7');
        assertFalse(player().autoMode);
        modeKey('7');
        assertTrue(player().autoMode);

        // walk up to the wall; the rifleman behind it comes into range and auto-aim shoots him without the fire key
        Phone.hold('6', 5000);
        Phone.waitFor("the rifleman", () -> GameController.tempScene.actors.size() > 0, 5000);
        final app.game.actor.Actor rifleman = (app.game.actor.Actor) GameController.tempScene.actors.elementAt(0);
        final int hp = rifleman.hitPoints;
        Phone.waitFor("auto-aim to hit him", () -> rifleman.hitPoints < hp || rifleman.isDying(), 10000);
    }

    @Test
    public void d_facingLeftNearTheScreensLeftEdgeAutoAimFiresAtAnEnemyThere() {
        // back to the map's left end, where the view stops and the player walks on to within 100 px of its left edge
        final game.screen.StageView view = GameController.tempScene.camera;
        // Stopping under 95 px keeps the player inside the 100 px band that the assertion below
        // requires.
        Phone.holdUntil('4', "the screen's left part", () -> player().posX - view.getViewX() < 95, 15000);
        int x = player().posX - view.getViewX();
        // At least 60 px keeps the rifleman spawned 60 px to the left on screen.
        assertTrue("at " + x, x >= 60 && x < 100);
        // facing 0 is left, after walking with 4.
        assertEquals(0, player().facing);
        // Setup: a rifleman spawned 60 px to his left, on his floor: beyond the 50 px of the nearest-target rule, so
        // only the window from the player to the screen's edge (Player.computeAimOffset) takes him
        final int before = GameController.tempScene.actors.size();
        // 111 is the rifleman id, as the GenWorld maps place riflemen.
        view.spawnEntity(111, player().posX - 60, player().posY, new byte[0], new byte[0]);
        // The new actor is appended, so it sits at the index the list had before the spawn.
        final app.game.actor.Actor rifleman = (app.game.actor.Actor) GameController.tempScene.actors.elementAt(before);
        final int hp = rifleman.hitPoints;
        Phone.waitFor("auto-aim to hit him", () -> rifleman.hitPoints < hp || rifleman.isDying(), 5000);
    }
}
