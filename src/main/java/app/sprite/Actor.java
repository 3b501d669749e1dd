/*
 * Moves a shot each update by speed pixels along one of six direction codes, and hands it to
 * onExit once its explosion has finished or it has left the camera view. explode stops and hides
 * the shot and starts the non-looping animation 5, so isExplosionDone can only turn true after
 * explode. initAnimation turns the current frame to face the direction, except in state 6.
 */
package app.sprite;

import com.engine.core.AppConfig;
import com.main.GameController;
import app.resource.ResourceLoader;

public class Actor extends Sprite {
	public int damage;
	public boolean exploding = false;
	public int speed;
	public byte direction;
	
	public Actor() {
		setSprite(ResourceLoader.copyBulletData());
		this.visible = true;
	}
	public boolean isProjectile() {
		return true;
	}

	public void update() {
		super.update();
		
		switch(direction) {
		case 0: offsetX -= speed;break;
		case 1: offsetX += speed;break;
		case 2: offsetY -= speed;break;
		case 3: offsetY += speed;break;
		// diagonals drop at twice the horizontal speed
		case 4: offsetX += speed; offsetY += speed << 1;break;
		case 5: offsetX -= speed; offsetY += speed << 1;break;
		}
		
		// Staying needs both checks to fail, so a shot that never exploded but drifted past the
		// right edge still exits.
		if(!isExplosionDone() && !isOffScreen()) {
			return;
		}
		
		onExit();
	}

	protected void initAnimation() {
		if(this.state == 6) return;
		
		switch(direction) {
		case 0: sprite.getCurrent().setTransform(2); break;
		case 1: sprite.getCurrent().setTransform(0); break;
		case 2: sprite.getCurrent().setTransform(7); break;
		case 3: sprite.getCurrent().setTransform(4); break;
		}
	}


	public void explode() {
		exploding = true;
		speed = 0;
		visible = false;
		sprite.setTransformAll(0);
		sprite.selectAnimation(5);
		sprite.getCurrent().setLooping(false);
	}
	public boolean isExplosionDone() {
		return exploding  && sprite.getCurrent().isFinished();
	}
	
	// beyond the edges of the screen
	public boolean isOffScreen() {
		// State 3 gets a margin of one sprite width beyond each side and is never removed through
		// the top edge.
		if(state == 3) {
			return this.offsetX < GameController.tempScene.camera.getViewX() - getWidth()
					|| this.offsetX > GameController.tempScene.camera.getViewX() + AppConfig.screenWidth + getWidth();
		}
		return this.offsetX < GameController.tempScene.camera.getViewX()  
				|| this.offsetX > GameController.tempScene.camera.getViewX() + AppConfig.screenWidth
				|| this.offsetY < GameController.tempScene.camera.getViewY();
	}
}
