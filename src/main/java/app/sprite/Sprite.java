package app.sprite;

import app.game.player.Actor;
import app.player.Entity;
import app.player.Player;
import com.engine.core.AppConfig;
import com.main.GameController;

import javax.microedition.lcdui.Image;

public class Sprite extends Entity {
   public int frame;
   public int state = -1;
   public byte flags = 0;
   public Image image;

   public void onEnter() {
      GameController.tempScene.addSprite(this);
   }

   public void onExit() {
      GameController.tempScene.removeSprite(this);
   }

   public boolean isOffScreen() {
      if (this.isPastScreen()) {
         return true;
      } else {
         int width = this.getWidth();
         return this.offsetX < GameController.tempScene.map.getCameraX() - width || this.offsetX > GameController.tempScene.map.getCameraX() + AppConfig.screenWidth + width;
      }
   }

   public boolean isPastScreen() {
      return this.offsetY > GameController.tempScene.map.getCameraY() + this.getHeight();
   }

   public boolean touchesActor(Actor actor) {
      return false;
   }

   public void onPlayerTouch(Player player) {
   }

   public void onActorTouch(app.game.actor.Actor actor) {
   }

   public void onEvent(Object event) {
   }

   public boolean checkEntity(Entity other) {
      if (other.isInteractive()) {
         return this.sprite.overlaps(other.getScreenX(), other.getScreenY(), other.getOriginX(), other.getOriginY());
      } else {
         this.sprite.getCollision().translate(this.getScreenX(), this.getScreenY());
         other.sprite.getCollision().translate(other.getScreenX(), other.getScreenY());
         return this.sprite.getCollision().intersects(other.sprite.getCollision());
      }
   }

   public boolean collidesWith(Entity other) {
      return ((Sprite)other).checkEntity(this);
   }

   public int getOriginX() {
      return this.image.getWidth();
   }

   public int getOriginY() {
      return this.image.getHeight();
   }

   public boolean isFixed() {
      return false;
   }
}
