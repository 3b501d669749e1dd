/*
 * Projectile is a one-shot animated effect built from boss sprite data, placed at world
 * coordinates and drawn offset by the camera view. Kind 1 plays animation 6, anchored 40 and 100
 * units from the given point, and raises the static hitFlag when it finishes. Kind 0 plays
 * animation 13 at the point itself. Either kind removes itself from the scene's effects once its
 * animation finishes.
 */
package app.game.actor;

import com.main.GameController;
import com.landerex.ScreenManager;
import app.resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public class Projectile {

    private ScreenManager sprite;

    private int y;

    private int x;


    private int kind;

    /**
     * Shared by all instances: cleared whenever a kind 1 effect is created and set when one
     * finishes.
     */
    public static boolean hitFlag;


    public Projectile(int kind, int x, int y) {

        sprite = ResourceLoader.copyBossData();
        this.kind = kind;
        switch (kind) {
            case 1:
                sprite.setAnchorAll(3);
                this.x = x + 40;
                this.y = y + 100;
                sprite.selectAnimation(6);
                hitFlag = false;
                break;
            case 0:
                sprite.setAnchorAll(20);
                this.x = x;
                this.y = y;
                sprite.selectAnimation(13);
                break;
        }
    }


    public void render(Graphics g) {
        sprite.paintCurrent(g, x - GameController.tempScene.camera.getViewX(), y - GameController.tempScene.camera.getViewY());
    }


    public void update() {
        // The sprite is still advanced by navigate on the tick the effect removes itself.
        if (sprite.getCurrent().isFinished()) {
            if (kind == 1) {
                hitFlag = true;
            }
            GameController.tempScene.removeEffect(this);
        }
        sprite.navigate(false);
    }
}
