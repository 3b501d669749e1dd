/*
 * Runs an intro-then-menu sequence driven by the static state byte that update advances and paint
 * reads. State 0 moves straight to 1. In state 1 a bar slides in horizontally and shakes, then a
 * second bar rises, then three marks appear one per shake stage. State 2 blinks a prompt until
 * mask 16416 is pressed. State 3 is a five-entry wrapping menu whose choice handleCommand carries
 * out. shake and shift drive the static shakeOffset that several draws add to their x.
 */
package app.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.engine.core.Display2;
import com.main.GameController;
import com.landerex.BitmapFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends ImageScreen {
   /**
    * Static, so it is shared by every GameScreen instance and keeps its value from one instance to
    * the next.
    */
   private static byte state = 0;
   private int frameTick;
   private int barY;
   private int barX;
   private boolean rising = false;
   /**
    * Set once the rising bar reaches centerY; from then on update runs the three-stage sequence
    * instead of the slide-in.
    */
   private boolean ready = false;
   /**
    * When false, the current stage has finished shaking and waits one update before moving to the
    * next stage.
    */
   private boolean advance = true;
   private int step;
   private int stage;
   /**
    * Static horizontal jitter added to the background and bar positions; shake keeps it
    * alternating between 3 and 0.
    */
   private static int shakeOffset;
   private int selectedIndex;
   /**
    * Highest menu index; selectedIndex wraps between 0 and this value.
    */
   private int maxIndex = 4;

   public GameScreen() {
      ResourceLoader.loadUiMainImage(true);
      this.images = new Image[17];
      int i = 17;

      while(--i >= 0) {
         this.images[i] = ResourceLoader.uiMainImage.getImage(i);
      }

      // Starts the rising bar half its own height above the bottom edge, and the sliding bar half
      // that height left of the origin.
      this.barY = AppConfig.screenHeight - (this.images[1].getHeight() >> 1);
      this.barX = -(this.images[1].getHeight() >> 1);
   }

   public void update() {
      switch(state) {
      case 0:
         state = 1;
         break;
      case 1:
         if (this.rising) {
            // Moves 8 pixels per update and clamps at centerY; resetKeys discards input made
            // during the animation.
            this.barY -= 8;
            if (this.barY <= AppConfig.centerY) {
               this.barY = AppConfig.centerY;
               this.rising = false;
               this.ready = true;
               AppConfig.resetKeys();
            }
         } else if (this.ready) {
            switch(this.stage) {
            case 0:
               if (this.advance) {
                  this.shake();
               }

               // Each stage lasts 12 updates. shake raises step to 11 over 11 updates, the step >
               // 10 branch then jumps it to 12 and stops shaking, and the next update sees step >
               // 11 and advances.
               if (this.step > 11) {
                  ++this.stage;
                  this.step = 0;
                  this.advance = true;
                  AppConfig.resetKeys();
               } else if (this.step > 10) {
                  ++this.step;
                  this.advance = false;
                  shakeOffset = 0;
               }
               break;
            case 1:
               if (this.advance) {
                  this.shake();
               }

               if (this.step > 11) {
                  ++this.stage;
                  this.step = 0;
                  this.advance = true;
                  AppConfig.resetKeys();
               } else if (this.step > 10) {
                  ++this.step;
                  this.advance = false;
                  shakeOffset = 0;
               }
               break;
            case 2:
               if (this.advance) {
                  this.shake();
               }

               if (this.step > 11) {
                  // After the third stage the sequence hands over to the blinking prompt; step is
                  // not reset here.
                  state = 2;
                  AppConfig.resetKeys();
               } else if (this.step > 10) {
                  ++this.step;
                  this.advance = false;
                  shakeOffset = 0;
               }
            }
         } else {
            // Once barX reaches 110 it is clamped and shaken each update. The += 16 below still
            // runs, so between updates the bar is painted at 126. After 10 shakes the rising phase
            // starts with step reset to 0.
            if (this.barX >= 110) {
               this.barX = 110;
               this.shake();
               if (this.step >= 10) {
                  this.rising = true;
                  shakeOffset = 0;
                  this.step = 0;
                  AppConfig.resetKeys();
               }
            }

            this.barX += 16;
         }
         break;
      case 2:
         // Drives the prompt blink in paint: the text is skipped when frameTick is a multiple of
         // 10.
         ++this.frameTick;
         if (AppConfig.isPressed(16416)) {
            state = 3;
         }
         break;
      case 3:
         // Masks 1028 and 2304 move the cursor down and up with wraparound, for example index 0
         // moving back gives 4.
         if (AppConfig.isPressed(1028)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.maxIndex;
            }
         } else if (AppConfig.isPressed(2304)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.maxIndex) {
               this.selectedIndex = 0;
            }
         } else if (AppConfig.isPressed(16416)) {
            this.handleCommand();
         } else if (AppConfig.isPressed(65536)) {
            GameController.renderer.startBack();
         }
      }

   }

   private void handleCommand() {
      switch(this.selectedIndex) {
      case 0:
         AppConfig.changeState((byte)10, (byte)0);
         break;
      case 1:
         // Toggles sound. Turning it off sets volume to 0. Turning it on restores volume to 100
         // and restarts GameController.musicTrack before the flag is set.
         if (SoundConfirmDialog.soundOn) {
            SoundConfirmDialog.soundOn = false;
            Display2.setVolume(0, 0);
         } else {
            Display2.setVolume(100, 100);
            Display2.play(GameController.musicTrack);
            SoundConfirmDialog.soundOn = true;
         }
         break;
      case 2:
         AppConfig.changeState((byte)5, (byte)0);
         break;
      case 3:
         GameController.renderer.startBack();
         break;
      case 4:
         AppConfig.changeState((byte)8, (byte)0);
      }

   }

   public void paint(Graphics graphics) {
      graphics.drawImage(this.images[0], AppConfig.centerX + shakeOffset, AppConfig.centerY, 3);
      switch(state) {
      case 0:
         graphics.drawImage(this.images[1], AppConfig.centerX - 30, this.barY, 3);
         break;
      case 1:
         graphics.drawImage(this.images[2], this.barX + shakeOffset, AppConfig.centerY + 10, 3);
         graphics.drawImage(this.images[1], AppConfig.centerX - 30, this.barY, 3);
         if (this.ready) {
            // stage starts at 0 and only grows, so the first mark is always drawn once ready is
            // set.
            if (this.stage >= 0) {
               graphics.drawImage(this.images[3], 30, 280, 3);
            }

            if (this.stage >= 1) {
               graphics.drawImage(this.images[3], 75, 240, 3);
            }

            if (this.stage == 2) {
               graphics.drawImage(this.images[3], 71, 305, 3);
            }
         }
         break;
      case 2:
         graphics.drawImage(this.images[2], this.barX + shakeOffset, AppConfig.centerY + 10, 3);
         graphics.drawImage(this.images[1], AppConfig.centerX - 30, this.barY, 3);
         graphics.drawImage(this.images[3], 30, 280, 3);
         graphics.drawImage(this.images[3], 75, 240, 3);
         graphics.drawImage(this.images[3], 71, 305, 3);
         // Hides the prompt on one frame in ten to make it blink.
         if (this.frameTick % 10 != 0) {
            BitmapFont.drawStringWithColor(16777215, graphics, BitmapFont.getTextSegment(4, 0), AppConfig.centerX, 300, 3);
         }
         break;
      case 3:
         graphics.drawImage(this.images[2], 150 + shakeOffset, AppConfig.centerY + 10, 3);
         graphics.drawImage(this.images[3], 350, 40, 3);
         graphics.drawImage(this.images[3], 460, 60, 3);
         graphics.drawImage(this.images[3], 585, 50, 3);
         // Draws five entry backgrounds at y 45, 105, 165, 225 and 285, from the bottom up.
         int i = 5;

         while(--i >= 0) {
            graphics.drawImage(this.images[4], AppConfig.centerX, 45 + i * 60, 3);
         }

         graphics.drawImage(this.images[5], AppConfig.centerX, 45, 3);
         // The sound entry uses image 6 when sound is on and image 7 when it is off;
         // paintSelection mirrors this with 11 and 12.
         if (SoundConfirmDialog.soundOn) {
            graphics.drawImage(this.images[6], AppConfig.centerX, 103, 3);
         } else {
            graphics.drawImage(this.images[7], AppConfig.centerX, 103, 3);
         }

         graphics.drawImage(this.images[8], AppConfig.centerX, 163, 3);
         graphics.drawImage(this.images[15], AppConfig.centerX, 223, 3);

         graphics.drawImage(this.images[9], AppConfig.centerX, 283, 3);
         this.paintSelection(graphics);
      }

      // Runs after every state branch, so the renderer's frame overlays whatever this screen drew.
      GameController.renderer.drawFrame(graphics);
   }

   // Draws the highlighted variant of the selected menu entry.
   private void paintSelection(Graphics graphics) {
      switch(this.selectedIndex) {
      case 0:
         graphics.drawImage(this.images[10], AppConfig.centerX, 45, 3);
         break;
      case 1:
         if (SoundConfirmDialog.soundOn) {
            graphics.drawImage(this.images[11], AppConfig.centerX, 103, 3);
         } else {
            graphics.drawImage(this.images[12], AppConfig.centerX, 103, 3);
         }
         break;
      case 2:
         graphics.drawImage(this.images[13], AppConfig.centerX, 163, 3);
         break;
      case 3:
         graphics.drawImage(this.images[16], AppConfig.centerX, 223, 3);
         break;
      case 4:
         graphics.drawImage(this.images[14], AppConfig.centerX, 283, 3);
      }

   }

   /**
    * step parity picks the direction: odd steps add 3 and even steps subtract 3, so from 0 the
    * offset goes 3, 0, 3, 0.
    */
   public void shake() {
      ++this.step;
      if (this.step % 2 == 0) {
         this.shift(-3);
      } else {
         this.shift(3);
      }

   }

   public void shift(int amount) {
      // Clamped only at the upper end (6); there is no lower limit.
      shakeOffset += amount;
      if (shakeOffset > 6) {
         shakeOffset = 6;
      }

   }
}
