package app.screen;

import com.engine.core.AppConfig;
import com.main.GameController;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageScreen extends Screen {
   public int x;
   public int y;
   public Image[] images;
   public int textY;
   public boolean visible = true;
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

      GameController.tempScene.screens.addElement(this);
   }

   public void hide() {
      GameController.tempScene.screens.removeElement(this);
   }

   public int getImageWidth() {
      return 0;
   }

   public int getImageHeight() {
      return 0;
   }
}
