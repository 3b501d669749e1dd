/*
 * Runs the switch to the next stage as a popup listed in GameScreen.popups, with paint driving
 * every step. In full-screen mode it grows black squares, then shows the loading image and calls
 * tick each frame, then shrinks the squares away and removes itself; otherwise it shows the
 * loading image at once. tick builds the new scene on its first call and then steps a loading bar
 * through its frames. show and hide keep the static active flag false while this screen is listed.
 */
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
	
	private int step, cellWidth, cellHeight, columnCount, rowCount, progress, imageH;
	private ScreenManager animator;
	private boolean revealed = false;
	
	public static void open(final boolean fullScreen) {
		// Nothing is opened while the current scene has any overlay.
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
		progress = 0;
		cellWidth = 10;
		cellHeight = 10;
		// With a 240-pixel-wide screen this gives 24 columns of 10-pixel cells.
		columnCount = AppConfig.screenWidth / cellWidth;
        rowCount = AppConfig.screenHeight / cellHeight;
	  }
	
	public void tick() {
		switch(step) {
		case 0: ResourceLoader.releaseAll();

			int stage = nextStage();
			int type = GameScreen.levelType;
			// These player values are read before the scene is replaced and written back after
			// start, so they carry over into the new stage.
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
		
		// After seven ticks, steps 0 to 6, done is set and revealed cleared, so the next
		// full-screen paint starts shrinking the squares.
		if(++step == 7) {
			revealed = false;
			done = true;
		}
	
	}
	
	// advance the stage index, switching to the next level type after its last stage
	private int nextStage() {
		// When difficulty has reached the limit for the current type (2 for type 0, 1 for types 1
		// and 2, 3 for type 3) the type advances, 3 wrapping to 0, and stage 0 is returned;
		// otherwise difficulty is incremented and returned.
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
				// The bar image is clipped to step * 47 pixels wide, so it fills in as tick
				// advances.
				animator.paintCurrent(g, x + (step * 47), AppConfig.centerY + 40);
				g.drawImage(ResourceLoader.getLoadingFrame(2), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(x, y, step * 47, imageH);
				g.drawImage(ResourceLoader.getLoadingFrame(3), AppConfig.centerX, AppConfig.centerY + 50, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
				
				tick();
				return;
			}

			// progress rises 5 per frame and a cell's square is (ix - columnCount + progress) / 2,
			// so the rightmost columns grow first; with 24 columns and progress 30, column 0 gets
			// 3 pixels while column 23 is clamped to 10.
			progress+=5; 
				for(int ix = 0; ix < columnCount; ix++) {
					for(int iy = 0; iy < rowCount; iy++) {
			  
						int fillWidth = 0;
						int fillHeight = 0;
						if(!done) {
							fillWidth = (ix- columnCount + this.progress) >> 1;
							fillHeight = (ix - columnCount + this.progress) >> 1;
						} else {
							// While shrinking, the size is (ix - progress) / 2 from progress -45
							// onward, so the leftmost columns vanish first.
							fillWidth = (ix + cellWidth - this.progress - 10) >> 1;
							fillHeight = (ix + cellHeight - this.progress - 10 ) >> 1;
						}
			  
						if(fillWidth < 0) {
							// The last column goes below zero once progress passes its index, at
							// 25 with 24 columns, and that ends the transition.
							if(ix == columnCount - 1 && done) {
								hide();
							}
							continue;
						}

						if(fillHeight < 0) {
							continue;
						}
			  
						if(fillWidth > cellWidth) {
							fillWidth = cellWidth;
			  
							// When even column 0 overflows, at progress 50 with 24 columns, the
							// screen is filled, progress is set to -50 for the later shrink and
							// the loading phase begins.
							if(ix == 0 && !done) {
								this.progress = -50;
								revealed = true;
								g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
								
								if(revealed) return;// skip the remaining cells
							}
						}
			  
						if(fillHeight > cellHeight) { 
							fillHeight = cellHeight;
							
						}
						g.fillRect(ix * cellWidth + ((cellWidth - fillWidth) >> 1), iy * cellHeight + ((cellHeight - fillHeight) >> 1), fillWidth, fillHeight);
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

			// Without the square effect the popup is removed right after the seventh tick.
			if(step > 6) {
				
				hide();
			}
		}
	    
	  }
}
