/*
 * A loading screen that builds the next game scene in steps, one step per update, while a mount
 * animation walks across a progress bar. The constructor loads the loading art, loads the ride
 * data if it is absent, copies a ride animation and picks the step count from the static mode.
 * update advances the animation and runs one step. When step reaches stepCount, the scene is
 * started and the state changes to 9.
 */
package app.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.BitmapFont;
import com.landerex.ScreenManager;
import game.screen.GameScreen;
import game.screen.StageView;
import javax.microedition.lcdui.Graphics;

public class TurnScreen extends ImageScreen {
    /**
     * Selects stepCount: 8 for mode 0, 2 for modes 1 to 3, and 5 for any other value.
     */
    public static byte mode = 0;
    private int stepCount;
    private int step;
    private int barHeight;
    private ScreenManager mount;
    public TurnScreen(){
    	this.stepCount = 5;
    	ResourceLoader.loadLoadingImage(true);
        if(ResourceLoader.rideData == null)
            ResourceLoader.loadPlayerAndRideData(true);
        this.x = (AppConfig.centerX - (ResourceLoader.getLoadingFrame(3).getWidth() >> 1));
        this.y = (AppConfig.centerY - (ResourceLoader.getLoadingFrame(3).getHeight() >> 1) + 50);
        this.barHeight = ResourceLoader.getLoadingFrame(3).getHeight();
        this.mount = ResourceLoader.copyRideData();
        mount.selectAnimation(2);
        mount.setAnchorAll(17);
        switch(mode){
        case 0:
        	stepCount = 8;
        	break;
        case 1:
        	stepCount = 2;
        	break;
        case 2:
        	stepCount = 2;
        	break;
        case 3:
        	stepCount = 2;
        	break;
        }
        // Difficulty is reset to 0 here, and update passes GameScreen.difficulty to each step.
        GameScreen.difficulty = 0;
        // tipIndex is static, so it cycles 0, 1, 2 across successive loading screens and chooses
        // which tip text paint shows.
        this.tipIndex++;
        if(this.tipIndex > 2){
            this.tipIndex = 0;
        }
    }

    public void update(){
    	mount.updateCurrent();
        loadNextStep(GameScreen.levelType, GameScreen.difficulty);
    }

    // 每帧完成一步加载，全部完成后开始游戏
    private void loadNextStep(int levelType,int difficulty){
        // Steps 0 to 2 create the scene, its camera and its resources, in that order, because the
        // camera is stored on the scene made in step 0. Later steps only move the animation frame.
        // With stepCount 2, only the scene and camera are built before start.
        switch(step){
        case 0:
            GameController.tempScene = new GameScreen(levelType, difficulty);
            (this.mount.getCurrent()).setFrame(0);
            break;

        case 1:
            GameController.tempScene.camera = StageView.create(levelType, difficulty);
            (this.mount.getCurrent()).setFrame(2);
            break;

        case 2:
            ResourceLoader.loadAll(levelType, difficulty, 2);
            (this.mount.getCurrent()).setFrame(4);
            break;

        case 3:
            (this.mount.getCurrent()).setFrame(7);
            break;

        case 4:
            (this.mount.getCurrent()).setFrame(9);
            break;

        case 5:
            (this.mount.getCurrent()).setFrame(13);
            break;

        case 6:
            (this.mount.getCurrent()).setFrame(16);
            break;
        default:
        	break;
        }
        step++;
        
        if(step >= stepCount){
            GameController.tempScene.start();
            AppConfig.changeState((byte)9, (byte)0);
        }
        
    }

    public void paint(Graphics g){
        super.paint(g);
        mount.paintCurrent(g, x + step * 47, AppConfig.centerY + 40);
        g.drawImage(ResourceLoader.getLoadingFrame(2), AppConfig.centerX, AppConfig.centerY + 50, 3);
        // The bar fill is clipped to step * 47 pixels wide, for example 141 at step 3. The clip is
        // then restored to the full screen so the tip text below is not cut off.
        g.setClip(x, y, step * 47, barHeight);
        g.drawImage(ResourceLoader.getLoadingFrame(3), AppConfig.centerX, AppConfig.centerY + 50, 3);
        g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        BitmapFont.drawStringWithColor(16744192, g, BitmapFont.getTextSegment(4, 11 + this.tipIndex), AppConfig.centerX, AppConfig.centerY + 80, 3);
    }
    public static int tipIndex;

}
