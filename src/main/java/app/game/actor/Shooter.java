/*
 * Shooter is a heavy enemy built from tank sprite data, with 200 hit points, whose think runs
 * after the Actor update once the spawn delay has passed. In mode 0 it stays in place and, while
 * its posY minus the player's is below the player's half width, waits on a timer before playing
 * animation 1, which fires an ArcProjectile of kind 10 on frame 6. In mode 2 it walks toward the
 * player while off-screen; on screen it alternates on waitFrames timers between advancing and
 * firing. It stops early when the player is close or far on the other vertical side. On death it
 * swaps to bullet data, plays animation 5 and leaves the scene.
 */
package app.game.actor;

import com.main.GameController;
import app.sprite.ArcProjectile;
import app.resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public class Shooter extends Actor {

    /**
     * True while a mode 2 shooter walks on screen; it also blocks turning in think.
     */
    private boolean advancing;

    /**
     * One counter serves every waitFrames call, whatever the cycle, so a count carries over
     * between phases.
     */
    private int waitCounter;

    /**
     * Variant 1 becomes mode 0; other values are kept, and only 0 and 2 have behavior in think.
     */
    private int mode;

    /**
     * Half the width of the starting animation's frame; the player must pass this far beyond posX
     * before the shooter turns.
     */
    private int turnMargin;


    public Shooter(int x, int y, int variant) {

        setSprite(ResourceLoader.copyTankData());

        setPosition(x, y);
        setWalkSpeed(3);
        setHitPoints(200);
        setFacing((byte) 0);
        updateAnimation();
        advancing = false;

        mode = (variant == 1 ? 0 : variant);

        turnMargin = sprite.getCurrent().getWidth() >> 1;
    }


    public void update() {
        // Unlike the other enemies here, the Actor update runs before think.
        if (spawnTimer > spawnDelay) {
            super.update();
            think();
        } else
            spawnTimer++;
    }


    public void paint(Graphics g) {
        if (spawnTimer > spawnDelay)
            super.paint(g);
    }


    public void think() {
        if (isDying())
            return;

        if (mode == 0) {
            // When animation 1 is not playing and the vertical condition holds, the timer decides
            // when it starts.
            if ((sprite.currentIndex != 1)
                    && (posY
                    - GameController.tempScene.player.posY < GameController.tempScene.player
                    .getHalfWidth())) {
                if (waitFrames(30)) {
                    sprite.selectAnimation(1);
                    sprite.getCurrent().setLooping(false);
                }
            } else {
                // Reached while animation 1 plays or the player is outside the vertical band: a
                // finished animation switches to looping animation 2, and frame 6 launches a shot.
                if (sprite.getCurrent().isFinished()) {
                    sprite.selectAnimation(2);
                    sprite.getCurrent().setLooping(true);
                } else if (sprite.getCurrent().getFrame() == 6) {
                    new ArcProjectile(this, facing, posX + (facing == 0 ? -40 : 80),
                            posY - 80, 10).onEnter();
                }
            }
        } else if (mode == 2) {
            if (((posX - getHalfWidth()) > GameController.tempScene.camera.getViewX())
                    && ((posX + getHalfWidth()) < (GameController.tempScene.camera.getViewX() + com.engine.core.AppConfig.screenWidth))) {
                if (advancing) {
                    // The advance ends in this order of checks: the player far on the other
                    // vertical side (loop 2), the player within 400 units (fire 1), or the timer
                    // running out (fire 1).
                    if (posY
                            - GameController.tempScene.player.posY > getFrameHeight()) {
                        advancing = false;
                        stop();
                        sprite.selectAnimation(2);
                        sprite.getCurrent().setLooping(true);

                    } else if (Math
                            .abs(posX - GameController.tempScene.player.posX) < 400) {
                        advancing = false;
                        stop();
                        sprite.selectAnimation(1);
                        sprite.getCurrent().setLooping(false);
                    } else if (waitFrames(20)) {
                        advancing = false;
                        stop();
                        sprite.selectAnimation(1);
                        sprite.getCurrent().setLooping(false);
                    } else if (posX < GameController.tempScene.player.posX) {
                        moveRight();
                    } else if (posX > GameController.tempScene.player.posX) {
                        moveLeft();
                    }
                } else {

                    if (sprite.currentIndex == 1) {
                        if (sprite.getCurrent().isFinished()) {
                            sprite.selectAnimation(2);
                            sprite.getCurrent().setLooping(true);
                        } else if (sprite.getCurrent().getFrame() == 6) {
                            new ArcProjectile(this, facing, posX
                                    + (facing == 0 ? -40 : 80),
                                    posY - 80, 10).onEnter();
                        }
                    } else {
                        // Between volleys the shooter waits out a 30 cycle, then advances again.
                        if (waitFrames(30)) {
                            advancing = true;
                        }
                    }
                }
            } else {
                // Off-screen it always walks toward the player's x.
                if (posX < GameController.tempScene.player.posX) {
                    moveRight();
                } else if (posX > GameController.tempScene.player.posX) {
                    moveLeft();
                }
            }
        }

        // Turns only when not advancing and not firing, once the player is beyond turnMargin. For
        // example, with a margin of 30 at posX 500 facing 0, it turns once the player's posX
        // exceeds 530.
        if ((facing == 0) && ((posX + turnMargin) < GameController.tempScene.player.posX)
                && !advancing && (sprite.currentIndex != 1)) {
            setFacing((byte) 1);

        } else if ((facing == 1)
                && ((posX - turnMargin) > GameController.tempScene.player.posX)
                && !advancing && (sprite.currentIndex != 1)) {
            setFacing((byte) 0);
        }

        updateAnimation();
    }


    public void takeHit(int damage) {

        super.takeHit(damage);
        if (isDying()) {
            // The death animation comes from separate sprite data, so updateDying checks the
            // finish of animation 5.
            setSprite(ResourceLoader.copyBulletData());

            sprite.selectAnimation(5);
            sprite.getCurrent().setLooping(false);
        }
    }


    /**
     * Facing left uses transform 0 and facing right transform 2.
     */
    public int getLeftTransform() {
        return 0;
    }


    public int getRightTransform() {
        return 2;
    }


    public void updateDying() {
        // Removal waits for the death animation set in takeHit to finish.
        if ((isDying()) && sprite.getCurrent().isFinished()) {
            removeFromScene();
        }
    }


    public void onBlocked() {
        // Blocked while the player is beyond viewDistance or far on the other vertical side, the
        // shooter stops advancing and loops animation 2.
        if ((Math.abs(posX - GameController.tempScene.player.posX) > com.engine.core.AppConfig.viewDistance)
                || ((posY - GameController.tempScene.player.posY) > getFrameWidth())) {
            advancing = false;
            if (sprite.currentIndex != 2) {
                sprite.selectAnimation(2);
                sprite.getCurrent().setLooping(true);
            }
        }
    }


    private boolean waitFrames(int cycle) {
        // Returns true once every cycle plus 2 calls; for example, with 30 it returns false for 31
        // calls, then true, and resets the counter.
        if (waitCounter > cycle) {
            waitCounter = 0;
            return true;
        }
        waitCounter++;
        return false;
    }
}
