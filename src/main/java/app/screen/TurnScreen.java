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
    public static byte mode = 0;
    private int slotCount;
    private int slotIndex;
    private int slotHeight;
    private ScreenManager sprite;
    public TurnScreen(){
    	this.slotCount = 5;
    	ResourceLoader.loadLoadingImage(true);
        if(ResourceLoader.rideData == null)
            ResourceLoader.loadPlayerAndRideData(true);
        this.x = (AppConfig.centerX - (ResourceLoader.getLoadingFrame(3).getWidth() >> 1));
        this.y = (AppConfig.centerY - (ResourceLoader.getLoadingFrame(3).getHeight() >> 1) + 50);
        this.slotHeight = ResourceLoader.getLoadingFrame(3).getHeight();
        this.sprite = ResourceLoader.copyRideData();
        sprite.selectScreen(2);
        sprite.updateAll(17);
        switch(mode){
        case 0:
        	slotCount = 8;
        	break;
        case 1:
        	slotCount = 2;
        	break;
        case 2:
        	slotCount = 2;
        	break;
        case 3:
        	slotCount = 2;
        	break;
        }
        GameScreen.difficulty = 0;
        this.cycle++;
        if(this.cycle > 2){
            this.cycle = 0;
        }
    }

    public void update(){
    	sprite.updateCurrent();
        dispatchAction(GameScreen.levelType, GameScreen.difficulty);
    }

    // 每帧完成一步加载，全部完成后开始游戏
    private void dispatchAction(int action,int param){
        switch(slotIndex){
        case 0:
            GameController.tempScene = new GameScreen(action, param);
            (this.sprite.getCurrent()).setFrame(0);
            break;

        case 1:
            GameController.tempScene.camera = StageView.create(action, param);
            (this.sprite.getCurrent()).setFrame(2);
            break;

        case 2:
            ResourceLoader.loadAll(action, param, 2);
            (this.sprite.getCurrent()).setFrame(4);
            break;

        case 3:
            (this.sprite.getCurrent()).setFrame(7);
            break;

        case 4:
            (this.sprite.getCurrent()).setFrame(9);
            break;

        case 5:
            (this.sprite.getCurrent()).setFrame(13);
            break;

        case 6:
            (this.sprite.getCurrent()).setFrame(16);
            break;
        default:
        	break;
        }
        slotIndex++;
        
        if(slotIndex >= slotCount){
            GameController.tempScene.start();
            AppConfig.changeState((byte)9, (byte)0);
        }
        
    }

    public void paint(Graphics g2){
        super.paint(g2);
        sprite.paintCurrent(g2, x + slotIndex * 47, AppConfig.centerY + 40);
        g2.drawImage(ResourceLoader.getLoadingFrame(2), AppConfig.centerX, AppConfig.centerY + 50, 3);
        g2.setClip(x, y, slotIndex * 47, slotHeight);
        g2.drawImage(ResourceLoader.getLoadingFrame(3), AppConfig.centerX, AppConfig.centerY + 50, 3);
        g2.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        BitmapFont.drawStringWithColor(16744192, g2, BitmapFont.getTextSegment(4, 11 + this.cycle), AppConfig.centerX, AppConfig.centerY + 80, 3);
    }
    public static int cycle;

}
