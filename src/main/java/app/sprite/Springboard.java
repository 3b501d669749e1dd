/*
 * Places a bounce pad image centred on its x with its bottom at its y. Actors that touch it get
 * onBlocked, and each visible projectile that is not an enemy shot and overlaps it receives
 * onCollide with the pad as argument.
 */
package app.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.actor.Actor;
import app.resource.ResourceLoader;
import com.main.GameController;

public class Springboard extends Sprite {

  public Springboard(final int type,  final int posX,  final int posY ) {
	  
	// Type 0 uses image 5, any other type image 6.
	this.image = ResourceLoader.tabImage.getImage(type == 0 ? 5 : 6);
	this.offsetX = posX - (this.image.getWidth() >> 1);
	this.offsetY = posY - this.image.getHeight();
	this.visible = true;
  }
  public void update() {
	  super.update();
      checkCollisions();
  }
  
  public void paint(final Graphics g)
  {
    g.drawImage(this.image, getScreenX(), getScreenY(), Graphics.TOP | Graphics.LEFT);
  }
  public boolean isInteractive() {
	  return true;
  }
  

	public void onActorTouch(Actor actor) {
		actor.onBlocked();
	}
	private void checkCollisions() {
		Vector v = GameController.tempScene.layers;
		int size = v.size();
		while(--size >= 0) {
			Sprite other = (Sprite) v.elementAt(size);
			if(other.isProjectile() && other.visible && !other.isEnemyShot() && this.collidesWith(other)) {
				other.onCollide(this);
			}
		}
	}
}
