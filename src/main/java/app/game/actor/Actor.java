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

        if (isDucking()) {
            updateInWorld();
            super.update();
            return;
        }

        claimNearbyTrigger();

        super.update();
        if (!isAirState() && !isDucking()) {
            return;
        }
    }


    public void onStateChange(byte so, byte sn) {
        super.onStateChange(so, sn);
        switch (sn) {
            case 0:
            case 2:
                int motion = getStepSize(sn);
                sprite.selectScreen(motion);
                sprite.getCurrent().setLooping(true);
                updateAnimation();
                break;
            case 1:
            case 3:
            case 9:
                motion = getStepSize(sn);
                sprite.selectScreen(motion);
                sprite.getCurrent().setLooping(false);
                updateAnimation();
                break;
        }
    }


    public void moveHorizontally(int dx) {
        if (!isDucking()) {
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
        this.slot = limit;
    }


    public void tickCountdown(int dx) {
        slot -= dx;
        if (slot <= 0) {
            resetTick();
        }
    }


    public void resetTick() {
        slot = 0;
        velY = 0;
        velX = 0;
        ResultScreen.kills++;
        setAnimState((byte) 21);
    }

}
