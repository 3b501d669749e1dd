/*
 * Runs a stage gate that holds the scroll until the area ahead is clear of actors. In level type 0
 * it is drawn, pushes the player back to its centre and must be shot down: once hits fall below
 * zero it shakes, plays three collapse blasts and waits ten updates. In other types it leaves as
 * soon as the area is clear. On leaving it sets hit and spawned, bumps count, moves
 * StageView.minScrollX past itself and resets gateRightX to the level width.
 */
package app.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.actor.Actor;
import app.player.Stage;
import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.ScreenManager;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import game.screen.StageView;

public class Walker extends Sprite {
	/**
	 * This is read when the class loads, so the scene camera must exist by then; each constructor
	 * replaces it with the gate's right edge.
	 */
	public static int gateRightX = GameController.tempScene.camera.getLevelWidth();
	public static int count;
	public static boolean hit = false;
	public static boolean spawned = false;
	private boolean waiting;
	private boolean falling;
	private int tick, phase, dx, dy, timer;
	private ScreenManager animator;
	
	public Walker(final int offsetX,  final int offsetY) {
		this.sprite = null;
		this.image = ResourceLoader.tabImage.getImage(0);
		this.offsetX = offsetX - (this.image.getWidth() >> 1);
		this.offsetY = offsetY - getImageHeight();
		
		// onCollide ignores hits while waiting.
		if(LevelSettings.settingsOpen && GameScreen.levelType == 0) {
			waiting = false;
		} else {
			waiting = true;
		}
		
		this.visible = true;
		this.falling = false;
		this.hits = 5;
		this.animator = ResourceLoader.copyBulletData();
		animator.selectAnimation(5);
		animator.setWrap(false);
		spawned = false;
		hit = false;
		gateRightX = this.offsetX + this.image.getWidth();
	}

	public boolean isFixed() {
		return true;
	}
	
	public boolean isInteractive() {
		return true;
	}

	public void update() {
		if(waiting) {
			if(isClearAhead()) {
				if( GameScreen.levelType != 0) {
					hit = true;
					spawned = true;
					count++;
					StageView.minScrollX = this.offsetX + this.image.getWidth();
					gateRightX = GameController.tempScene.camera.getLevelWidth();
					onExit();
				} else if(GameController.tempScene.actors.size() == 0) {
					// In level type 0 with no actors left, waiting ends only once the stage is
					// finished and no tutorial is showing.
					Stage.started = true; 
					if(Stage.finished && GameController.tempScene.tutorial == null) {
						waiting = false;
					}
				}
			}
		} else if(isClearAhead() && this.hits < 0) {
			// Reached after six hits, from 5 down to -1. Shake, collapse and delay run in that
			// order, since && stops at the first unfinished step.
			visible = false;
			if(isShakeOver() && isCollapseOver()) {
				
				timer++;// delay
				if(timer > 9){
					hit = true;
					spawned = true;
					count++;
					StageView.minScrollX = this.offsetX + this.image.getWidth();
					gateRightX = GameController.tempScene.camera.getLevelWidth();
					onExit();
				}
			}
		}
		
		checkCollisions();
	}
	
	public static boolean isClearAhead() {
		
		// The player must be within one screen width of the gate's right edge, and no actor may be
		// within 50 pixels of the view horizontally with its y less than screen height plus 100
		// below the view top.
		if(GameController.tempScene.player.posX < gateRightX - AppConfig.screenWidth) return false;
		for(int i = 0; i < GameController.tempScene.actors.size(); i++) {
			Actor other = (Actor) GameController.tempScene.actors.elementAt(i);
			if(other.posX > GameController.tempScene.camera.getViewX() - 50
					&& other.posX < GameController.tempScene.camera.getViewX() + AppConfig.screenWidth + 50
					&& other.posY - GameController.tempScene.camera.getViewY() < AppConfig.screenHeight + 100
					 ) {
				return false;
			}
		}
		return true;
	}
	
	public void paint(final Graphics g) {
		if(GameScreen.levelType != 0) return;
		
		int x = getScreenX();
		int y = getScreenY();
		
		
		if(falling) {
			// The intact image is drawn only on timer values divisible by 3, so it flickers
			// through the final delay.
			if(timer % 3 == 0) {
				g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
			}
			animator.paintCurrent(g, x + dx, y + dy);
		} else {
			g.drawImage(this.image, x+dx, y+dy, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public void onCollide(Object o) {
		if(!waiting) {
			hits--;
		}
	}
	
	// shakes for a few ticks before it starts to fall
	public boolean isShakeOver() {
		// Returns false for the first 11 calls while jittering the image one pixel each way, then
		// sets the first blast offset to 30, 40 and returns true.
		if(tick > 10) {
			if(!falling) {
				dx = 30;
				dy = 40;
				this.falling = true;
			}
			return true;
		}
		
		tick++;
		if(tick%2 == 0) {
			dx = -1; dy = -1;
		} else {
			dx = 1; dy = 1;
		}
		
		return false;
	}
	
	public boolean isCollapseOver() {
		if(animator.getCurrent().isFinished()) {
			
			// The blast replays for phases 1 and 2 at offsets 70, 100 and 40, 130, so true comes
			// only after the third run ends.
			if(phase == 2) return true;
			animator.selectAnimation(5);
			animator.setWrap(false);
			phase++;
			if(phase == 1) {
				dx = 70;
				dy = 100;
			} else  if(phase == 2){
				dx = 40;
				dy = 130;
			} 
		}
		animator.updateCurrent();
		return false;
	}
	
	public void onPlayerTouch(final app.game.player.Player player) {
		
		if(GameScreen.levelType == 0 
				&& player.posX - GameController.tempScene.camera.getViewX() > getScreenX() + (this.image.getWidth() >> 1)) {
			// Keeps the player from passing the gate's horizontal centre, turning the screen
			// position back into world x with the view x.
			player.posX =  getScreenX() + (this.image.getWidth() >> 1) + GameController.tempScene.camera.getViewX();
		}
	}

	private void checkCollisions() {
		if(!visible) return;
		if(!isClearAhead()) return;

		Vector v = GameController.tempScene.layers;
		int size = v.size();
		
		while(--size >= 0) {
			Sprite other = (Sprite) v.elementAt(size);
			if(other.isProjectile() && other.visible && !other.isEnemyShot() && this.collidesWith(other)) {
				other.onCollide(other);
				this.onCollide(other);
			}
		}
	}
}
