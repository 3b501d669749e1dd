/*
 * Chaser is a melee enemy that waits out its spawn delay and then picks a move each tick from
 * where the player stands relative to it. When its posY exceeds the player's by more than a frame
 * height, it walks its facing direction and turns only when the player is over 100 units away
 * horizontally. When its posY is lower than the player's, it keeps walking. Otherwise, within
 * chaseRange, it closes to attackRange and then loops the attack state. onBlocked can set halted,
 * which keeps it idle until faceTarget sees the player switch sides. When killed it plays
 * animation 3, sinks until grounded and leaves the scene.
 */
package app.game.actor;

import com.main.GameController;
import app.resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public class Chaser extends Actor {

    private int attackRange = 80;

    /**
     * Horizontal distance within which the player is followed, one screen width.
     */
    private int chaseRange = com.engine.core.AppConfig.screenWidth;

    /**
     * Ticks counted after the death animation finishes; removal waits until this exceeds 10.
     */
    private int deadTicks = 0;

    /**
     * Set by onBlocked and cleared by faceTarget only when the facing flips, so a blocked chaser
     * stands in state 0 until the player crosses to its other side.
     */
    private boolean halted = false;


    public Chaser(int x, int y) {

        setSprite(ResourceLoader.copySwordData());
        setEnabled(true);
        setPosition(x, y);
        faceTarget();
        setHitPoints(100);
        setWalkSpeed(4);
        spawnTimer = 0;
        contactMode = 5;
    }


    public void update() {

        // Until spawnTimer passes spawnDelay, the chaser neither thinks nor runs the Actor update,
        // and paint draws nothing.
        if (spawnTimer > spawnDelay) {
            think();
            super.update();
        } else
            spawnTimer++;
    }


    public void think() {

        if (isDying()) {
            return;
        } else if (!isTouchingGround()) {
            // While off the ground it only enters state 55 and does no steering.
            setAnimState((byte) 55);
        } else if ((posY - GameController.tempScene.player.posY > getFrameHeight())
                && (Math.abs(GameController.tempScene.player.posX - posX) < chaseRange)) {
            if (facing == 0)
                moveLeft();
            else
                moveRight();

            // It turns only when the player is more than 100 units away; for example, a chaser at
            // 500 with the player at 350 sees 150 and switches to facing 0. Within 100 units it
            // keeps walking the way it faced.
            if ((posX - GameController.tempScene.player.posX) > 100)
                setFacing((byte) 0);
            else if ((GameController.tempScene.player.posX - posX) > 100)
                setFacing((byte) 1);
            // Returns before faceTarget, so the 100-unit turning rule is not overridden by an
            // immediate turn toward the player.
            return;
        } else if ((posY < GameController.tempScene.player.posY)
                && (Math.abs(GameController.tempScene.player.posX - posX) < chaseRange)) {
            if (facing == 0)
                moveLeft();
            else
                moveRight();
            return;
        } else if ((Math.abs(GameController.tempScene.player.posX - posX) <= chaseRange)
                && !halted) {
            // For example, with attackRange 80, a player 120 units away keeps it walking, while at
            // 60 it stops and loops state 1.
            if (Math.abs(GameController.tempScene.player.posX - posX) > attackRange) {
                if (facing == 0)
                    moveLeft();
                else
                    moveRight();
            } else {
                // Close. Attack!
                velX = 0;
                setAnimState((byte) 1);
                sprite.getCurrent().setLooping(true);
            }
        } else {
            // Just stay put and face the player
            velX = 0;
            setAnimState((byte) 0);
            sprite.getCurrent().setLooping(true);
        }

        // Only the ground branches reach this, keeping the chaser facing the player; faceTarget
        // also clears halted when the player changes sides.
        faceTarget();
    }


    public void paint(Graphics g) {
        if (spawnTimer > spawnDelay) {
            super.paint(g);
        }
    }


    public void faceTarget() {
        if (GameController.tempScene.player.posX < posX) {
            if (facing == 1) {
                halted = false;
            }
            setFacing((byte) 0);
        } else {
            if (facing == 0) {
                halted = false;
            }
            setFacing((byte) 1);
        }
    }

    /**
     * Maps states to animation indices: 0 to 0, 1 to 2, 2 to 1 and 21 to 3; any other state uses
     * 0.
     */
    public int getStateAnimation(byte stateId) {
        switch (stateId) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 21:
                return 3;
            default:
                return 0;
        }
    }


    public void updateDying() {
        // Falls 10 units per tick while not grounded. After animation 3 finishes, the chaser is
        // hidden and counts deadTicks. It is removed once more than 10 ticks have passed and it is
        // on the ground.
        if (!isTouchingGround()) {
            posY += 10;
        }
        if (sprite.currentIndex == 3 && sprite.getCurrent().isFinished() && deadTicks > 10
                && isTouchingGround()) {
            removeFromScene();
        } else if (sprite.currentIndex == 3 && sprite.getCurrent().isFinished()) {
            deadTicks++;
            hidden = true;
        }
    }


    public void takeHit(int damage) {
        // Damage counts only while posX lies strictly between viewX and viewX plus the screen
        // width.
        if (posX > GameController.tempScene.camera.getViewX()
                && posX < GameController.tempScene.camera.getViewX() + com.engine.core.AppConfig.screenWidth) {
            super.takeHit(damage);
        }
        // Any hit that finds state 21 resets deadTicks and restarts death animation 3 as
        // non-looping.
        if (animState == 21) {
            deadTicks = 0;
            sprite.selectAnimation(3);
            sprite.getCurrent().setLooping(false);
            updateAnimation();
        }
    }


    public void onBlocked() {
        // With the player far on the other vertical side and within chaseRange, a blocked chaser
        // reverses. Otherwise it halts once, entering state 0, and stays halted until faceTarget
        // clears the flag.
        if (((posY - GameController.tempScene.player.posY > getFrameHeight()) && (Math
                .abs(GameController.tempScene.player.posX - posX) < chaseRange))) {
            if (facing == 0) {
                setFacing((byte) 1);
            } else {
                setFacing((byte) 0);
            }
        } else if (animState != 0) {
            if (!halted) {
                halted = true;
                setAnimState((byte) 0);
            }
        }
    }
}
