/*
 * Runner is a ranged enemy built from soldier data, or from gunner data through the constructor
 * that takes the wandering flag. After the spawn delay, act chooses each tick between shooting and
 * moving. With the player within detectRange and the runner inside the camera view, it clears
 * retreating and starts attack state 1 whenever cooldown has reached 30. Otherwise behavior 1
 * patrols within 100 units of homeX and behavior 2 walks until blocked. updateShot then advances
 * the cooldown and launches one ArcProjectile per attack at a frame and offset that depend on the
 * variant. The soldier constructor starts variant 2 in state 55 with velY 3 and gravity 0.
 */
package app.game.actor;

import com.main.GameController;
import app.sprite.ArcProjectile;
import app.resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public class Runner extends Actor {

    /**
     * Chooses hit points, the block of soldier animations and the shot pattern.
     */
    private byte variant;

    /**
     * 1 patrols around homeX and 2 advances until blocked; any other value gives no movement in
     * act, only shooting.
     */
    private byte behavior;

    /**
     * One and a half times viewDistance; for example, 200 gives 300.
     */
    private static final int detectRange = com.engine.core.AppConfig.viewDistance + (com.engine.core.AppConfig.viewDistance >> 1);

    /**
     * Ticks counted in updateShot outside state 1; act starts an attack once it reaches 30 and
     * resets it to 0.
     */
    private int cooldown;

    /**
     * Limits each attack animation to one shot; cleared when the attack animation finishes.
     */
    private boolean fired = false;


    /**
     * While true, faceTarget leaves the facing alone and behavior 2 stops walking; act clears it
     * whenever the player is in range.
     */
    private boolean retreating = false;

    /**
     * Only when true does onStateChange do its extra handling for state 55.
     */
    private boolean lockedOnTarget;

    /**
     * Set only through the gunner constructor; it selects the gunner animation table and the extra
     * shot in updateShot.
     */
    private boolean wandering = false;


    /**
     * Animation index played on death: 15 for soldier data and 5 for gunner data.
     */
    private int deathAnim;

    /**
     * Spawn x; behavior 1 turns back when more than 100 units from it.
     */
    private int homeX;


    public Runner(byte variant, byte behavior, int x, int y, boolean lockedOnTarget) {

        setSprite(ResourceLoader.copySoldierData());
        this.variant = variant;
        this.behavior = behavior;
        homeX = x;
        spawnDelay = 0;
        spawnTimer = 0;
        setPosition(x, y);
        setWalkSpeed(3);
        // Variants 0 to 3 and 5 get 8, 14, 22, 32 and 58 hit points; any other value sets none
        // here.
        applyHitPoints(variant);
        this.lockedOnTarget = lockedOnTarget;
        if (this.variant == 2) {
            // gravity 0 with a fixed velY 3; onStateChange can later set gravity 6.
            setAnimState((byte) 55);
            velY = 3;
            gravity = 0;
        } else {
            setAnimState((byte) 0);
        }
        deathAnim = 15;
        fired = false;
        retreating = false;
        faceTarget();
    }


    public Runner(byte variant, byte behavior, int x, int y, boolean lockedOnTarget, boolean wandering) {
        setSprite(ResourceLoader.copyGunnerData());
        this.variant = variant;
        this.behavior = behavior;
        homeX = x;
        spawnDelay = 0;
        spawnTimer = 0;
        setPosition(x, y);
        setWalkSpeed(3);
        applyHitPoints(variant);
        this.lockedOnTarget = lockedOnTarget;
        deathAnim = 5;
        this.wandering = wandering;
        setAnimState((byte) 0);
        fired = false;
        retreating = false;
        faceTarget();
    }


    public void applyHitPoints(int variant) {
        switch (variant) {
            case 0:
                setHitPoints(8);
                break;
            case 1:
                setHitPoints(14);
                break;
            case 2:
                setHitPoints(22);
                break;
            case 3:
                setHitPoints(32);
                break;
            case 5:
                setHitPoints(58);
                break;
        }
    }


    public void update() {
        // A soldier of variant 2 in state 55, facing 1 with the player to its left, skips even the
        // Actor update. Because spawnTimer is not advanced here, it stays at 0 and the runner
        // stays frozen until the player, the facing or the state changes.
        if ((variant == 2)
                && (facing == 1)
                && (animState == 55)
                && (GameController.tempScene.player.posX < posX)
                && (spawnTimer == 0)) {

            return;
        }
        if (spawnTimer > spawnDelay) {
            act();
            super.update();
        } else {
            spawnTimer++;
        }
    }


    public void paint(Graphics g) {
        if (spawnTimer > spawnDelay) {
            super.paint(g);
        }
    }


    /**
     * Facing is held during attack state 1 so the shot leaves the way the attack began, and while
     * retreating so patrol and blocked turns stand.
     */
    public void faceTarget() {
        if (animState == 1) {
            return;
        }
        if (retreating) {
            return;
        }
        if (GameController.tempScene.player.posX < posX) {
            setFacing((byte) 0);
        } else {
            setFacing((byte) 1);
        }
    }


    /**
     * Soldier data holds three animations per variant. For example, variant 2 maps state 0 to 6,
     * state 2 to 7 and state 1 to 8, and state 55 uses 12. Gunner data uses 0, 1 and 3. Unlisted
     * states give 0.
     */
    public int getStateAnimation(byte stateId) {
        int frame = 0;
        if (!wandering) {
            switch (stateId) {
                case 0:
                    frame = 0 + (variant * 3);
                    break;
                case 1:
                    frame = 2 + (variant * 3);
                    break;
                case 2:
                    frame = 1 + (variant * 3);
                    break;
                case 21:
                    frame = deathAnim;
                    break;
                case 55:
                    frame = 12;
                    break;
            }
        } else {
            switch (stateId) {
                case 0:
                    frame = 0;
                    break;
                case 1:
                    frame = 3;
                    break;
                case 2:
                    frame = 1;
                    break;
                case 21:
                    frame = deathAnim;
                    break;
            }
        }
        return frame;
    }


    public void updateDying() {
        // Falls 10 units per tick while airborne; it is removed only when deathAnim is current and
        // finished and the runner is on the ground.
        if (!isTouchingGround()) {
            posY += 10;
        }
        if ((sprite.currentIndex == deathAnim)
                && sprite.getCurrent().isFinished() && isTouchingGround()) {
            removeFromScene();
        }
    }


    public void takeHit(int damage) {
        // Hits count only while posX is strictly inside the camera view's width. Any hit finding
        // state 21 resets cooldown and restarts the death animation once through.
        if (posX > GameController.tempScene.camera.getViewX()
                && posX < GameController.tempScene.camera.getViewX() + com.engine.core.AppConfig.screenWidth) {
            super.takeHit(damage);
        }
        if (animState == 21) {
            cooldown = 0;
            sprite.selectAnimation(deathAnim);
            sprite.getCurrent().setLooping(false);
            updateAnimation();
        }
    }


    public void onBlocked() {

        // Behavior 1 reverses only while patrolling. Behavior 2 sets retreating, which makes act
        // skip its walking until the player is back in range, and drops to state 0.
        switch (behavior) {
            case 1:
                if (retreating) {
                    if (facing == 0) {
                        setFacing((byte) 1);
                    } else {
                        setFacing((byte) 0);
                    }
                }
                break;
            case 2:
                retreating = true;
                if (animState != 0) {
                    setAnimState((byte) 0);
                }
                break;
        }
    }


    public void onStateChange(byte oldState, byte newState) {
        super.onStateChange(oldState, newState);
        if (!lockedOnTarget)
            return;

        switch (newState) {
            case 55:

                // Entering 55 from state 2 shows the state 0 animation and restores gravity 6 with
                // velY 3; from any other state it shows the state 55 animation. Both loop.
                if (oldState == 2) {
                    sprite.selectAnimation(getStateAnimation((byte) 0));
                    velY = 3;
                    gravity = 6;
                } else {
                    sprite.selectAnimation(getStateAnimation(newState));
                }
                sprite.getCurrent().setLooping(true);
                updateAnimation();
                break;
        }
    }


    private void act() {
        if (isDying())
            return;
        // In state 55 act returns before moving or calling updateShot, so cooldown does not grow
        // and no shot is fired.
        if (animState == 55) {
            if (!isTouchingGround()) {
                setAnimState((byte) 55);
            }
            return;
        }

        // Shooting needs the player within detectRange horizontally and the runner's posY between
        // viewY plus half its height and the player's posY plus half its height. Its posX must
        // also lie in the camera view, at least half a frame width from the right edge.
        if ((Math.abs(GameController.tempScene.player.posX - posX) < detectRange)
                && (posY < GameController.tempScene.player.posY + getHalfHeight())
                && (posY > GameController.tempScene.camera.getViewY() + getHalfHeight())
                && (posX > GameController.tempScene.camera.getViewX())
                && (posX + (getFrameWidth() >> 1) < GameController.tempScene.camera.getViewX() + com.engine.core.AppConfig.screenWidth)
                && (posX - GameController.tempScene.camera.getViewX() > 0)
                && (posX - GameController.tempScene.camera.getViewX() < com.engine.core.AppConfig.screenWidth
                - (getFrameWidth() >> 1))) {
            retreating = false;
            // The cooldown reaches 30 after 30 ticks spent outside state 1, since updateShot adds
            // one per such tick.
            if (cooldown >= 30) {
                cooldown = 0;
                velX = 0;
                faceTarget();
                setAnimState((byte) 1);
            }
        } else {
            if ((animState != 1) && (behavior == 1)) {
                retreating = true;
                // The patrol turns at homeX plus or minus 100; for example, spawned at 400, it
                // turns right below 300 and left above 500.
                if (posX < (homeX - 100)) {
                    setFacing((byte) 1);
                } else if (posX > (100 + homeX)) {
                    setFacing((byte) 0);
                }
                if (facing == 0) {
                    moveLeft();
                } else {
                    moveRight();
                }
            } else if ((animState != 1) && (behavior == 2)) {
                if (retreating == true) {
                    return;
                }

                // When its posY exceeds the player's by more than a frame height, it turns only
                // once the player is over 100 units away, as in Chaser.
                if (((posY - GameController.tempScene.player.posY) > getFrameHeight())
                        && (Math.abs(GameController.tempScene.player.posX - posX) < com.engine.core.AppConfig.viewDistance)) {
                    if ((posX - GameController.tempScene.player.posX) > 100) {
                        setFacing((byte) 0);
                    } else if ((GameController.tempScene.player.posX - posX) > 100) {
                        setFacing((byte) 1);
                    }
                }
                if (facing == 0) {
                    moveLeft();
                } else {
                    moveRight();
                }
                faceTarget();
            }
        }
        updateShot();
    }


    public void updateShot() {
        // Runs at the end of every act that is not an early return, after the Hero frame-end step.
        super.onFrameEnd();
        if (animState != 1) {
            cooldown++;
            return;
        }

        // A finished attack animation clears fired and returns to state 0, which lets cooldown
        // start counting again.
        if (sprite.getCurrent().isFinished()) {
            fired = false;
            setAnimState((byte) 0);
        } else {
            // Fire frame: 3 for variant 0, 8 for variant 3 and 4 for any other variant.
            int fireFrame = variant == 0 ? 3
                    : (variant == 3 ? 8 : 4);
            if (sprite.getCurrent().getFrame() == fireFrame) {
                if (!fired) {
                    fired = true;
                    // Launch point and projectile kind depend on the variant; variant 5 has no
                    // case and fires nothing here.
                    switch (variant) {
                        case 0:
                            new ArcProjectile(this, facing, posX + (facing == 0
                                    ? -70 : 70), posY - 54,
                                    1).onEnter();
                            break;
                        case 1:
                            new ArcProjectile(this, facing, posX + (facing == 0
                                    ? 0 : 15), posY - 70,
                                    3).onEnter();
                            break;
                        case 2:
                            new ArcProjectile(this, facing, posX + (facing == 0
                                    ? -70 : 70), posY - 54,
                                    9).onEnter();
                            break;
                        case 3:
                            new ArcProjectile(this, facing, posX + (facing == 0
                                    ? -50 : 70), posY - 25,
                                    11).onEnter();
                            break;
                    }
                }
            }
            else {
                // A gunner fires a kind 4 shot on the first attack frame that is not the fire
                // frame. The fired flag then suppresses any fire-frame shot until the animation
                // finishes.
                if (wandering && !fired) {
                    fired = true;
                    new ArcProjectile(this, facing, posX
                            + (facing == 0 ? -40 : 40), posY - 38, 4).onEnter();
                }
            }
        }
    }

}
