package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.actor.Actor;
import app.game.player.Player;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import org.junit.Test;

/** The mount offer (StageMenu(0)) when the gunner boss of stage (2,0) arrives; activated game. */
public class BossOfferTest {
    @Test
    public void theBossBringsTheMountOfferWhichMounts() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        // Setup, written before entering: an activated game with task 3 open (stage (2,0) has the boss), the
        // mount bought and weapon 3 with ammo, so that the way to the boss is short.
        LevelSettings.settingsOpen = true;
        LevelSettings.highlighted[2] = true;
        LevelSettings.unlocked[0] = true;
        Player.energy = 800;
        LevelSettings.enabled[3] = true;
        LevelSettings.startValues[3] = 500;
        Phone.enterStage(2);
        assertEquals(2, GameScreen.levelType);
        Phone.sleep(400);
        Phone.press(Phone.POUND);
        Phone.sleep(400);
        Phone.press('7');

        // go right, jumping the walls, and turn on whoever is behind; auto-aim shoots
        long end = System.currentTimeMillis() + 30000;
        while (Phone.overlay() == null && System.currentTimeMillis() < end) {
            Player p = GameController.tempScene.player;
            boolean behind = false;
            for (int i = 0; i < GameController.tempScene.actors.size(); i++) {
                // Someone is behind when any actor stands left of the player.
                behind |= ((Actor) GameController.tempScene.actors.elementAt(i)).posX < p.posX;
            }
            int key = behind ? '4' : '6';
            // Each step holds the walk key for 300 ms and jumps only when heading right.
            Phone.display().keyPressed(key);
            Phone.sleep(300);
            if (!behind) {
                Phone.press('2');
            }
            Phone.display().keyReleased(key);
            Phone.sleep(300);
        }
        Phone.waitForOffer(0, 1000);
        assertEquals("强敌出现！是否召唤无敌坐骑？",
            BitmapFont.getTextSegment(4, ((Integer) Fields.get(Phone.overlay(), "textIndex")).intValue()));
        // The boss is the last actor added.
        assertTrue(GameController.tempScene.actors.lastElement() instanceof game.scene.Enemy);
        // Accepting the offer closes the overlay and mounts the player at once: flying, form 5.
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(Phone.overlay());
        assertTrue(GameController.tempScene.player.isFlying());
        assertEquals(5, Player.form);
    }
}
