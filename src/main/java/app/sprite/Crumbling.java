/*
 * Places a breakable block centred on its x with its bottom edge at its y. Each visible projectile
 * that is not an enemy shot and overlaps it costs one hit, and it slides down 8 pixels per update
 * until something holds it. After two hits it hides, plays a non-looping blast animation centred
 * on itself and calls onExit once that animation ends.
 */
package app.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.ScreenManager;

public class Crumbling extends Sprite {

	private ScreenManager animator;

	
	public Crumbling(final int type,  final int offsetX,  final int offsetY) {
		// Image indices start at type 101, so type 101 uses image 0.
		this.image = ResourceLoader.tabImage.getImage(type - 101);
		this.offsetX = offsetX - (this.image.getWidth() >> 1);
		this.offsetY = offsetY - getImageHeight();
		this.hits = 2;
		animator = ResourceLoader.copyBulletData();
		animator.selectAnimation(5);
		animator.setWrap(false);
		this.visible = true;
	}


	public boolean isCrumbling() {
		return true;
	}
	
	public boolean isInteractive() {
		return true;
	}

	public void update() {
		if(this.hits <= 0) {
			visible = false;
			if(animator.getCurrent().isFinished()) onExit();
			animator.updateCurrent();
		}
		// Collision checks stop once hidden, but falling goes on while the blast plays.
		checkCollisions();
		fall();
	}
	
	public void paint(final Graphics g) {
		int x = getScreenX();
		int y = getScreenY();
		if(this.hits > 0) {
			g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			animator.paintCurrent(g, x + (getImageWidth() >> 1), y + (getImageHeight() >> 1));
		}
	}
	
	public void onPlayerTouch(app.game.player.Player player) {	
	}

	public void onCollide(Object o) {
		hits--;
	}

	private void checkCollisions() {if(!visible) return;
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
	private void fall() {
		// Falls only while no block lies right below, its bottom stays more than 36 pixels above
		// the screen's lower edge, and the tile under its bottom centre is neither solid nor
		// floor.
		if(isClearBelow() && getScreenY()  + getImageHeight() < AppConfig.screenHeight - 36 && !isBlocked()) {
			offsetY += 8;
		}
	}
	public boolean isClearBelow() {
		Vector v = GameController.tempScene.layers;
		int i = v.size();
		while(--i >= 0) {
			Sprite other = (Sprite) v.elementAt(i);
			// Another block counts as support when it is lower, less than one width away
			// horizontally and less than half a height away vertically.
			if(other.isCrumbling() && other.isInteractive() && other.visible && other.offsetY > offsetY 
					&& Math.abs(offsetX - other.offsetX) < getImageWidth()
					&&  Math.abs(offsetY - other.offsetY) < getImageHeight() >> 1) {
				return false;
			}
		}
		return true;
	}
	public boolean isBlocked() {
		return GameController.tempScene.camera.isSolidAt(offsetX + (getImageWidth() >> 1), offsetY + getImageHeight())
		|| GameController.tempScene.camera.isFloorAt(offsetX + (getImageWidth() >> 1), offsetY + getImageHeight());
	}
}
