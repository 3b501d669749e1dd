/*
 * Trooper is a stationary boss part built from boss sprite data; its kind selects both its
 * behavior and its starting animation. Kind 10 while active and kind 2 count 50 ticks, play a
 * one-shot animation (11 or 3), then return to their own. Kind 7 launches an ArcProjectile of kind
 * 2 whenever its animation is finished. Nothing thinks while Stage.entering is set. When its death
 * animation finishes it decrements Stage.partsLeft, adds a kind 0 Projectile effect at its
 * position and leaves the scene.
 */
package app.game.actor;

import com.main.GameController;
import com.landerex.ScreenManager;
import app.sprite.ArcProjectile;
import game.scene.Stage;
import app.resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public class Trooper extends Actor {

    private int kind;

    private int idleTicks;

    /**
     * True while the one-shot pause animation plays; it stops idleTicks from counting.
     */
    private boolean prone = false;

    /**
     * When false, hits are ignored and kind 10 stops cycling.
     */
    public boolean active = true;

    /**
     * Created only for kind 7, with animation 6 and anchor 3.
     */
    private ScreenManager effect;

    /**
     * Direction handed to ArcProjectile: 5 when mirrored, 4 otherwise.
     */
    public byte shotDirection;

    private boolean mirrored;


    public Trooper(int kind, boolean mirrored) {
        setSprite(ResourceLoader.copyBossData());
        contactMode = 4;
        this.kind = kind;
        sprite.selectAnimation(kind);
        this.mirrored = mirrored;
        if (mirrored) {
            sprite.setTransformAll(2);
            shotDirection = 5;
        } else {
            shotDirection = 4;
        }

        if (kind == 7) {
            setHitPoints(200);
            effect = ResourceLoader.copyBossData();
            effect.setAnchorAll(3);
            effect.selectAnimation(6);
        } else if (kind == 2) {
            // Kind 2 gets 400 hit points; every other kind gets 200.
            setHitPoints(400);
        } else {
            setHitPoints(200);
        }

    }


    public void update() {

        if (Stage.entering) {
            return;
        }

        if (!isDying()) {
            think();
        }

        super.update();
    }


    private void think() {
        switch (kind) {
            case 10:
                if (active) {
                    pauseThenRespawn();
                }
                break;
            case 7:
                trigger();

                break;
            case 2:

                pauseThenRestart();

                break;
        }
    }


    private void pauseThenRestart() {
        if (!prone) {
            idleTicks++;
        }
        // Only set this once
        if (idleTicks == 50) {
            sprite.selectAnimation(3);
            idleTicks++;
            prone = true;
        }

        // Are we ready again?
        if (prone && sprite.getCurrent().isFinished()) {
            // Resetting idleTicks starts the next 50-tick count.
            sprite.selectAnimation(kind);
            prone = false;
            idleTicks = 0;
        }
    }

    private void trigger() {

        // Fires on every tick that the current animation reports finished.
        if (sprite.getCurrent().isFinished()) {
            new ArcProjectile(this, shotDirection, posX + 15, posY + 30, 2).onEnter();
        }
    }


    private void pauseThenRespawn() {
        if (!prone) {
            idleTicks++;
        }
        if (idleTicks == 50) {
            sprite.selectAnimation(11);
            idleTicks++;
            prone = true;
        }
        // Are we done waiting?
        if (prone && sprite.getCurrent().isFinished()) {
            sprite.selectAnimation(kind);
            prone = false;
            idleTicks = 0;
        }
    }


    public void paint(Graphics g) {
        super.paint(g);
    }


    public void updateDying() {
        if (isAnimationDone()) {
            // Each destroyed part lowers Stage.partsLeft once, since it is then removed from the
            // scene.
            Stage.partsLeft--;
            GameController.tempScene.addEffect(new Projectile(0, posX, posY));
            removeFromScene();
        }
    }


    /**
     * Unlike Actor.die, motion is not zeroed and no kill is added to the result screen.
     */
    public void die() {
        hitPoints = 0;
        setAnimState((byte) 21);
    }


    public boolean isAnimationDone() {
        return sprite.getCurrent().isFinished();
    }


    public void takeHit(int damage) {

        if (!active) {
            return;
        }
        super.takeHit(damage);
    }

}
