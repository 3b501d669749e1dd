/*
 * Shows a two-by-two grid of mode tiles over a background, moves a highlight between them with
 * keys, and on confirm stores the chosen mode in GameScreen.levelType and changes state. The
 * constructor loads the choose-screen art and caches ten frames. paint reads
 * LevelSettings.highlighted to lay a lock overlay on tiles that are not open, and confirmSelection
 * reads the same array to refuse those tiles. Each path that leaves the screen releases the images
 * through loadUiChooseImage(false) before changing state.
 */
package app.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * ModeSelectScreen：模式选择界面，确认已开放的模式后设置 levelType
 */
public  class ModeSelectScreen extends ImageScreen {
    /**
     * Index of the highlighted tile, 0 to 3. handleKeys wraps it so it never leaves that range,
     * which itemX, itemY and highlighted all rely on.
     */
    private int selection;
    // x        y        index
    // 60,100   ==>     0
    // 180,100  ==>     1
    // 60,200   ==>     2
    // 180,200  ==>     3
    
    private int itemX[] = {60, 180, 60, 180};
    private int itemY[] = {100, 100, 200, 200};

    public ModeSelectScreen(){
    	ResourceLoader.loadUiChooseImage(true);
        this.images = new Image[10];
        int i = 10;
        while(--i >= 0)
            this.images[i] = ((ResourceLoader.uiChooseImage).getImage(i));
        // Vertical position of the two bottom buttons: half the background height minus half the
        // button height, plus centerY, raised 12 pixels.
        this.buttonY = ((this.images[0].getHeight() >> 1) - (this.images[4].getHeight() >> 1) + AppConfig.centerY - 12);
    }

    public void paint(Graphics g){
        g.drawImage(this.images[0], AppConfig.centerX, AppConfig.centerY, 3);
        int j = 2;
        // Both loops count down from 1 to 0, so tile index j + i*2 visits 3, 2, 1, 0. For example,
        // j=1 and i=0 draws tile 1 at (180,100) with picture images[6], which matches the
        // itemX/itemY table.
        do{
            if(--j < 0)
                break;
            int i = 2;
            do{
                if(--i < 0)
                    break;
                g.drawImage(this.images[2], 60 + 120 * j, 100 + 100 * i, 3);
                g.drawImage(this.images[j + i * 2 + 5], 62 + 120 * j, 102 + 100 * i, 3); //images[5 - 8]
                // A tile whose highlighted flag is false gets the lock overlay images[1].
                if(!LevelSettings.highlighted[j + i * 2])
                	g.drawImage(this.images[1], 62 + 120 * j, 102 + 100 * i, 3);
            } while(true);
        } while(true);
        g.drawImage(this.images[9], itemX[selection], this.itemY[selection], 3); // 高亮
        g.drawImage(this.images[3], 205, this.buttonY, 3);
        g.drawImage(this.images[4], 38, this.buttonY, 3);
    }

    public void update(){
        handleKeys();
    }

    public void handleKeys(){
        // Key mask 8256 moves forward and wraps from 3 to 0; mask 4112 moves back and wraps from 0
        // to 3.
        if(AppConfig.isPressed(8256)){
            selection++;
            if(selection > 3)
                selection = 0;
        } else{
            if(AppConfig.isPressed(4112)){
                selection--;
                if(selection < 0)
                    selection = 3;
            } else{
                if((AppConfig.isPressed(65536))||(AppConfig.isTouchIn(185, 285, 49, 24))){ //进入
                	confirmSelection();
                } else if((AppConfig.isPressed(32768))||(AppConfig.isTouchIn(15, 285, 49, 24))){
                    ResourceLoader.loadUiChooseImage(false);
                    AppConfig.changeState((byte)4, (byte)0);
                }
            }
        }
    }

    private void confirmSelection() {
        // A locked tile ignores confirm, so the screen stays where it is.
        if(!LevelSettings.highlighted[selection])
            return;
        switch(selection){
        case 0:
            // In debug mode, a trySend(0) that returns true leaves the screen open without setting
            // levelType; otherwise the same path as the other tiles runs.
            if(LevelSettings.debugMode)
                if(GameController.renderer.trySend(0)){
                        return;
                } else{
                    GameScreen.levelType = 0;
                    ResourceLoader.loadUiChooseImage(false);
                    AppConfig.changeState((byte)14, (byte)0);
                    return;
                }
            GameScreen.levelType = 0;
            ResourceLoader.loadUiChooseImage(false);
            AppConfig.changeState((byte)14, (byte)0);
            return;

        case 1:
            GameScreen.levelType = 1;
            ResourceLoader.loadUiChooseImage(false);
            AppConfig.changeState((byte)14, (byte)0);
            return;

        case 2:
            GameScreen.levelType = 2;
            ResourceLoader.loadUiChooseImage(false);
            AppConfig.changeState((byte)14, (byte)0);
            return;

        case 3:
            GameScreen.levelType = 3;
            ResourceLoader.loadUiChooseImage(false);
            AppConfig.changeState((byte)14, (byte)0);
            return;
        }
    }
}
