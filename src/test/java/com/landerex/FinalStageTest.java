package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.player.Player;
import app.screen.MainMenu;
import app.screen.ResultScreen;
import app.sprite.Banner;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage (0,2), the last of the trial: its tutorial at the gate (shield 0, mount *, shop, auto-aim 7) with what the HUD
 * shows for it, the gate shot down by auto-aim, the last enemies, then the banner, the won result page with its bonus,
 * and 下一关, which offers the full game: refused, level type 1 stays locked.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FinalStageTest {
    @BeforeClass
    public static void enterStageZeroTwo() {
        Play.toFirstStage();
        // Setup: stages (0,0) and (0,1) take two minutes of keys (FirstStageTest and EnemiesTest play them). Leave the
        // statics as the (0,0) tutorial leaves them, make this stage count as (0,1) and put the player on the map's
        // right end: the game's own end-of-stage check then runs the transition into (0,2).
        Play.endStageInto(2);
    }

    /** The pixels of a rectangle of the last frame. */
    static int[] region(int x, int y, int w, int h) {
        int[] r = new int[w * h];
        for (int i = 0; i < r.length; i++) {
            r[i] = Play.pixel(x + i % w, y + i / w);
        }
        return r;
    }

    /**
     * Both arrays must have the same length; a longer b is read only as far as a.
     */
    static int differing(int[] a, int[] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) {
            n += a[i] != b[i] ? 1 : 0;
        }
        return n;
    }

    @Test
    public void a_theTutorialAtTheGateAndWhatTheHudShowsForIt() {
        // Snapshots taken before the tutorial, so later differences show what the HUD added for
        // it.
        int[] energyBar = region(67, 28, 36, 10);
        int[] modeKeys = region(75, 300, 100, 18);
        int[] autoAimText = region(75, 41, 80, 14);
        assertEquals(0, Play.step());
        Phone.holdUntil('6', "the gate's place", () -> Play.step() == 1, 8000);
        // The camera's left edge is 240 px left of the gate's x 600, giving 360.
        assertEquals("the camera stops at the gate", 600 - 240, Play.scene().camera.getViewX());
        assertTrue("the mount given", LevelSettings.unlocked[0]);
        assertEquals(400, Player.energy);
        Phone.sleep(200);
        // More than 300 of the bar's 360 pixels changed.
        assertTrue("the energy bar fills half", differing(energyBar, region(67, 28, 36, 10)) > 300);
        assertTrue("the mount and shield keys", differing(modeKeys, region(75, 300, 100, 18)) > 300);

        Phone.waitFor("shield: key 0", () -> Play.step() == 2, 3000);
        Phone.press('0');
        assertTrue("the shield on", Play.player().isClimbing());
        Phone.waitFor("mount: key *", () -> Play.step() == 4, 3000);
        Phone.press(Phone.STAR);
        assertTrue("on the mount", Play.player().isFlying());
        assertEquals(5, Player.form);
        Phone.waitFor("shop: right soft key", () -> Play.step() == 6, 3000);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue("the shop", Play.overlay() instanceof MainMenu);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        // The refill takes energy from 400 to 800.
        assertEquals("energy refilled", 800, Player.energy);
        assertTrue(LevelSettings.hintShown);
        Phone.press(Phone.SOFT_LEFT);
        assertNull("the shop closed", Play.overlay());
        Phone.press('7');
        Phone.waitFor("the tutorial over", () -> Play.scene().tutorial == null, 1000);
        assertTrue("auto-aim on", Play.player().autoMode);
        assertTrue("the auto-aim line", differing(autoAimText, region(75, 41, 80, 14)) > 50);
    }

    @Test
    public void b_autoAimShootsTheGateDown() {
        Play.shootGate(20000);
        assertEquals(1, app.sprite.Walker.count);
    }

    @Test
    public void c_theLastEnemiesThenTheBannerAndTheWonResultPage() {
        // '7' toggles auto-aim off again; test a turned it on.
        Phone.press('7');
        assertFalse("auto-aim off: the fire key again", Play.player().autoMode);
        Play.walkRightTo(1224, new int[0], 40000);
        assertEquals("rifleman, heavy soldier and tank", 3, ResultScreen.kills);
        assertTrue("the stage's end banner", GameScreen.popups.elementAt(0) instanceof Banner);
        // 1224 - 240 = 984, with the view's right edge at the map's end.
        assertEquals("at the map's end", 1224 - 240, Play.scene().camera.getViewX());
        assertTrue("level type 1 opens with the banner", LevelSettings.highlighted[1]);
        Phone.waitFor("the result page", () -> Play.overlay() instanceof ResultScreen, 5000);
        assertEquals(true, Fields.get(Play.overlay(), "bonusEnabled"));
        // 1000 + 2 × 3 kills = 1006.
        assertEquals("1000 and 2 a kill", 1006, ResultScreen.bonus);
        assertEquals(1006, LevelSettings.counter);
    }

    @Test
    public void d_nextOffersTheFullGameRefusedLevelTypeOneStaysLocked() {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the activation offer", () -> AppConfig.state == 13, 3000);
        assertEquals(0, GameController.renderer.itemIndex);
        // Back from 1006 to the 1000 held before this stage.
        assertEquals("a trial's end takes back what it gave", 1000, LevelSettings.counter);
        assertFalse(LevelSettings.unlocked[0]);
        assertEquals(0, Player.form);
        // This press refuses the activation.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 3000);
        assertFalse("level type 1 locked again", LevelSettings.highlighted[1]);
        assertFalse(LevelSettings.settingsOpen);
        assertTrue("a trial that asks again", LevelSettings.debugMode);
    }
}
