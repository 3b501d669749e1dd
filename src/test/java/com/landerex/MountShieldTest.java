/*
 * Tests the mount (key *) and the shield (key 0) in one activated stage session, with four tests
 * that JUnit runs in name order. Player.energy and Player.form are static, so each test starts
 * from the state the last one left. Test a leaves energy at 0 with the mount unbought. Test b buys
 * the mount, which sets energy to 800, and ends unmounted with form 0. Test c then spends the
 * shield's energy, and test d rides with energy set to 1. The setups write energy directly instead
 * of waiting for many hits.
 */
package com.landerex;

import static com.landerex.Play.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.LevelSettings;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The mount (*) and the shield (0), their energy, and their offers when it runs out; activated (0,0), one session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MountShieldTest {
    @BeforeClass
    public static void enterActivatedStage() {
        Phone.enterActivatedStage();
    }

    /** A mode key (*, 0, 7, #); the player takes one of them every six ticks. */
    static void modeKey(int key) {
        // The 400 ms wait keeps the press from falling inside the six ticks in which the player
        // takes no new mode key.
        Phone.sleep(400);
        Phone.press(key);
    }


    @Test
    public void a_lockedUntilBoughtAndNoEnergyOffersARefill() {
        modeKey(Phone.STAR);
        // Without the mount bought, * leaves the player on foot with form 0.
        assertFalse("the mount is not bought", player().isFlying());
        assertEquals(0, Player.form);

        modeKey('0');
        // With no energy, 0 brings offer 1 within a second instead of raising the shield.
        Phone.waitForOffer(1, 1000);
        assertFalse(player().isClimbing());
        Phone.press(Phone.SOFT_RIGHT);
        // This purchase goes out with no paid answer set by this test, and afterwards energy is
        // still 0 and the shield stays down.
        Phone.sendPurchaseAndReturn(4);
        assertNull(Phone.overlay());
        assertEquals(0, Player.energy);
        assertFalse(player().isClimbing());
    }

    @Test
    public void b_boughtMountRidesAndShootsAndStarTogglesIt() {
        // bought in the shop: this test makes the billing stand-in answer paid
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the shop", () -> Phone.overlay() instanceof app.screen.MainMenu, 2000);
        // A paid answer is set only around this purchase. The finally block clears it even if the
        // purchase step fails, so later offers, such as test d's refill, go out unpaid.
        com.payment.Sender.answerPaid = true;
        try {
            Phone.press(Phone.SOFT_RIGHT);
            Phone.sendPurchaseAndReturn(2);
        } finally {
            com.payment.Sender.answerPaid = false;
        }
        // The purchase marks the mount unlocked and fills energy to 800.
        assertTrue(LevelSettings.unlocked[0]);
        assertEquals(800, Player.energy);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());
        assertTrue("mounted on purchase", player().isFlying());
        modeKey(Phone.STAR);
        assertFalse(player().isFlying());
        modeKey(Phone.STAR);
        assertTrue(player().isFlying());
        // While mounted, form is 5 and the sprite's animation count equals the length of
        // ResourceLoader.rideData.
        assertEquals(5, Player.form);
        assertEquals("ride_data", ResourceLoader.rideData.length, player().sprite.animationCount);

        // Key 5 is held until a Player sprite in the scene's layers shows frame index 2, then it
        // is released.
        Phone.display().keyPressed('5');
        Phone.waitFor("the mount's shot (bullet_data 2)", () -> {
            java.util.Vector layers = GameController.tempScene.layers;
            for (int i = 0; i < layers.size(); i++) {
                Object o = layers.elementAt(i);
                if (o instanceof app.sprite.Player && ((app.sprite.Player) o).sprite.currentIndex == 2) {
                    return true;
                }
            }
            return false;
        }, 2000);
        Phone.display().keyReleased('5');
        Phone.sleep(300);

        modeKey(Phone.STAR);
        assertFalse(player().isFlying());
        assertEquals("back to the weapon in hand", 0, Player.form);
        // On foot again, the sprite goes back to 88 animations.
        assertEquals(88, player().sprite.animationCount);
    }

    @Test
    public void c_shieldSpendsEnergyWhenHitThenOffersARefill() {
        modeKey('0');
        assertTrue(player().isClimbing());
        // walk up to the wall; the rifleman behind it shoots
        Phone.hold('6', 5000);
        // A hit on the shield lowers energy below 800 while hit points stay at 200.
        Phone.waitFor("a hit on the shield", () -> Player.energy < 800, 15000);
        assertEquals("the shield takes the hit", 200, player().hitPoints);

        // With energy set to 1, the next hit spends it, the shield drops and offer 1 appears,
        // while hit points are still 200.
        Player.energy = 1; // setup: the shield nearly spent (80 more hits)
        Phone.waitForOffer(1, 15000);
        assertFalse(player().isClimbing());
        assertTrue(Player.energy <= 0);
        assertEquals(200, player().hitPoints);
        // The left soft key declines the offer and closes the overlay.
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());
    }

    @Test
    public void d_mountSpendsEnergyWhenHitThenOffersARefill() {
        // Energy of 1 still lets * mount the player, and the next hit uses it up, which brings
        // offer 5 and dismounts the player.
        Player.energy = 1; // setup: a nearly spent mount
        modeKey(Phone.STAR);
        assertTrue(player().isFlying());
        Phone.waitForOffer(5, 15000);
        assertFalse(player().isFlying());
        assertEquals(0, Player.form);
        assertEquals("能量耗尽，是否补满能量？",
            BitmapFont.getTextSegment(4, ((Integer) Fields.get(Phone.overlay(), "textIndex")).intValue()));
        Phone.press(Phone.SOFT_RIGHT);
        // The refill goes out unpaid because test b cleared the paid answer, so the player stays
        // on foot.
        Phone.sendPurchaseAndReturn(5);
        assertFalse(player().isFlying());

        modeKey(Phone.STAR);
        // With energy now empty, * brings offer 5 straight away instead of mounting, and the left
        // soft key declines it.
        Phone.waitForOffer(5, 1000);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Phone.overlay());
        assertFalse(player().isFlying());
    }
}
