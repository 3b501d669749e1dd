/*
 * Root screen type whose update and paint do nothing until a subclass overrides them.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;

public class Screen {
   public void update() {
   }

   public void paint(Graphics graphics) {
   }
}
