/*
 * Base for overlay screens that add themselves to GameController.tempScene.overlays through show
 * and remove themselves through hide. The default paint fills the screen black while visible, and
 * the default handleInput hides on key mask 65536. ConfirmScreen, GameScreen, IntroScreen and
 * MainMenu override paint without calling this version, so they skip the black fill.
 */
package app.screen;

import com.engine.core.AppConfig;
import com.main.GameController;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageScreen extends Screen {
   public int x;
   public int y;
   /**
    * Filled by each subclass constructor from a loaded resource sheet.
    */
   public Image[] images;
   /**
    * Vertical center for dialog buttons, computed by subclasses from their image heights.
    */
   public int buttonY;
   public boolean visible = true;
   /**
    * When true, show recomputes x and y before adding the screen; MainMenu turns this off.
    */
   public boolean centered = true;

   public void onShow() {
   }

   public void update() {
   }

   public void paint(Graphics graphics) {
      if (this.visible) {
         this.paintBackground(graphics);
      }

   }

   private void paintBackground(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
   }

   public void handleInput() {
      if (AppConfig.isPressed(65536)) {
         this.hide();
      }

   }

   public void show() {
      if (this.centered) {
         this.x = AppConfig.centerX - this.getImageWidth() >> 1;
         this.y = AppConfig.centerY - this.getImageHeight() >> 1;
      }

      // The screen takes part in the scene only while it is in this overlay vector; hide removes
      // the same instance.
      GameController.tempScene.overlays.addElement(this);
   }

   public void hide() {
      GameController.tempScene.overlays.removeElement(this);
   }

   /**
    * These return 0 here, so a centered screen positions itself from centerX and centerY alone.
    */
   public int getImageWidth() {
      return 0;
   }

   public int getImageHeight() {
      return 0;
   }

   // Splits text at every sep (e.g. "|#|"); empty pieces are dropped.
   public static String[] splitLines(String text, String sep) {
      return com.base.ui.ScreenPainter.splitLines(text, sep);
   }

   // Breaks text at every nl and wraps each piece to width pixels in AppConfig.font.
   public static String[] wrapLines(String text, String nl, int width) {
      return com.base.ui.ScreenPainter.wrapLines(text, nl, width);
   }
}
