/*
 * Animated popup shown through the static show(big), kept in GameScreen.popups rather than the
 * scene overlays. Each paint call first runs animate, so the animation advances one step per
 * painted frame. The big variant wipes in a title, slides in a level image, bounces a third image,
 * slides everything off, and for levelType 0 blinks a hint before hiding. The small variant wipes
 * in, bounces, slides off, then opens a ResultScreen.
 */
package app.sprite;

import game.screen.GameScreen;
import game.screen.LevelSettings;
import app.resource.ResourceLoader;
import app.screen.ImageScreen;
import app.screen.ResultScreen;
import com.engine.core.AppConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Banner extends ImageScreen {
   /**
    * Static flag: the small variant sets it true, and the big one sets it false only when it is
    * actually shown.
    */
   public static boolean active = false;
   private boolean big;
   private int tick;
   private int timer;
   private byte phase;
   private int offset;
   private int slideX;
   private int bounce;
   /**
    * Set only for the big variant when LevelSettings.settingsOpen was false at construction; paint
    * checks settingsOpen again before drawing it.
    */
   private Image hintImage = null;

   public static void show(boolean big) {
      if (big) {
         // The big banner appears only at difficulty 0; at any other difficulty nothing happens.
         if (GameScreen.difficulty == 0) {
            active = false;
            (new Banner(big)).show();
         }
      } else {
         active = true;
         // Level type 3 marks its own index, while every other type marks the next one, for
         // example levelType 1 marks index 2.
         if (GameScreen.levelType == 3) {
            LevelSettings.highlighted[GameScreen.levelType] = true;
         } else {
            LevelSettings.highlighted[GameScreen.levelType + 1] = true;
         }

         (new Banner(big)).show();
      }

   }

   public void show() {
      GameScreen.popups.addElement(this);
   }

   public void hide() {
      GameScreen.popups.removeElement(this);
   }

   public Banner(boolean big) {
      this.big = big;
      if (big) {
         this.images = new Image[3];
         this.images[0] = ResourceLoader.uiImage.getImage(26);
         this.images[1] = ResourceLoader.uiImage.getImage(GameScreen.levelType + 22);
         this.images[2] = ResourceLoader.uiImage.getImage(27);
         if (!LevelSettings.settingsOpen) {
            this.hintImage = ResourceLoader.uiImage.getImage(28);
         }

         this.x = AppConfig.centerX - 20;
      } else {
         this.images = new Image[1];
         this.images[0] = ResourceLoader.uiImage.getImage(29);
         this.x = AppConfig.centerX;
      }

   }

   // Steps the banner through its phases and removes it when the last one ends.
   public void animate() {
      // The modulo keeps the counter in 0 to 9999 so it cannot overflow.
      this.tick = ++this.tick % 10000;
      if (this.big) {
         switch(this.phase) {
         case 0:
            // Ends the wipe once the clip width (tick >> 1) * 52 passes 435: at tick 18, 9 * 52 =
            // 468 is the first width past it. The small variant's (tick >> 1) * 51 first passes
            // 487 at tick 20 (510).
            if ((this.tick >> 1) * 52 > 435) {
               this.phase = 1;
               this.offset = 100;
            }
            break;
         case 1:
            // Slides the level image in from 100 by 10 per frame, then switches phase on the
            // following frame.
            if (this.offset > 0) {
               this.offset -= 10;
            } else {
               this.offset = 0;
               this.phase = 2;
            }
            break;
         case 2:
            // Bounces on even ticks and rests on odd ones; the sixth even tick pushes timer past 5
            // and ends the phase, with timer reset for phase 4's countdown.
            if (this.tick % 2 == 0) {
               this.bounce = 3;
               ++this.timer;
               if (this.timer > 5) {
                  this.phase = 3;
                  this.timer = 0;
               }
            } else {
               this.bounce = 0;
            }
            break;
         case 3:
            this.slideX += 50;
            // slideX passes 400 on the ninth step (450). Only levelType 0 goes on to the hint
            // phase, which lasts until timer exceeds 20.
            if (this.slideX > 400) {
               if (GameScreen.levelType == 0) {
                  this.phase = 4;
               } else {
                  this.hide();
               }
            }
            break;
         case 4:
            ++this.timer;
            if (this.timer > 20) {
               this.hide();
            }
         }
      } else {
         switch(this.phase) {
         case 0:
            if ((this.tick >> 1) * 51 > 487) {
               this.phase = 1;
            }
            break;
         case 1:
            if (this.tick % 2 == 0) {
               this.bounce = 3;
               ++this.timer;
               if (this.timer > 5) {
                  this.phase = 2;
               }
            } else {
               this.bounce = 0;
            }
            break;
         case 2:
            this.slideX += 50;
            // The small banner removes itself first and then opens the result screen.
            if (this.slideX > 400) {
               this.hide();
               (new ResultScreen(true)).show();
            }
         }
      }

   }

   public void paint(Graphics graphics) {
      if(!IntroScreen.active)
    	  return;
      this.animate();
      if (this.big) {
         // The clip widens with tick to produce the wipe, and is then reset to the full screen so
         // later drawing is not cut off.
         graphics.setClip(30, 70, (this.tick >> 1) * 52, 60);
         graphics.drawImage(this.images[0], this.x + this.slideX, 100, 3);
         graphics.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
         if (this.phase != 0) {
            graphics.drawImage(this.images[1], this.x + 80 + this.offset + this.slideX, 100, 3);
         }

         if (this.phase > 1) {
            graphics.drawImage(this.images[2], AppConfig.centerX + this.slideX, 160 + this.bounce, 3);
         }

         // Shows the hint on 7 of every 8 frames to make it blink.
         if (this.phase == 4 && !LevelSettings.settingsOpen && this.timer % 8 < 7) {
            graphics.drawImage(this.hintImage, this.x + 20, 130, 3);
         }
      } else {
         graphics.setClip(10, 70, (this.tick >> 1) * 51, 60);
         graphics.drawImage(this.images[0], this.x + this.slideX, 100 + this.bounce, 3);
         graphics.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
      }

   }
}
