package app.game.actor;

import com.main.GameController;
import app.screen.ResultScreen;
import app.player.Hero;
import app.sprite.Sprite;

import java.util.Vector;

public class Actor extends Hero {

    public int limit;

    public int counter;

    public static byte defaultSpeed = 100;

    public static byte defaultWidth = 10;

    public int startValue;

    public int layer;


    public void moveVertically(int dy) {
        limit = dy;
    }


    public void update() {

        if (isDying()) {
            updateInWorld();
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


    public void moveHorizontally(int dx) {
        if (!isDying()) {
            tickCountdown(dx);
        }
    }


    public void updateInWorld() {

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


    public boolean updateState() {
        return true;
    }


    public void register() {
        GameController.tempScene.addActor(this);
    }


    public void unregister() {
        GameController.tempScene.insertActorFirst(this);
    }


    public void requeue() {
        GameController.tempScene.removeActor(this);
    }


    public void setCountdown(int limit) {
        this.startValue = limit;
        this.hitPoints = limit;
    }


    public void tickCountdown(int dx) {
        hitPoints -= dx;
        if (hitPoints <= 0) {
            resetTick();
        }
    }


    public void resetTick() {
        hitPoints = 0;
        velY = 0;
        velX = 0;
        ResultScreen.selectedIndex++;
        setAnimState((byte) 21);
    }

}
