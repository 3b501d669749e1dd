/*
 * Fires a shot whose speed, animation, damage and exit rules depend on the static form of the game
 * player, read at construction and again on each contact. Forms 0, 3 and 5 fly and burst on
 * touching an actor or a layer. Forms 1 and 2 play a non-looping animation, are not removed at the
 * screen edges and leave when it ends. explode here uses animation 7 and turns the frame by
 * direction.
 */
package app.sprite;

import com.engine.core.AppConfig;
import com.main.GameController;

public class Player extends Actor {
	public Player(byte direction, int x, int y) {
		initState();
		this.direction = direction;
		// initState runs before direction is set, and the start x is shifted right by half the
		// sprite width.
		this.offsetX = x + (getWidth() >> 1);
		this.offsetY = y;
		initAnimation();
		this.exploding = false;
	}
	
	public void update() {
		super.update();
	}
	
	protected void initState() {
		switch(app.game.player.Player.form) {
		case 0:
			this.speed = 40;
			sprite.selectAnimation(0);
			sprite.setCurrentLooping(true);
			break;
		case 1:
			this.speed = 0;
			sprite.selectAnimation(12);
			sprite.setCurrentLooping(false);
			break;
		case 2:
			sprite.selectAnimation(13);
			this.speed = 8;
			sprite.setCurrentLooping(false);
			break;
		case 3:
			sprite.selectAnimation(4);
			this.speed = 60;
			sprite.setCurrentLooping(true);
			break;
		case 5:
			sprite.selectAnimation(2);
			this.speed = 40;
			sprite.setCurrentLooping(true);
			break;
		}
	}
	public boolean canHit(app.player.Actor actor) {return true;}

	
	public void onActorTouch(app.game.actor.Actor target) {
		switch(app.game.player.Player.form) {
		// Damage per form is 2, 15, 20, 12 and 12; forms 1 and 2 keep going after a hit.
		case 0: target.takeHit(2); explode();break; 
		case 1: target.takeHit(15); break;
		case 2: target.takeHit(20); break;
		case 3: target.takeHit(12); explode();break;
		case 5: target.takeHit(12); explode();break;
		}
	}
	
	
	public void onCollide(Object layer) {
		switch(app.game.player.Player.form) {
		case 0: explode();break; 
		case 3: explode();break; 
		case 5: explode();break; 
		}
	}
	
	public void explode() {
		this.exploding = true;
		speed = 0;
		this.offsetY += 3;
		this.visible = false;
		sprite.selectAnimation(7);
		sprite.getCurrent().setLooping(false);
		
		switch(direction) {
		case 0: sprite.getCurrent().setTransform(0); break;
		case 1: sprite.getCurrent().setTransform(2); break;
		case 2: sprite.getCurrent().setTransform(4); break;
		case 3: sprite.getCurrent().setTransform(7); break;
		}
	}
	
	// beyond the edges of the screen
	public boolean isOffScreen() {
		// A finished current animation, including the explosion, counts as off screen, which makes
		// Actor.update call onExit.
		if(sprite.getCurrent().isFinished()) return true;
		
		if(state == 3) {
			return offsetX < GameController.tempScene.camera.getViewX() - getWidth()
					|| offsetX > GameController.tempScene.camera.getViewX() + AppConfig.screenWidth + getWidth();
		}
		
		// forms 1 and 2 never leave by the screen edges
		if(app.game.player.Player.form == 1 || 
			app.game.player.Player.form == 2)  return false;
		
		return this.offsetX < GameController.tempScene.camera.getViewX()  
				|| this.offsetX > GameController.tempScene.camera.getViewX() + AppConfig.screenWidth
				|| this.offsetY < GameController.tempScene.camera.getViewY();
	}
}
