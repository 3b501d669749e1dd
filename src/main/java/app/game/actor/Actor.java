package app.game.actor;

import com.main.GameController;
import app.screen.ResultScreen;
import app.player.Hero;
import app.sprite.Sprite;

import java.util.Vector;

public class Actor extends Hero {

    public int spawnDelay;

    public int spawnTimer;

    public static byte defaultSpeed = 100;

    public static byte defaultWidth = 10;

    public int initialHitPoints;

    public int layer;


    public void setSpawnDelay(int delay) {
        spawnDelay = delay;
    }


    public void update() {

        if (isDying()) {
            updateDying();
            super.update();
            return;
        }

        claimNearbyTrigger();

        super.update();
        if (!isAirState() && !isDying()) {
            return;
        }
    }


    public void onStateChange(byte so, byte sn) {
        super.onStateChange(so, sn);
        switch (sn) {
            case 0:
            case 2:
                int motion = getStateAnimation(sn);
                sprite.selectScreen(motion);
                sprite.getCurrent().setEnabled(true);
                updateAnimation();
                break;
            case 1:
            case 3:
            case 9:
                motion = getStateAnimation(sn);
                sprite.selectScreen(motion);
                sprite.getCurrent().setEnabled(false);
                updateAnimation();
                break;
        }
    }


    public void takeHit(int damage) {
        if (!isDying()) {
            loseHitPoints(damage);
        }
    }


    public void updateDying() {

    }


    public boolean claimNearbyTrigger() {
        Vector gates = GameController.tempScene.layers;
        int size = gates.size();

        for (; --size >= 0; ) {
            Sprite gate = (Sprite) gates.elementAt(size);
            if (gate.isTriggered() || gate.isDisabled()) {
                continue;
            }
            if (checkEntityHit(gate)) {
                gate.onActorTouch(this);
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


    public void unregister() {
        GameController.tempScene.insertActorFirst(this);
    }


    public void removeFromScene() {
        GameController.tempScene.removeActor(this);
    }


    public void setHitPoints(int hitPoints) {
        this.initialHitPoints = hitPoints;
        this.hitPoints = hitPoints;
    }


    public void loseHitPoints(int damage) {
        hitPoints -= damage;
        if (hitPoints <= 0) {
            die();
        }
    }


    public void die() {
        hitPoints = 0;
        velY = 0;
        velX = 0;
        ResultScreen.selectedIndex++;
        setAnimState((byte) 21);
    }

}
