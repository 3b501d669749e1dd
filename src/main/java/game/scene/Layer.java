package game.scene;

import app.game.actor.Actor;

import javax.microedition.lcdui.Graphics;

/**
 * Intermediate layer between {@link Actor} and the scene objects.
 * <p>
 * Serves as a paint hook for subclasses that need to draw additional
 * content after the default rendering.
 */
public class Layer extends Actor {

    /** Override point for subclasses to draw extra content after the default paint. */
    public void drawContent(Graphics g) {
    }

    /**
     * Extra content is drawn after the inherited paint, so it appears on top.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        drawContent(g);
    }
}
