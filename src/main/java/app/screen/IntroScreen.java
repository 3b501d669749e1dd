/*
 * Shows a scrolling help panel built from the four dialog images. It prepares scrolling text in
 * BitmapFont at construction, then paints a title and 13 lines of text segments from group 1. Key
 * mask 32768 or the touch region at y 280 closes it: update also releases the dialog images and
 * switches to state 4, while handleInput releases them and only hides the overlay.
 */
package app.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.landerex.BitmapFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen extends ImageScreen {
   public IntroScreen() {
      ResourceLoader.loadDialogImage(true);
      this.images = new Image[4];
      int i = 4;

      while(--i >= 0) {
         this.images[i] = ResourceLoader.dialogImage.getImage(i);
      }

      // Same button centering as ConfirmScreen, but measured against image 0, which is the panel
      // drawn here.
      this.buttonY = (this.images[0].getHeight() >> 1) - (this.images[1].getHeight() >> 1) + AppConfig.centerY - 5;
      BitmapFont.setTextWithFont(BitmapFont.getTextSegment(1, 12), 210, 300, 15, 160, 16744192, 0, true);
      // Scrolls the text set by the preceding setTextWithFont call, so it must run after that
      // call.
      BitmapFont.scrollBy(400);
   }

   public void update() {
      if (AppConfig.isPressed(32768) || AppConfig.isTouched(10, 280, 49, 24)) {
         ResourceLoader.loadDialogImage(false);
         AppConfig.changeState((byte)4, (byte)0);
      }

   }

   public void paint(Graphics graphics) {
      graphics.drawImage(this.images[0], AppConfig.centerX, AppConfig.centerY, 3);
      graphics.drawImage(this.images[1], 35, this.buttonY, 3);
      BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(1, 0), AppConfig.centerX, 15, 3);

      for(int line = 0; line < 13; ++line) {
         BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(1, 1 + line), 15, 30 + 15 * line, 0);
      }

   }

   public void handleInput() {
      if (AppConfig.isPressed(32768) || AppConfig.isTouched(10, 280, 49, 24)) {
         ResourceLoader.loadDialogImage(false);
         this.hide();
      }

   }
}
