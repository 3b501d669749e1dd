/*
 * Shows a two-page shop over the scene: an item page with four entries and a stage page with
 * three, switched by key masks 8256 and 4112. handleInput moves a wrapping cursor, changes page,
 * closes the screen, or calls activateItem, which spends or grants values in the static
 * LevelSettings and persists them with SaveStore.save. The shop images loaded in the constructor
 * are released again when the screen closes.
 */
package app.screen;

import app.game.player.Player;
import game.screen.LevelSettings;
import game.screen.SaveStore;
import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;
import com.landerex.BitmapFont;
import com.landerex.Collision;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends ImageScreen {
   /**
    * True for the four-entry item page, false for the three-entry stage page; it sets both the
    * cursor range and how activateItem reads selected.
    */
   private boolean itemPage;
   private int selected;

   public MainMenu() {
      this.centered = false;
      this.itemPage = true;
      ResourceLoader.loadShopImage(true);
      this.images = new Image[10];
      int i = 10;

      while(--i >= 0) {
         this.images[i] = ResourceLoader.shopImage.getImage(i);
      }

   }

   public void paint(Graphics graphics) {
      graphics.drawImage(this.images[7], AppConfig.centerX, AppConfig.centerY, 3);
      graphics.drawImage(this.images[9], 210, 300, 3);
      graphics.drawImage(this.images[8], 30, 300, 3);
      // Draws the shared currency counter that activateItem adds to and spends.
      Collision.drawNumber(graphics, this.images[6], LevelSettings.counter, AppConfig.centerX, 290, 0, 3);
      if (this.itemPage) {
         graphics.drawImage(this.images[0], AppConfig.centerX, 40, 17);
         graphics.drawImage(this.images[4], 60, 175, 3);
         int i = 4;

         // Runs once: the inner loop draws entries 3 down to 0, then the cursor is drawn and the
         // method returns.
         while(true) {
            while(--i >= 0) {
               // Joins each entry's name segment (3, 6+i) and detail segment (3, 10+i) with a
               // colon, then paints it right away, because each setTextWithFont call replaces the
               // previous text.
               BitmapFont.setTextWithFont((new StringBuffer()).append(BitmapFont.getTextSegment(3, 6 + i)).append(":").append(BitmapFont.getTextSegment(3, 10 + i)).toString(), 135, 50, 85, 70 + i * 55, 16763904, 4921088, true);
               BitmapFont.paintText(graphics);
               if (LevelSettings.unlocked[i]) {
                  graphics.drawImage(this.images[3], 165, 65 + i * 50, 0);
               }
            }

            graphics.drawImage(this.images[2], 35, 100 + this.selected * 50, 3);
            return;
         }
      } else {
         graphics.drawImage(this.images[1], AppConfig.centerX, 40, 17);
         graphics.drawImage(this.images[5], 65, 150, 3);
         int i = 3;

         while(true) {
            while(--i >= 0) {
               BitmapFont.setTextWithFont((new StringBuffer()).append(BitmapFont.getTextSegment(3, i)).append(BitmapFont.getTextSegment(3, i + 3)).toString(), 135, 50, 90, 70 + i * 55, 16763904, 4921088, true);
               BitmapFont.paintText(graphics);
               // Stage entries use index i + 1, so LevelSettings.enabled[0] is never shown here.
               if (LevelSettings.enabled[i + 1]) {
                  graphics.drawImage(this.images[3], 165, 65 + i * 50, 0);
               }
            }

            graphics.drawImage(this.images[2], 35, 100 + this.selected * 50, 3);
            return;
         }
      }
   }

   public void handleInput() {
      if (this.itemPage) {
         if (AppConfig.isPressed(1028)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = 3;
            }
         } else if (AppConfig.isPressed(2304)) {
            ++this.selected;
            if (this.selected > 3) {
               this.selected = 0;
            }
         }
      } else if (AppConfig.isPressed(1028)) {
         --this.selected;
         if (this.selected < 0) {
            this.selected = 2;
         }
      } else if (AppConfig.isPressed(2304)) {
         ++this.selected;
         if (this.selected > 2) {
            this.selected = 0;
         }
      }

      // Resets the cursor on every page switch, because the stage page only accepts 0 to 2 and a
      // leftover 3 would make activateItem read index 4.
      if (AppConfig.isPressed(8256)) {
         this.itemPage = false;
         this.selected = 0;
      } else if (AppConfig.isPressed(4112)) {
         this.itemPage = true;
         this.selected = 0;
      } else if (!AppConfig.isPressed(32768) && !AppConfig.isTouched(0, 285, 60, 30)) {
         if (AppConfig.isPressed(65536) || AppConfig.isTouched(185, 285, 60, 30)) {
            this.activateItem();
         }
      } else {
         ResourceLoader.loadShopImage(false);
         this.hide();
      }

   }

   public void activateItem() {
      if (this.itemPage) {
         switch(this.selected) {
         case 0:
            if (LevelSettings.unlocked[this.selected]) {
               (new StageMenu(7)).show();
            } else if (!GameController.renderer.trySend(2)) {
               // The entry is unlocked, with energy filled and flying turned on, only when
               // trySend(2) returns false.
               LevelSettings.unlocked[this.selected] = true;
               Player.energy = 800;
               GameController.tempScene.player.setFlying(true);
               SaveStore.save();
            }
            break;
         case 1:
            int energy = Player.energy;
            // Full energy (800) opens StageMenu(8) instead of refilling. When settingsOpen is true
            // the request goes through trySend(3); otherwise energy is set straight to 800 and
            // saved.
            if (energy == 800) {
               (new StageMenu(8)).show();
            } else if (LevelSettings.settingsOpen) {
               GameController.renderer.trySend(3);
            } else {
               Player.energy = 800;
               SaveStore.save();
            }
            break;
         case 2:
            // Adds 10000 per purchase until the counter passes 90000: 85000 becomes 95000, and the
            // next press then opens StageMenu(8).
            if (LevelSettings.counter > 90000) {
               (new StageMenu(8)).show();
            } else if (LevelSettings.settingsOpen) {
               GameController.renderer.trySend(6);
            } else {
               LevelSettings.counter += 10000;
               SaveStore.save();
            }
            break;
         case 3:
            if (LevelSettings.settingsOpen) {
               GameController.renderer.trySend(7);
            } else {
               int i = 4;

               while(--i >= 0) {
                  // Adds every reward to its start value and enables all four entries at once,
                  // including index 0.
                  LevelSettings.startValues[i] += LevelSettings.rewards[i];
                  LevelSettings.enabled[i] = true;
               }

               SaveStore.save();
            }
         }
      } else if (LevelSettings.enabled[this.selected + 1]) {
         (new StageMenu(7)).show();
      } else {
         // Selected entry n maps to stage index n + 1. If the counter is below that stage's
         // threshold, StageMenu(2) opens and nothing changes.
         if (LevelSettings.counter < LevelSettings.stageThresholds[this.selected + 1]) {
            (new StageMenu(2)).show();
            return;
         }

         LevelSettings.enabled[this.selected + 1] = true;
         // The start value is set to the reward, not added to it, and the threshold is charged:
         // counter 50000 with threshold 30000 leaves 20000.
         LevelSettings.startValues[this.selected + 1] = LevelSettings.rewards[this.selected + 1];
         LevelSettings.counter -= LevelSettings.stageThresholds[this.selected + 1];
         SaveStore.save();
      }

   }
}
