/*
 * Scene entity that joins the scene's layers on onEnter and leaves them on onExit. It tests
 * visibility against the camera view and overlap against other entities. checkEntity uses a
 * rectangle hit test for interactive targets and a frame-to-frame overlap otherwise, and
 * collidesWith runs that test from the other sprite's side. Its size comes from image.
 */
package app.sprite;

import app.player.Actor;
import app.player.Entity;
import app.game.player.Player;
import com.engine.core.AppConfig;
import com.main.GameController;

import javax.microedition.lcdui.Image;

public class Sprite extends Entity {
   public int frame;
   public int state = -1;
   public byte flags = 0;
   public Image image;
   public int hits;

   public void onEnter() {
      GameController.tempScene.addLayer(this);
   }

   public void onExit() {
      GameController.tempScene.removeLayer(this);
   }

   /**
    * Offscreen means below the view, or more than one width beyond either side: with viewX 100,
    * width 20 and screenWidth 240, offsetX below 80 or above 360 counts.
    */
   public boolean isOffScreen() {
      if (this.isPastScreen()) {
         return true;
      } else {
         int width = this.getWidth();
         return this.offsetX < GameController.tempScene.camera.getViewX() - width || this.offsetX > GameController.tempScene.camera.getViewX() + AppConfig.screenWidth + width;
      }
   }

   public boolean isPastScreen() {
      return this.offsetY > GameController.tempScene.camera.getViewY() + AppConfig.screenHeight + this.getHeight();
   }

   public boolean ignoresActor(Actor actor) {
      return false;
   }

   public void onPlayerTouch(Player player) {
   }

   public void onActorTouch(app.game.actor.Actor actor) {
   }

   public void onCollide(Object event) {
   }

   public boolean checkEntity(Entity other) {
      if (other.isInteractive()) {
         return this.sprite.hitTestCurrent(other.getScreenX(), other.getScreenY(), other.getImageWidth(), other.getImageHeight());
      } else {
         // Both current frames are moved to screen coordinates first, because overlaps compares
         // the frames' own positions.
         this.sprite.getCurrent().setPosition(this.getScreenX(), this.getScreenY());
         other.sprite.getCurrent().setPosition(other.getScreenX(), other.getScreenY());
         return this.sprite.getCurrent().overlaps(other.sprite.getCurrent());
      }
   }

   public boolean collidesWith(Entity other) {
      // Swaps roles, so the test runs from other's side; other must be a Sprite, or the cast
      // throws ClassCastException.
      return ((Sprite)other).checkEntity(this);
   }

   public int getImageWidth() {
      // image must be assigned before either size getter is called.
      return this.image.getWidth();
   }

   public int getImageHeight() {
      return this.image.getHeight();
   }

   public boolean isFixed() {
      return false;
   }

   public boolean isForeground() {
      return this.isProjectile();
   }

   public boolean isBackground() {
      return false;
   }

   public boolean isHidden() {
      return !this.visible;
   }

   public boolean isDisabled() {
      return this.isEnemyShot();
   }
}
