/*
 * Shows a two-button dialog over the scene, built from four dialog images and one of two text
 * lines chosen by exitGame. The left choice (key mask 32768 or the touch region at x 10) is tested
 * before the right one (mask 65536 or the region at x 185), so it wins when both are active.
 * update and handleInput map those same inputs to different outcomes. Every exit path first calls
 * loadDialogImage(false), pairing the constructor's loadDialogImage(true).
 */
package app.screen;

import app.game.player.Player;
import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.BitmapFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConfirmScreen extends ImageScreen {
   /**
    * Selects which text segment paint shows: group 4, entry 6 when true, entry 7 when false.
    */
   private boolean exitGame;

   public ConfirmScreen(boolean exitGame) {
      ResourceLoader.loadDialogImage(true);
      this.images = new Image[4];
      int i = 4;

      // Counts down from 3 to 0, copying each dialog image into the array.
      while(--i >= 0) {
         this.images[i] = ResourceLoader.dialogImage.getImage(i);
      }

      this.exitGame = exitGame;
      // Centers the button row against the panel image, for example panel height 200, button
      // height 30 and centerY 160 give 100 - 15 + 160 - 5 = 240.
      this.buttonY = (this.images[3].getHeight() >> 1) - (this.images[1].getHeight() >> 1) + AppConfig.centerY - 5;
   }

   public void update() {
      if (!AppConfig.isPressed(32768) && !AppConfig.isTouched(10, 200, 49, 24)) {
         if (AppConfig.isPressed(65536) || AppConfig.isTouched(185, 200, 49, 24)) {
            GameController.renderer.startExit();
         }
      } else {
         // Releases the dialog images before switching to state 4, so they are not kept loaded
         // once the dialog is gone.
         ResourceLoader.loadDialogImage(false);
         AppConfig.changeState((byte)4, (byte)0);
      }

   }

   public void paint(Graphics graphics) {
      graphics.drawImage(this.images[3], AppConfig.centerX, AppConfig.centerY, 3);
      graphics.drawImage(this.images[1], 35, this.buttonY, 3);
      graphics.drawImage(this.images[2], 205, this.buttonY, 3);
      if (this.exitGame) {
         BitmapFont.drawStringWithColor(16744192, graphics, BitmapFont.getTextSegment(4, 6), AppConfig.centerX, AppConfig.centerY, 3);
      } else {
         BitmapFont.drawStringWithColor(16744192, graphics, BitmapFont.getTextSegment(4, 7), AppConfig.centerX, AppConfig.centerY, 3);
      }

   }

   public void handleInput() {
      if (!AppConfig.isPressed(32768) && !AppConfig.isTouched(10, 200, 49, 24)) {
         if (AppConfig.isPressed(65536) || AppConfig.isTouched(185, 200, 49, 24)) {
            ResourceLoader.loadDialogImage(false);
            // Clears the player's flying and climbing flags and resets the shared Player.form
            // before the state change, so state 4 does not begin with those flags still set.
            GameController.tempScene.player.flying = false;
            GameController.tempScene.player.climbing = false;
            Player.form = 0;
            this.hide();
            AppConfig.changeState((byte)4, (byte)0);
         }
      } else {
         ResourceLoader.loadDialogImage(false);
         // Only removes the overlay, leaving the game state unchanged.
         this.hide();
      }

   }
}
