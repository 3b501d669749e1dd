/*
 * Runs a step-by-step guided tutorial over the game scene in one of two modes, 0 or 2; any other
 * mode does nothing. The constructor resets the shared started and finished flags, copies 21 guide
 * images and clears several LevelSettings flags. After that, update is called each frame and
 * advances the step counter when the prompted input arrives or the player reaches a marked spot,
 * and paint draws the prompt for the current step. unload drops the image array, so paint must not
 * draw image steps after it.
 */
package app.player;

import app.game.player.Player;
import app.resource.ResourceLoader;
import app.sprite.Walker;
import com.main.GameController;
import com.engine.core.AppConfig;
import com.landerex.BitmapFont;
import com.landerex.Collision;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage {
	/**
	 * Static, so other code shares it. It gates the position checks in mode 0 step 7 and mode 2
	 * step 0, and the gate markers drawn in paint. The constructor resets it to false.
	 */
	public static boolean started = false;
    /**
     * Mode 0 sets this on the final press of its last step. Mode 2 sets it on arriving at the
     * marked spot in step 0.
     */
    public static boolean finished = false;
    private Image[] images = null;
    private Player player = null;
    /**
     * Only 0 and 2 have scripts. For any other value, paint draws nothing and update always
     * returns true.
     */
    private int mode = 0;
    private int step = 0;
    /**
     * Drives blinking and bobbing. It wraps from 999 to 0, and since 1000 is a multiple of both 8
     * and 10, the patterns stay regular across the wrap.
     */
    private int frameTick = 0;
    /**
     * Vertical offset for rising prompt images. It is reset to 0 when a rising step starts and
     * lowered by 3 each frame.
     */
    private int offsetY;
    /**
     * Cleared only when the last step of a mode is completed.
     */
    public boolean running = true;

    public Stage(Player player, int mode) {
        this.player = player;
        this.mode = mode;
        this.step = 0;
        this.running = true;
        started = false;
        finished = false;
        ResourceLoader.loadGuideImage(true);
        // Copies guide images 0 to 20 into the array that paint draws from.
        this.images = new Image[21];

        for(int index = 0; index < 21; ++index) {
            this.images[index] = ResourceLoader.guideImage.getImage(index);
        }

        LevelSettings.soundOn = false;
        // Tutorial and hint flags survive only on difficulty 2; every other difficulty clears
        // them.
        if (GameScreen.difficulty != 2) {
            LevelSettings.tutorialActive = false;
            LevelSettings.hintShown = false;
        }

        if (GameScreen.difficulty == 0) {
            // Sets form 0 on the scene's player, reached through GameController rather than
            // through the player passed in.
            GameController.tempScene.player.setForm((byte)0);
        }

        LevelSettings.eventTriggered = false;
    }

    public boolean update() {
        this.frameTick = (this.frameTick + 1) % 1000;
        // The result is false on frames that take a step's input, and also while steps 0 and 1 of
        // mode 0 see their input held. It is also false while mode 0 step 7 or mode 2 step 0 waits
        // for the player to arrive. Every break falls through to true.
        if (this.mode == 0) {
            switch(this.step) {
                case 0:
                    // Steps 0 and 1 pair a held input mask with a position. While the mask is held
                    // the player moves, and the step advances only once posX drops below 200 (step
                    // 0) or rises above 205 (step 1).
                    if (AppConfig.isHeld(4112)) {
                        if (this.player.posX < 200) {
                            this.step = 1;
                        }

                        return false;
                    }

                    // Whenever the prompted input is absent, stop zeroes the player's velocity and
                    // sets animState 0 on that frame.
                    this.player.stop();
                    break;
                case 1:
                    if (AppConfig.isHeld(8256)) {
                        if (this.player.posX > 205) {
                            this.step = 2;
                        }

                        return false;
                    }

                    this.player.stop();
                    break;
                case 2:
                    if (AppConfig.isPressed(1028)) {
                        this.step = 3;
                        return false;
                    }

                    this.player.stop();
                    break;
                case 3:
                    // Steps 3 and 5 accept their input only while the player's animState is 0.
                    // Steps 3 to 6 never call stop, so the player stays free.
                    if (AppConfig.isHeld(2304) && this.player.animState == 0) {
                        this.step = 4;
                        return false;
                    }
                    break;
                case 4:
                    if (AppConfig.isPressed(2)) {
                        this.step = 5;
                        return false;
                    }
                    break;
                case 5:
                    if (AppConfig.isPressed(8) && this.player.animState == 0) {
                        this.step = 6;
                        return false;
                    }
                    break;
                case 6:
                    if (AppConfig.isHeld(16416)) {
                        this.step = 7;
                        return false;
                    }
                    break;
                case 7:
                    // Both bounds are exclusive and posY must equal 324 exactly; e.g. posX 1650
                    // with posY 324 triggers once started is true.
                    if (this.player.posX > 1618 && this.player.posX < 1682 && this.player.posY == 324 && started) {
                        this.step = 8;
                        this.offsetY = 0;
                        LevelSettings.tutorialActive = true;
                        // Enables entries 1 to 3 and copies each reward into its start value.
                        LevelSettings.enabled[1] = true;
                        LevelSettings.startValues[1] = LevelSettings.rewards[1];
                        LevelSettings.enabled[2] = true;
                        LevelSettings.startValues[2] = LevelSettings.rewards[2];
                        LevelSettings.enabled[3] = true;
                        LevelSettings.startValues[3] = LevelSettings.rewards[3];
                        return true;
                    }

                    return false;
                case 8:
                    // Rises 3 per frame: offsetY goes 0, -3, ..., -48, -51, so the 17th frame
                    // passes -50 and moves to step 9. stop holds the player on the earlier frames
                    // but not on that last one.
                    this.offsetY -= 3;
                    if (this.offsetY < -50) {
                        this.step = 9;
                        break;
                    }

                    this.player.stop();
                    break;
                case 9:
                    if (AppConfig.isPressed(524288)) {
                        // Final step of mode 0: marks the shared finished flag, clears running and
                        // sets the player's form to 3. Until this press, stop holds the player
                        // every frame.
                        finished = true;
                        this.running = false;
                        this.player.setForm((byte)3);
                        break;
                    }

                    this.player.stop();
                    break;
                default:
                    break;
            }
        } else if (this.mode == 2) {
            switch(this.step) {
                case 0:
                    // Bounds 557 and 601 are exclusive and posY must be exactly 324. Mode 2 sets
                    // finished here at its first step, and the later steps keep running until step
                    // 10 clears running.
                    if (this.player.posX > 557 && this.player.posX < 601 && this.player.posY == 324 && started) {
                        LevelSettings.unlocked[0] = true;
                        // Shifting by one halves maxEnergy, rounding down, e.g. 101 becomes 50.
                        // Step 8 later restores the full maximum.
                        Player.energy = this.player.maxEnergy >> 1;
                        this.step = 1;
                        this.offsetY = 0;
                        finished = true;
                        this.player.stop();
                        LevelSettings.soundOn = true;
                        return true;
                    }

                    return false;
                case 1:
                    // Steps 1, 3 and 5 each take 17 frames (offsetY reaching -51), then reset
                    // offsetY to 0 for the next rising step.
                    this.offsetY -= 3;
                    if (this.offsetY < -50) {
                        this.offsetY = 0;
                        this.step = 2;
                    }
                    break;
                case 2:
                    if (AppConfig.isPressed(1)) {
                        this.step = 3;
                        return false;
                    }
                    break;
                case 3:
                    this.offsetY -= 3;
                    if (this.offsetY < -50) {
                        this.offsetY = 0;
                        this.step = 4;
                    }
                    break;
                case 4:
                    if (AppConfig.isPressed(262144)) {
                        this.step = 5;
                        return false;
                    }
                    break;
                case 5:
                    this.offsetY -= 3;
                    if (this.offsetY < -50) {
                        this.offsetY = 0;
                        this.step = 6;
                    }
                    break;
                case 6:
                    if (AppConfig.isPressed(65536)) {
                        this.step = 7;
                        return false;
                    }
                    break;
                case 7:
                    if (AppConfig.isPressed(2304)) {
                        this.step = 8;
                        return false;
                    }
                    break;
                case 8:
                    if (AppConfig.isPressed(65536)) {
                        this.step = 9;
                        LevelSettings.hintShown = true;
                        Player.energy = this.player.maxEnergy;
                        // Removes whatever entry sits at index 0 of the scene's overlays, on the
                        // same frame that energy is refilled.
                        GameController.tempScene.overlays.removeElementAt(0);
                        return false;
                    }
                    break;
                case 9:
                    if (AppConfig.isPressed(32768)) {
                        this.step = 10;
                        return false;
                    }
                    break;
                case 10:
                    // Last step of mode 2: clears running, since finished was already set in step
                    // 0.
                    if (AppConfig.isPressed(128)) {
                        this.running = false;
                        return false;
                    }
            }
        }

        // Reached by every break, and by every call whose mode is neither 0 nor 2.
        return true;
    }

    public void paint(Graphics graphics) {
        // Most steps skip drawing when frameTick is a multiple of 8, so their prompt shows on 7
        // frames out of 8. Prompt text comes from text segment 4, one entry per step: 18 to 25 in
        // mode 0 and 26 to 29 in mode 2.
        if (this.mode == 0) {
            switch(this.step) {
                case 0:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 18), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 1:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 19), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 2:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 20), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 3:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 21), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 4:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 22), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 5:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 23), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 6:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 24), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 7:
                    // The gate marker appears only once started is set. Its position lies 135 left
                    // of Walker.gateRightX and 105 plus the image height up from the level height,
                    // converted to screen space by subtracting the camera view.
                    if (started) {
                        // images[16] is drawn only on frames divisible by 8, beneath images[9],
                        // which is drawn every frame at the same point. MIDP treats anchor 0 as
                        // TOP|LEFT.
                        if (this.frameTick % 8 == 0) {
                            graphics.drawImage(this.images[16], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 135, GameController.tempScene.camera.getLevelHeight() - 105 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 0);
                        }

                        graphics.drawImage(this.images[9], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 135, GameController.tempScene.camera.getLevelHeight() - 105 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 0);
                        // Frames 6 to 9 of every 10 draw the arrow 30 pixels higher (208 instead
                        // of 178), so it bobs between two heights.
                        if (this.frameTick % 10 > 5) {
                            Collision.drawTransformed(graphics, this.images[1], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 135, GameController.tempScene.camera.getLevelHeight() - 208 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 1, 20);
                        } else {
                            Collision.drawTransformed(graphics, this.images[1], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 135, GameController.tempScene.camera.getLevelHeight() - 178 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 1, 20);
                        }
                    }

                    return;
                case 8:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    // Follows the player: 50 left of posX, starting from the top of the player's
                    // frame and lifted further as offsetY falls during step 8.
                    graphics.drawImage(this.images[5], this.player.posX - GameController.tempScene.camera.getViewX() - 50, this.player.posY - this.player.getFrameHeight() + this.offsetY - GameController.tempScene.camera.getViewY(), 0);
                    return;
                case 9:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 25), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                default:
                    return;
            }
        } else if (this.mode == 2) {
            switch(this.step) {
                case 0:
                    // Follows the same pattern as mode 0 step 7, but 200 left of the gate, with
                    // images[17] flashing under images[10]. Frames 6 to 9 of every 10 put the
                    // arrow at 152 rather than 182 above the level height.
                    if (started) {
                        if (this.frameTick % 8 == 0) {
                            graphics.drawImage(this.images[17], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 200, GameController.tempScene.camera.getLevelHeight() - 92 - this.images[10].getHeight() - GameController.tempScene.camera.getViewY(), 0);
                        }

                        graphics.drawImage(this.images[10], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 200, GameController.tempScene.camera.getLevelHeight() - 92 - this.images[10].getHeight() - GameController.tempScene.camera.getViewY(), 0);
                        if (this.frameTick % 10 > 5) {
                            Collision.drawTransformed(graphics, this.images[1], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 200, GameController.tempScene.camera.getLevelHeight() - 152 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 1, 20);
                        } else {
                            Collision.drawTransformed(graphics, this.images[1], Walker.gateRightX - GameController.tempScene.camera.getViewX() - 200, GameController.tempScene.camera.getLevelHeight() - 182 - this.images[9].getHeight() - GameController.tempScene.camera.getViewY(), 1, 20);
                        }
                    }

                    return;
                case 1:
                    // Nothing is drawn during the first rise of mode 2.
                    return;
                case 2:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 26), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 3:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    // Anchor 3 is HCENTER|VCENTER, so the image is centred on screen and moves up
                    // 3 pixels per frame as offsetY falls.
                    graphics.drawImage(this.images[13], AppConfig.centerX, AppConfig.centerY + this.offsetY, 3);
                    return;
                case 4:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 27), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 5:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    graphics.drawImage(this.images[14], AppConfig.centerX, AppConfig.centerY + this.offsetY, 3);
                    return;
                case 6:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 28), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                case 7:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    // Steps 7 to 9 draw images at fixed screen coordinates that ignore the camera.
                    graphics.drawImage(this.images[2], 60, 150, 3);
                    return;
                case 8:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    graphics.drawImage(this.images[11], 210, 300, 3);
                    return;
                case 9:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    graphics.drawImage(this.images[11], 30, 300, 3);
                    return;
                case 10:
                    if (this.frameTick % 8 == 0) {
                        return;
                    }

                    BitmapFont.drawOutlinedString(16744192, 0, graphics, BitmapFont.getTextSegment(4, 29), AppConfig.centerX, AppConfig.centerY, 3);
                    return;
                default:
                    return;
            }
        }

    }

    /**
     * Calls loadGuideImage with false, the counterpart of the constructor's true call. Afterwards
     * images is null, so paint must not run any step that draws an image.
     */
    public void unload() {
        this.images = null;
        ResourceLoader.loadGuideImage(false);
    }
}
