/*
 * Drives the whole game from static state: update and render switch on AppConfig.state and hand
 * each frame to the screen that state uses, which is currentScene for most states, tempScene for
 * state 9, splash for state 0 and renderer for state 13. init loads text and the font, then enters
 * state 1, where update calls processTick once per frame to run three start-up steps before moving
 * to state 0. clearCurrentScene reads AppConfig.state as the state being left and createScene
 * reads it as the state being entered, so the first belongs before a state switch and the second
 * after it. An instance exists as the GameCallback given to renderer, whose callbacks change
 * state, edit save data and draw soft keys.
 */
package com.main;

import game.screen.GameScreen;
import game.screen.LevelSettings;
import game.screen.SaveStore;
import app.resource.ResourceLoader;
import app.screen.ConfirmScreen;
import app.screen.ImageScreen;
import app.game.player.Player;
import com.engine.core.Display2;
import app.screen.ModeSelectScreen;
import app.screen.SoundConfirmDialog;
import app.screen.TurnScreen;
import app.sprite.IntroScreen;
import com.engine.core.AppConfig;
import com.landerex.BitmapFont;
import com.landerex.Collision;
import com.landerex.TextLoader;
import com.game.model.GameInfo;
import app.moregame.GameCallback;
import app.moregame.MoreGameScreen;
import app.splash.SplashScreen;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏控制器
 */
public class GameController implements GameCallback {
    /**
     * Screen used by update and render in most states; set by init and createScene, and dropped by
     * clearCurrentScene.
     */
    public static ImageScreen currentScene;
    public static SplashScreen splash = new SplashScreen();
    /**
     * Built with a fresh GameController so renderer can call back into the game; that instance
     * holds nothing of its own, since every field here is static.
     */
    public static MoreGameScreen renderer = new MoreGameScreen(new GameController());
    /**
     * Track number last requested from Display2, or -1 for silence; applyStateMusic compares it
     * with the newly chosen value.
     */
    public static int musicTrack = -1;
    /**
     * Play screen for state 9, kept apart from currentScene so it can survive a trip to state 13
     * (see clearCurrentScene).
     */
    public static GameScreen tempScene;

    /**
     * 初始化
     */
    public static void init() {
        // Start-up order: collision data, then text and font, then clips, then the first screen.
        // State 1 paints nothing, and update spends it on processTick.
        Collision.init();
        loadResources();
        TextLoader.loadClips();
        currentScene = new ModeSelectScreen();
        AppConfig.changeState((byte) 1, (byte) 0);
    }

    /**
     * 更新游戏逻辑
     */
    public static void update() {

        // States 6, 13 and 15 to 17 are painted by render but get no update here, and state 0 only
        // paints the splash; each listed state needs its scene to be non-null.
        switch (AppConfig.state) {
            case 1:
                processTick();
                break;
            case 2:
                currentScene.update();
                break;
            case 3:
                currentScene.update();
                break;
            case 4:
                currentScene.update();
                break;
            case 5:
                currentScene.update();
                break;
            case 7:
                currentScene.update();
                break;
            case 8:
                currentScene.update();
                break;
            case 9:
                tempScene.update();
                break;
            case 10:
                currentScene.update();
                break;
            case 11:
                currentScene.update();
                break;
            case 12:
                currentScene.update();
                break;
            case 14:
                currentScene.update();
                break;
            default:
                break;
        }
    }

    /**
     * 绘制游戏画面
     */
    public static void render(Graphics g) {
        // Only state 2 guards against a null currentScene; state 1 and unlisted states draw
        // nothing, and state 13 draws through renderer.render(), which takes no Graphics.
        switch (AppConfig.state) {
            case 0:
                splash.paint(g);
                break;
            case 2:
                if (currentScene != null) {
                    currentScene.paint(g);
                }
                break;
            case 3:
                currentScene.paint(g);
                break;
            case 4:
                currentScene.paint(g);
                break;
            case 5:
                currentScene.paint(g);
                break;
            case 6:
                currentScene.paint(g);
                break;
            case 7:
                currentScene.paint(g);
                break;
            case 8:
                currentScene.paint(g);
                break;
            case 9:
                tempScene.paint(g);
                break;
            case 10:
                currentScene.paint(g);
                break;
            case 11:
                currentScene.paint(g);
                break;
            case 12:
                currentScene.paint(g);
                break;
            case 13:
                renderer.render();
                break;
            case 14:
                currentScene.paint(g);
                break;
            case 15:
            case 16:
            case 17:
                currentScene.paint(g);
                break;
            default:
                break;
        }
    }

