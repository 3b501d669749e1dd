/*
 * Shows the end-of-round result: a win variant with the bonus and kill count when bonusEnabled is
 * true, or a plain variant showing a zero bonus. The bonus is credited to LevelSettings.counter
 * once, in the constructor. handleInput offers two exits. Both clear the static kills, release the
 * result images and hide the screen, and they may run finishTurn, which either resets progress or
 * tidies the player state before saving through SaveStore.
 */
package app.screen;

import app.game.player.Player;
import app.resource.ResourceLoader;
import app.sprite.IntroScreen;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.Collision;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import game.screen.SaveStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * ResultScreen：结算界面，bonus 为真时在创建时把奖励加到 counter
 */
public class ResultScreen extends ImageScreen {
    private boolean bonusEnabled;
    /**
     * Static, so the last computed bonus stays readable by paint until the next addBonus.
     */
    public static int bonus;
    public static int kills;
    /**
     * Cleared on the confirm path before finishTurn runs. While settings are open, finishTurn then
     * skips both the player tidy-up and the save.
     */
    private boolean ready;

    public ResultScreen(boolean bonusEnabled){
        ResourceLoader.loadResultImage(true);
        this.images = new Image[10];
        int i = 10;
        while(--i >= 0)
            this.images[i] = ((ResourceLoader.resultImage).getImage(i));

        this.bonusEnabled = bonusEnabled;
        if(bonusEnabled)
            addBonus();
        ready = true;
    }
    public void paint(Graphics g){
        g.drawImage(this.images[0], AppConfig.centerX, AppConfig.centerY, 3);
        g.drawImage(bonusEnabled ? this.images[1] : this.images[2], 110, 95, 3);
        g.drawImage(bonusEnabled ? this.images[4] : this.images[6], 15, 205, 0);
        if(bonusEnabled){
        	if(GameScreen.levelType != 3)
        		g.drawImage(this.images[5], 180 , 205, 0);
            Collision.drawNumber(g, this.images[3], ResultScreen.bonus, AppConfig.centerX + 50, 140, 0, 3);
            Collision.drawNumber(g, this.images[3], ResultScreen.kills, AppConfig.centerX + 50, 180, 0, 3);
        } else{
            Collision.drawNumber(g, this.images[3], 0, AppConfig.centerX + 50, 140, 0, 3);
            Collision.drawNumber(g, this.images[3], ResultScreen.kills, AppConfig.centerX + 50, 180, 0, 3);
        }
    }

    public void handleInput(){
        if(AppConfig.isPressed(32768) || AppConfig.isTouchIn(10, 200, 49, 24)){
            ResourceLoader.loadResultImage(false);
            kills = 0;
            // Back with settings closed clears highlighted[1], which locks tile 1 on the mode
            // select screen. With settings open it runs finishTurn instead.
            if(!LevelSettings.settingsOpen)
                LevelSettings.highlighted[1] = false;
            else
                finishTurn();
            hide();
            AppConfig.changeState((byte)10, (byte)0);
            return;
        }
        if(AppConfig.isPressed(65536) || AppConfig.isTouchIn(185, 200, 49, 24)){
            ResourceLoader.loadResultImage(false);
            kills = 0;
            ready = false;
            finishTurn();
            hide();
            // IntroScreen opens only when trySend(0) returns false, the bonus variant is shown,
            // and the level type is not 3. Otherwise the screen just closes.
            if(GameController.renderer.trySend(0) || !bonusEnabled || GameScreen.levelType == 3){
                return;
            } else{
                IntroScreen.open(false);
                return;
            }
        } else{
            return;
        }
    }

    private void addBonus(){
        // The bonus is 1000 plus twice the kills. For example, 15 kills gives 1000 + 30 = 1030,
        // which is added to counter.
        ResultScreen.bonus = 1000 + (ResultScreen.kills << 1);
        LevelSettings.counter += ResultScreen.bonus;
    }

    private void resetGame(){
        LevelSettings.unlocked[0] = false;
        int i = 3;
        // The loop runs i = 2, 1, 0, so only slots 1 to 3 of enabled and startValues are cleared;
        // slot 0 keeps its value.
        while(--i >= 0){
            LevelSettings.enabled[i + 1] = false;
            LevelSettings.startValues[i + 1] = 0;
        }
        Player.energy = 0;
        LevelSettings.counter = 1000;
        GameController.tempScene.player.flying = false;
        GameController.tempScene.player.climbing = false;
        GameController.tempScene.player.setForm((byte)0);
    }

    private void finishTurn(){
        // A full reset happens only when the camera's right edge has reached the level width on
        // level type 0 at difficulty 2 with settings closed.
        if(GameController.tempScene.camera.getViewX() + AppConfig.screenWidth == GameController.tempScene.camera.getLevelWidth() && GameScreen.levelType == 0 && GameScreen.difficulty == 2 && !LevelSettings.settingsOpen)
            resetGame();
        else
        if(LevelSettings.settingsOpen){
            if(!ready){
                return;
            } else{
                GameController.tempScene.player.flying = false;
                GameController.tempScene.player.climbing = false;
                GameController.tempScene.player.setForm((byte)0);
            }
        }
        SaveStore.save();
    }
}
