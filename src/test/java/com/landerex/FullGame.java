package com.landerex;

import com.engine.core.AppConfig;
import com.main.GameController;
import com.payment.Sender;
import game.screen.GameScreen;
import game.screen.LevelSettings;

/** The way into the full game's stages (level types 1 to 3) for the tests: activation through the purchase dialog. */
public final class FullGame {
    /**
     * Only static helpers; never instantiated.
     */
    private FullGame() {
    }

    /** The game from the start command, nothing saved, at the main menu's five items. */
    public static void startUnpaid() {
        Phone.start();
        // The 15-second limit covers the emulator's start before the first question appears.
        Phone.waitFor("the sound question", () -> AppConfig.state == 2, 15000);
        // The right soft key answers the sound question; which answer it is does not matter to the
        // tests that use this.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 5000);
        // The menu first shows a press-5 prompt; '5' pressed in that phase brings up the five
        // items.
        Phone.waitFor("the press-5 prompt", () -> menuPhase() == 2, 8000);
        Phone.press('5');
        Phone.waitFor("the five items", () -> menuPhase() == 3, 1000);
    }

    static int menuPhase() {
        // Reads app.screen.GameScreen's static byte "state", not game.screen.GameScreen's fields;
        // the cast must stay Byte.
        return ((Byte) Fields.getStatic(app.screen.GameScreen.class, "state")).intValue();
    }

    /** From the main menu's items: 开始游戏, to the mode select. */
    public static void toModeSelect() {
        Phone.press(Phone.FIRE);
        Phone.waitFor("the mode select", () -> AppConfig.state == 10, 3000);
    }

    /**
     * From the main menu: activates the full game as a player does when the trial is over. The trial ends at the
     * result of stage (0,2): a player who declines there gets LevelSettings.debugMode, saved, and is offered the
     * activation again when choosing 任务一. Playing the trial to that point takes minutes, so the test writes the
     * flag; the rest is keys: 开始游戏, 任务一, 进入, the purchase dialog's 确定 (the billing stand-in set to answer paid
     * by this test), then 确定 on "购买成功". The game then starts stage (0,0) with the full game open.
     */
    public static void activate() {
        // Both flags are written before any key, so the offer and its answer are already decided
        // when the dialog opens; answerPaid is never reset here and stays true for the rest of the
        // session.
        LevelSettings.debugMode = true;
        Sender.answerPaid = true;
        toModeSelect();
        // The selection starts at index 0 (任务一), so the right soft key enters it without moving.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the purchase dialog", () -> AppConfig.state == 13, 3000);
        Phone.press(Phone.SOFT_LEFT);
        // The field is read boxed, so equals(12) matches an Integer 12, the result page that
        // sendPurchaseAndReturn also treats as success.
        Phone.waitFor("the purchase to be answered", () -> Fields.get(GameController.renderer, "actionType").equals(12),
            5000);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the full game's first stage", () -> AppConfig.state == 9 && GameController.tempScene != null, 8000);
        // Checked only once the stage runs, so an unpaid answer fails here rather than in a later
        // test.
        if (!LevelSettings.settingsOpen) {
            throw new AssertionError("the paid activation did not open the full game");
        }
    }

    /** In a stage: the pause menu's last item and its 确定, back to the main menu's items. */
    public static void quitToMenu() {
        // The pause keys are pressed only after the banner, since the sequence below assumes the
        // first left soft key opens the pause menu.
        Phone.waitFor("the stage banner to end", () -> GameScreen.popups.isEmpty(), 8000);
        Phone.press(Phone.SOFT_LEFT);
        // Up from the first item wraps to the last, the back-to-menu item.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // The right soft key answers yes to the back-to-menu question.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4 && menuPhase() == 3, 5000);
    }

    /**
     * From the main menu: 开始游戏 and the mode of level type n, to its first stage, with the flamethrower in hand.
     * Level type n opens when level type n-1 is finished (minutes of play), so the test writes that saved progress
     * (LevelSettings.highlighted); likewise the flamethrower bought in the shop (LevelSettings.enabled/startValues):
     * with the pistol every fight takes minutes. # takes the flamethrower up.
     */
    public static void enterLevelType(final int n) {
        LevelSettings.highlighted[n] = true;
        LevelSettings.enabled[2] = true;
        LevelSettings.startValues[2] = 999;
        toModeSelect();
        // The selection starts at 0 and each right press moves it one mode, so n presses reach
        // level type n.
        Phone.press(Phone.RIGHT, n);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("stage (" + n + ",0)", () -> AppConfig.state == 9 && GameController.tempScene != null
            && GameScreen.levelType == n && GameScreen.difficulty == 0, 8000);
        Phone.waitFor("the level-type banner to end", () -> GameScreen.popups.isEmpty(), 8000);
        // The check below expects form 2 after these two presses.
        Phone.press(Phone.POUND, 2);
        if (app.game.player.Player.form != 2) {
            throw new AssertionError("no flamethrower: form " + app.game.player.Player.form);
        }
    }

    /**
     * From the first stage of the current level type: the stages before stage d are skipped as a player who has
     * played them (minutes of play): the test writes the stage index the game keeps (GameScreen.difficulty) one
     * below d and the player's x at the stage's end, and the game's own stage end (Player.clampToView ->
     * IntroScreen.open -> nextFrame) builds stage d.
     */
    public static void skipTo(final int d) {
        // Read before the stage changes, so the wait compares against the level type the skip
        // started in.
        final int type = GameScreen.levelType;
        // The game's own stage end adds one: for d = 2 this writes 1 and the wait expects 2.
        GameScreen.difficulty = d - 1;
        // The player is put at the level's width; holding right from there reaches the stage end.
        GameController.tempScene.player.posX = GameController.tempScene.camera.getLevelWidth();
        Phone.hold(Phone.RIGHT, 200);
        Phone.waitFor("stage (" + type + "," + d + ")", () -> AppConfig.state == 9 && GameScreen.popups.isEmpty()
            && GameScreen.levelType == type && GameScreen.difficulty == d, 10000);
    }
}
