/*
 * A confirm dialog whose text and confirm action depend on the level number passed to the
 * constructor. The constructor maps the level to a text segment and places the buttons, and paint
 * draws the panel, the text and the buttons. handleInput either declines, with side effects for
 * levels 3 and 4, or runs applyStageAction, releases the dialog images and hides. A confirmed
 * action either grants player or LevelSettings benefits directly or, while settings are open,
 * sends a code through the renderer. Every confirm ends in SaveStore.save.
 */
package app.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.BitmapFont;
import game.screen.LevelSettings;
import game.screen.SaveStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 确认对话框：按 level 显示对应文字，确认后执行对应操作并保存。
 */
public class StageMenu extends ImageScreen {

    public static boolean enabled = false;
    /**
     * Chooses both the text shown and the confirm action. Values 0 to 8 are mapped; any other
     * value leaves textIndex at 0, and confirming it only saves.
     */
    private int level;
    private int textIndex;

    public StageMenu(int level){
        ResourceLoader.loadDialogImage(true);
        this.images = new Image[4];
        int i = 4;
        while(--i >= 0)
            this.images[i] = ((ResourceLoader.dialogImage).getImage(i));
        this.level = level;
        selectTextIndex();
        this.buttonY = ((this.images[3].getHeight() >> 1) - (this.images[1].getHeight() >> 1) + AppConfig.centerY - 12);
    }

    public void update() {
        super.update();
    }
    
    public void paint(Graphics g){
        g.drawImage(this.images[3], AppConfig.centerX, AppConfig.centerY, 3);
        BitmapFont.drawStringWithColor(16744192, g, BitmapFont.getTextSegment(4, textIndex), AppConfig.centerX + 2, AppConfig.centerY - 20, 3);
        g.drawImage(this.images[1], 35, this.buttonY, 3);
        // Levels 6, 7 and 8 show only the left button.
        if(level!=6&&level!=7&&level!=8)
            g.drawImage(this.images[2], 205, this.buttonY, 3);
    }

    public void handleInput(){
        if((AppConfig.isPressed(32768))||(AppConfig.isTouchIn(10, 200, 49, 24))){
            // Declining has effects too: level 3 moves the player to its next form, and level 4
            // opens the result screen without a bonus.
            if(level == 3)
                GameController.tempScene.player.setForm(GameController.tempScene.player.findNextForm());
            if(level == 4)
                (new ResultScreen(false)).show();
            AppConfig.resetKeys();
            hide();
            return;
        }
        if((AppConfig.isPressed(65536))||(AppConfig.isTouchIn(185, 200, 49, 24))){
            applyStageAction();
            ResourceLoader.loadDialogImage(false);
            hide();
        }
    }

    private void selectTextIndex(){
        switch(level){
        case 0:
            textIndex = 1;
            break;

        // Levels 1 and 5 share text segment 2.
        case 1:
            textIndex = 2;
            break;

        case 2:
            textIndex = 3;
            break;

        case 3:
            textIndex = 4;
            break;

        case 4:
            textIndex = 5;
            break;
        case 5:
        	textIndex = 2;
        	break;

        case 6:
        	textIndex = 14;
        	break;

        case 7:
        	textIndex = 16;
        	break;
        	
        case 8:
        	textIndex = 17;
        	break;
        }
    }

    private void applyStageAction(){
        switch(level){
        default:
            break;

        case 0:
            // The first confirm of level 0 grants 800 energy and flight and marks the level
            // unlocked, but only when trySend(2) returns false. Later confirms just switch the
            // player to flying.
            if(!LevelSettings.unlocked[level]){
                if(!GameController.renderer.trySend(2)){
                    GameController.tempScene.player.energy = 800;
                    LevelSettings.unlocked[level] = true;
                    GameController.tempScene.player.setFlying(true);
                    GameController.tempScene.player.setClimbing(false);
                }
            } else{
                GameController.tempScene.player.setFlying(true);
                GameController.tempScene.player.setClimbing(false);
            }
            break;

        case 1:
            // Levels 1 to 5 follow one pattern. With settings open they send a renderer code (4,
            // 6, 7, 1 or 5); with settings closed they apply the effect directly.
            if(LevelSettings.settingsOpen)
                GameController.renderer.trySend(4);
            else{
                GameController.tempScene.player.energy = 800;
                GameController.tempScene.player.setClimbing(true);
            }
            break;

        case 2:
            if(LevelSettings.settingsOpen)
                GameController.renderer.trySend(6);
            else
                LevelSettings.counter += 10000;
            break;

        case 3:
            if(LevelSettings.settingsOpen)
                GameController.renderer.trySend(7);
            else{
                // Counts down from 3 and adds each reward to its start value for all four slots,
                // enabling each slot. For example, a startValues[2] of 1 with a rewards[2] of 3
                // becomes 4.
                int i = 4;
                while(--i >= 0){
                    LevelSettings.startValues[i] += LevelSettings.rewards[i];
                    LevelSettings.enabled[i] = true;
                }
            }
            break;

        case 4:
            if(LevelSettings.settingsOpen)
                GameController.renderer.trySend(1);
            else
                GameController.tempScene.player.respawn();
            break;
        case 5:
            if(LevelSettings.settingsOpen)
                GameController.renderer.trySend(5);
            else{
            	GameController.tempScene.player.energy = 800;
                GameController.tempScene.player.setFlying(true);
            }
            break;
        }
        // Saves after every confirmed action, including levels that have no effect.
        SaveStore.save();
    }
}
