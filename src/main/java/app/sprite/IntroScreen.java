package app.sprite;

import javax.microedition.lcdui.Graphics;

import app.resource.ResourceLoader;
import app.screen.ImageScreen;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.ScreenManager;
import game.screen.GameScreen;
import game.screen.StageView;

/**
 * Transition that covers the screen with growing black cells, then shows the loading image while the next stage is built.
 */
public class IntroScreen extends ImageScreen {
	
	private boolean done = false;
	private boolean fullScreen = true; 
	public static boolean active = true;
	
	private int step, cols, rows, cellW, cellH, offsetY, imageH;
	private ScreenManager animator;
	private boolean revealed = false;
	
	public static void open(final boolean fullScreen) {
		if(GameController.tempScene.overlays.size() == 0) {
			new IntroScreen(fullScreen).show();
		}
	}
	
	public IntroScreen ( boolean fullScreen)
	  {	
		x = AppConfig.centerX - (ResourceLoader.getLoadingFrame(3).getWidth() >> 1);
		y = AppConfig.centerY - (ResourceLoader.getLoadingFrame(3).getHeight() >> 1) + 50;
		imageH = ResourceLoader.getLoadingFrame(3).getHeight();

		animator = ResourceLoader.copyRideData();
		animator.selectAnimation(2);
		animator.setAnchorAll(17);
		this.fullScreen = fullScreen;
		done = false;
		offsetY = 0;
		cols = 10;
		rows = 10;
		cellW = AppConfig.screenWidth / cols;
        cellH = AppConfig.screenHeight / rows;
	  }
	
	public void tick() {
		switch(step) {
		case 0: ResourceLoader.releaseAll();

			int stage = nextStage();
			int type = GameScreen.levelType;
			boolean shieldOn = GameController.tempScene.player.isClimbing();
			boolean mountOn = GameController.tempScene.player.isFlying();
			boolean autoaim = GameController.tempScene.player.autoMode;
			
			int savedTimer = GameController.tempScene.player.savedTimer; 
			int energy = app.game.player.Player.energy;
			byte savedForm = GameController.tempScene.player.savedForm;
			
			GameController.tempScene = null; 
			GameController.tempScene = new GameScreen(type, stage);
			GameController.tempScene.camera = StageView.create(type, stage);
			ResourceLoader.loadAll(type, stage, 0);
			GameController.tempScene.start();

			GameController.tempScene.player.savedTimer = savedTimer;
			app.game.player.Player.energy = energy;
			GameController.tempScene.player.setClimbing(shieldOn);
			GameController.tempScene.player.flying = mountOn;
			GameController.tempScene.player.setAutoAim(autoaim);
			GameController.tempScene.player.savedForm = savedForm;
			
			animator.getCurrent().setFrame(0);
			break;
		case 1: animator.getCurrent().setFrame(2);break;
		case 2: animator.getCurrent().setFrame(4);break;
		case 3: animator.getCurrent().setFrame(7);break;
		case 4: animator.getCurrent().setFrame(9);break;
		case 5: animator.getCurrent().setFrame(13);break;
		case 6: animator.getCurrent().setFrame(16);break;
		}
		
		if(++step == 7) {
			revealed = false;
			done = true;
		}
	
	}
	
	// advance the stage index, switching to the next level type after its last stage
	private int nextStage() {
		switch(GameScreen.levelType) {
		case 0: 
			if(GameScreen.difficulty == 2) {
				GameScreen.levelType = 1;
				return 0;
			}
			return ++GameScreen.difficulty;
		case 1: 
			if(GameScreen.difficulty == 1) {
				GameScreen.levelType = 2;
				return 0;
			}
			return ++GameScreen.difficulty;
		case 2: 
			if(GameScreen.difficulty == 1) {
				GameScreen.levelType = 3;
				return 0;
			}
			return ++GameScreen.difficulty;
		case 3: // loop
			if(GameScreen.difficulty == 3) {
				GameScreen.levelType = 0;
				return 0;
			}
			return ++GameScreen.difficulty;
		}
		return 0;
	}
	
	public void show() {
		active = false;
		GameScreen.popups.addElement(this);
	}
	
	
	public void hide() {
		active = true;
		GameScreen.popups.removeElement(this);
	}
	  public void paint(Graphics g) 
	  {
		if(fullScreen) {
			g.setColor(0);
			if(revealed) {
				g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
				animator.paintCurrent(g, x + (step * 47), AppConfig.centerY + 40);
				g.drawImage(ResourceLoader.getLoadingFrame(2), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(x, y, step * 47, imageH);
				g.drawImage(ResourceLoader.getLoadingFrame(3), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
				
				tick();
				return;
			}

			offsetY+=5; 
				for(int ix = 0; ix < cellW; ix++) {
					for(int iy = 0; iy < cellH; iy++) {
			  
						int offsetX = 0;
						int offsetY = 0;
						if(!done) {
							offsetX = (ix- cellW + this.offsetY) >> 1;
							offsetY = (ix - cellW + this.offsetY) >> 1;
						} else {
							offsetX = (ix + cols - this.offsetY - 10) >> 1;
							offsetY = (ix + rows - this.offsetY - 10 ) >> 1;
						}
			  
						if(offsetX < 0) {
							if(ix == cellW - 1 && done) {
								hide();
							}
							continue;
						}

						if(offsetY < 0) {
							continue;
						}
			  
						if(offsetX > cols) {
							offsetX = cols;
			  
							if(ix == 0 && !done) {
								this.offsetY = -50;
								revealed = true;
								g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
								
								if(revealed) return;// skip the remaining cells
							}
						}
			  
						if(offsetY > rows) { 
							offsetY = rows;
							
						}
						g.fillRect(ix * cols + ((cols - offsetX) >> 1), iy * rows + ((rows - offsetY) >> 1), offsetX, offsetY);
					}
				}
			
		} else {
			g.setColor(0);
			g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
			animator.paintCurrent(g, x + (step * 47), AppConfig.centerY + 40);
			g.drawImage(ResourceLoader.getLoadingFrame(2), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(x, y, step * 47, imageH);
			g.drawImage(ResourceLoader.getLoadingFrame(3), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
			
			tick();

			if(step > 6) {
				
				hide();
			}
		}
	    
	  }
}
