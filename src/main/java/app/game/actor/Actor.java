/*
 * Actor adds hit points, scene registration and sprite contact to Hero for the enemy types in this
 * package. On each update, an actor that is dying runs its dying step, while a living one first
 * checks contact with the scene's sprites; both then defer to the Hero update. Damage flows from
 * takeHit to loseHitPoints, and reaching zero calls die. die stops motion, counts a kill on the
 * result screen and switches to state 21, which subclasses finish through updateDying and animate
 * through getStateAnimation.
 */
package app.game.actor;

import com.main.GameController;
import app.screen.ResultScreen;
import app.player.Hero;
import app.sprite.Sprite;

import java.util.Vector;

public class Actor extends Hero {

    /**
     * Number of update ticks a subclass waits before it starts acting and painting; subclasses
     * compare spawnTimer against it.
     */
    public int spawnDelay;

    /**
     * Counts up by one per tick until it passes spawnDelay.
     */
    public int spawnTimer;

    public static byte defaultSpeed = 100;

    public static byte defaultWidth = 10;

    /**
     * Health given at setup, kept apart from the running hitPoints count.
     */
    public int initialHitPoints;

    public int layer;


    public void setSpawnDelay(int delay) {
        spawnDelay = delay;
    }


    public void update() {

        // A dying actor skips touchSprites, so it no longer triggers other sprites.
        if (isDying()) {
            updateDying();
            super.update();
            return;
        }

        touchSprites();

        super.update();
        if (!isAirState() && !isDying()) {
            return;
        }
    }


    /**
     * States 0 and 2 loop their animation and states 1, 3 and 9 play it once; the index comes from
     * the subclass's getStateAnimation, and other states keep whatever the Hero handler chose.
     */
    public void onStateChange(byte oldState, byte newState) {
        super.onStateChange(oldState, newState);
        switch (newState) {
            case 0:
            case 2:
                sprite.selectAnimation(getStateAnimation(newState));
                sprite.getCurrent().setLooping(true);
                updateAnimation();
                break;
            case 1:
            case 3:
            case 9:
                sprite.selectAnimation(getStateAnimation(newState));
                sprite.getCurrent().setLooping(false);
                updateAnimation();
                break;
        }
    }


    public void takeHit(int damage) {
        // Once isDying reports true, further hits take no hit points, so die is not reached again
        // through this path.
        if (!isDying()) {
            loseHitPoints(damage);
        }
    }


    public void updateDying() {

    }


    public boolean touchSprites() {
        Vector sprites = GameController.tempScene.layers;
        int size = sprites.size();

        // Scans the layer list from the last element down to index 0. The first visible, enabled
        // sprite that checkEntityHit reports gets onActorTouch and ends the scan, so at most one
        // sprite is touched per call; an empty list returns false.
        for (; --size >= 0; ) {
            Sprite other = (Sprite) sprites.elementAt(size);
            if (other.isHidden() || other.isDisabled()) {
                continue;
            }
            if (checkEntityHit(other)) {
                other.onActorTouch(this);
                return true;
            }
        }
        return false;
    }


    public boolean hurtsOnContact() {
        return true;
    }


    public void register() {
        GameController.tempScene.addActor(this);
    }


    public void registerFirst() {
        GameController.tempScene.insertActorFirst(this);
    }


    public void removeFromScene() {
        GameController.tempScene.removeActor(this);
    }


    public void setHitPoints(int hitPoints) {
        // Both are set so the actor starts at full health.
        this.initialHitPoints = hitPoints;
        this.hitPoints = hitPoints;
    }


    public void loseHitPoints(int damage) {
        hitPoints -= damage;
        // Any damage that brings the count to zero or below triggers death; for example, 8 hit
        // points and 10 damage give -2, and die then resets the count to 0.
        if (hitPoints <= 0) {
            die();
        }
    }


    public void die() {
        hitPoints = 0;
        velY = 0;
        velX = 0;
        ResultScreen.kills++;
        setAnimState((byte) 21);
    }

}