    /**
     * 切换场景时释放当前场景
     */
    public static void clearCurrentScene(int nextState) {
        // Most cases only drop currentScene so it can be collected; state 4 calls
        // ResourceLoader.loadUiMainImage(true) before dropping it.
        switch (AppConfig.state) {
            case 2:
                currentScene = null;
                break;
            case 3:
                currentScene = null;
                break;
            case 4:
                ResourceLoader.loadUiMainImage(true);
                currentScene = null;
                break;
            case 5:
                currentScene = null;
                break;
            case 6:
            case 7:
            case 8:
                currentScene = null;
                break;
            case 9:
                // Going from play to state 13 returns early, keeping tempScene and its loaded
                // resources so returnToGame can re-enter state 9 with the same game; any other
                // exit from state 9 releases them all.
                if (nextState == 13) {
                    return;
                }
                ResourceLoader.releaseAll();
                tempScene = null;
                break;
            case 10:
                currentScene = null;
                break;
            case 11:
                currentScene = null;
                break;
            case 12:
                currentScene = null;
                break;
            case 14:
                currentScene = null;
                break;
            case 16:
            case 17:
                currentScene = null;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化Scene
     */
    public static void createScene() {
        // Builds the screen for the state now in AppConfig.state; states not listed, including 9,
        // leave currentScene as it is, so their screen has to be set some other way.
        switch (AppConfig.state) {
            case 2:
                currentScene = new SoundConfirmDialog();
                break;
            case 4:
                currentScene = new app.screen.GameScreen();
                break;
            case 5:
                currentScene = new app.screen.IntroScreen();
                break;
            case 8:
                currentScene = new ConfirmScreen(true);
                break;
            case 10:
                currentScene = new ModeSelectScreen();
                break;
            case 14:
                currentScene = new TurnScreen();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化资源
     */
    public static void loadResources() {
        // The font is built from entry 0 of the text resource, so loadText has to run first; a
        // failure is only printed, leaving the font unloaded while start-up goes on.
        try {
            TextLoader.loadText();
            BitmapFont.loadFont(TextLoader.textResource.getEntry(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停游戏场景
     */
    public static void pauseScene() {
        // Only the state 9 game has a timer to pause; other states ignore the call, and
        // resumeScene follows the same rule.
        if (AppConfig.state == 9) {
            tempScene.setTimerPaused(true);
        }
    }

    /**
     * 恢复游戏场景
     */
    public static void resumeScene() {
        if (AppConfig.state == 9) {
            tempScene.setTimerPaused(false);
        }
    }

    public static void releaseHooks() {
    }


    /**
     * 进入场景更新背景音乐曲目
     */
    public static void applyStateMusic() {
        // -1 means no music. Example: entering state 9 with GameScreen.levelType 2 selects track
        // 3. States not listed keep the previous track number, so they replay whatever was
        // requested before.
        int oldTrack = musicTrack;
        switch (AppConfig.state) {
            case 1:
            case 2:
            case 3:
                musicTrack = -1;
                break;
            case 4:
            case 10:
                musicTrack = 0;
                break;
            case 8:
                musicTrack = -1;
                break;
            case 9:
                musicTrack = GameScreen.levelType + 1;
                break;
            default:
                break;
        }
        // 条件恒为真，音乐总会被重置
        if (musicTrack != oldTrack || musicTrack == -1 || musicTrack == oldTrack) {
            Display2.stop();
        }
        // Play runs only after the stop above, so a state with a track restarts it even when the
        // number did not change.
        if (musicTrack != -1) {
            Display2.play(musicTrack);
        }
    }

    public static void tickIdle() {
        switch (AppConfig.state) {
        }
    }

    public static void processTick() {
        // Runs one start-up step per frame while in state 1: step 0 loads the saved record if it
        // verifies, step 1 initialises Display2, step 2 switches to the splash state 0. loadStep
        // is incremented on every call, so calls past step 2 do nothing.
        switch (AppConfig.loadStep) {
            case 0:
                if (SaveStore.verifyRecord()) {
                    SaveStore.load(); // 导入记录
                }
                break;

            case 1:
                Display2.initialize();
                break;

            case 2:
                AppConfig.changeState((byte) 0, (byte) 0);
                break;
        }
        AppConfig.loadStep++;
    }

    /** 游戏商城事件回调 */

    public void onStatusChanged(boolean flag, int i) {
        // i selects the store event and flag says whether it was confirmed; branches that change
        // save data call SaveStore.save before switching state so the change is stored. Values of
        // i outside 0 to 7 change nothing.
        if (i == 0) {
            if (flag) {
                // With debugMode set, confirming event 0 clears it, resets levelType to 0 and goes
                // to state 14; without it, confirming marks highlighted[1] and starts play in
                // state 9.
                if (LevelSettings.debugMode) {
                    LevelSettings.debugMode = false;
                    LevelSettings.settingsOpen = true;
                    GameScreen.levelType = 0;
                    ResourceLoader.loadUiChooseImage(false);
                    SaveStore.save(); // 保存
                    AppConfig.changeState((byte) 14, (byte) 0);
                    return;
                }
                LevelSettings.settingsOpen = true;
                LevelSettings.highlighted[1] = true;
                SaveStore.save();
                IntroScreen.open(false);
                AppConfig.changeState((byte) 9, (byte) 0);
                return;
            }
            // Declining event 0 always ends in state 4; when debugMode was not yet set, it is set,
            // the play resources are released and tempScene is dropped first.
            if (LevelSettings.debugMode) {
                AppConfig.changeState((byte) 4, (byte) 0);
                return;
            } else {
                LevelSettings.debugMode = true;
                ResourceLoader.releaseAll();
                tempScene = null;
                LevelSettings.highlighted[1] = false;
                SaveStore.save();
                AppConfig.changeState((byte) 4, (byte) 0);
                return;
            }
        } else if (i == 1) {
            // Event 1 needs a live tempScene: confirming respawns the player and resumes play,
            // declining returns to state 4.
            if (flag) {
                tempScene.player.respawn();
                AppConfig.changeState((byte) 9, (byte) 0);
                return;
            }
            AppConfig.changeState((byte) 4, (byte) 0);
            return;
        } else if (i == 2) {
            if (flag) {
                // Events 2 to 5 refill Player.energy to 800 and adjust flying or climbing on
                // confirmation; each of them goes back to state 9 whether or not flag is set.
                LevelSettings.unlocked[0] = true;
                Player.energy = 800;
                tempScene.player.setFlying(true);
                tempScene.player.setClimbing(false);
                SaveStore.save();
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        } else if (i == 3) {
            if (flag) {
                Player.energy = 800;
                SaveStore.save();
                AppConfig.changeState((byte) 9, (byte) 0);
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        } else if (i == 4) {
            if (flag) {
                Player.energy = 800;
                tempScene.player.setClimbing(true);
                SaveStore.save();
                AppConfig.changeState((byte) 9, (byte) 0);
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        } else if (i == 5) {
            if (flag) {
                Player.energy = 800;
                tempScene.player.setFlying(true);
                SaveStore.save();
                AppConfig.changeState((byte) 9, (byte) 0);
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        } else if (i == 6) {
            if (flag) {
                // Event 6 adds 10000 to the counter, so 2500 becomes 12500.
                LevelSettings.counter += 10000;
                SaveStore.save();
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        } else if (i == 7) {
            if (flag) {
                // k runs 3, 2, 1, 0, so the first four entries of startValues get their rewards
                // added and are enabled; the arrays need at least four entries.
                int k = 4;
                while (--k >= 0) {
                    LevelSettings.startValues[k] += LevelSettings.rewards[k];
                    LevelSettings.enabled[k] = true;
                }
                SaveStore.save();
            }
            AppConfig.changeState((byte) 9, (byte) 0);
            return;
        }
        return;
    }

    public void drawLeftSoftKey(String label, int color) {
        // Draws the label anchored bottom-left, 2 pixels in from the left and bottom screen edges;
        // drawRightSoftKey mirrors this at the right edge.
        AppConfig.graphics.setColor(color);
        AppConfig.graphics.drawString(label, 2, AppConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void drawRightSoftKey(String label, int color) {
        AppConfig.graphics.setColor(color);
        AppConfig.graphics.drawString(label, AppConfig.screenWidth - 2, AppConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void onEnabledChanged(boolean enabled) {}

    public void returnToMenu() {
        // Enters state 4, whose screen createScene builds as a new app.screen.GameScreen.
        enterState((byte) 4);
    }

    public void returnToGame() {
        // Re-enters state 9 without building a scene, relying on tempScene being kept when state 9
        // was left for state 13.
        enterState((byte) 9);
    }

    public void startChallenge(GameInfo challenge) {}

    public void enterState(byte state) {
        AppConfig.changeState(state, (byte) 0);
    }

    public void onMenuResult(int result) {
        renderer.onMenuResult(result);
    }

    public void drawRankPage(int state, String text) {
        renderer.drawRankPage(state, text);
    }

    public void drawPage(int actionType, int item, String text) {
        renderer.drawPage(actionType, item, text);
    }

    public void showMessage(int actionType, int item, String text) {
        // Unlike the other delegates, this also passes the screen size to renderer.
        renderer.showMessage(actionType, item, AppConfig.screenWidth, AppConfig.screenHeight, text);
    }

    public void drawUploadPage(int state, String text) {
        renderer.drawUploadPage(state, text);
    }

    public void drawLoginPrompt(String text) {
        renderer.drawLoginPrompt(text);
    }

    public void drawTabPage(int state, String text) {
        renderer.drawTabPage(state, text);
    }

    public void drawDuelPage(int state, String text) {
        renderer.drawDuelPage(state, text);
    }

    public void drawGiveUpPage(int state, String text) {
        renderer.drawGiveUpPage(state, text);
    }

    public void initRankList() {
        renderer.initRankList();
    }

    public void drawRankItem(int x, int y, int width, int height, int row, int column, boolean selected, int mode, int value) {
        renderer.drawRankItem(x, y, width, height, row, column, selected, mode, value);
    }

    public void reloadTab() {
        renderer.reloadTab();
    }
}
