/*
 * Moves a platform actor one tick at a time: update records the old position and applies velocity,
 * then updateState dispatches on animState. States 0, 2, 5, 16, 19 and 57 check for support, 54
 * rises under gravity until the vertical speed stops being negative, 55 falls until ground is
 * reported, and 56 runs a queued action. Movement commands set velocity and state, and
 * setAnimState resets the tick counter on every real change. Collision queries such as
 * isTouchingGround and findTouchingEntity return fixed defaults here and are public, so subclasses
 * can override them.
 */
package app.player;

import javax.microedition.lcdui.Graphics;

/**
 * Handles the actor state and movement.
 */
public class Actor {
    public int contactMode;
    public int hitPoints;
    public byte animState = 0;
    /**
     * Frame counter within the current state. It wraps from 999 to 0, and onStateChange zeroes it
     * whenever animState actually changes.
     */
    public int tickCount;
    public int posX;
    public int posY;
    private int walkSpeed = 8;
    public int velX;
    public int velY;
    public int gravity = 4;
    /**
     * Both hold -1 until the first update copies the position in.
     */
    public int prevX = -1;
    public int prevY = -1;
    public int jumpHeight = 18;
    protected byte pendingAction;
    /**
     * 0 means facing left and 1 means facing right, as set by moveLeft and moveRight.
     */
    public byte facing = 1;
    public Entity holder;
    protected byte resumeAnim = 0;
    private boolean enabled = true;

    private void advanceTick() {
        this.tickCount = (this.tickCount + 1) % 1000;
    }

    private void resetTick() {
        this.tickCount = 0;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void setWalkSpeed(int walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    public void update() {
        // Velocity is applied before the state logic, so a velY changed during this tick moves the
        // actor only on the next tick.
        this.savePrevious();
        this.updateState();
    }

    private void updateState() {
        switch(this.animState) {
            case 0:
            case 16:
            case 2:
            case 5:
            case 57:
            case 19:
                this.checkContact();
                break;
            case 54:
                // Both early returns skip advanceTick. With this class's finishJump and
                // finishFall, the state change they make has already reset the counter to 0.
                if (this.isHeadBlocked()) {
                    this.finishJump();
                    return;
                }

                // Trace with jumpHeight 18 and gravity 4: the actor moves up 18, 14, 10, 6 and 2
                // pixels on successive ticks, 50 in all. After the fifth tick velY becomes 2, so
                // fall switches to state 55 with velY 0.
                this.velY += this.gravity;
                if (this.velY >= 0) {
                    this.fall();
                }
                break;
            case 55:
                if (this.isTouchingGround()) {
                    this.finishFall();
                    return;
                }

                // There is no cap, so with gravity 4 the falling actor drops 0, 4, 8, 12 and so on
                // pixels per tick.
                this.velY += this.gravity;
                break;
            case 56:
                // runAction leaves state 56 only for actions 0, 1 and 2. Any other pendingAction
                // keeps the actor in 56, so runAction repeats every tick.
                this.runAction();
                break;
        }

        this.advanceTick();
    }

    public void checkContact() {
        if (this.enabled) {
            // Contact mode 4 skips support checks unless the actor is dying (state 21). An actor
            // with a holder ignores support entirely.
            if (this.contactMode != 4 || this.isDying()) {
                if (this.holder != null) {
                    return;
                }

                Entity entity;
                if ((entity = this.findTouchingEntity()) != null) {
                    // Snaps posY onto the entity's top, so posY acts as the actor's bottom edge,
                    // then lets the entity react.
                    this.posY = entity.getTop();
                    entity.onHit(this);
                } else if (!this.isTouchingGround()) {
                    this.fall();
                }
            }
        }
    }

    public void paint(Graphics graphics) {
    }

    private void savePrevious() {
        this.prevX = this.posX;
        this.prevY = this.posY;
        this.translate(this.velX, this.velY);
    }

    public void translate(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public void stop() {
        this.velX = 0;
        this.velY = 0;
        this.setAnimState((byte)0);
    }

    public void standStill(boolean crouched) {
        this.velX = 0;
        this.velY = 0;
        this.setAnimState((byte)(crouched ? 6 : 0));
    }

    public void moveLeft() {
        this.velX = -this.walkSpeed;
        this.setAnimState((byte)2);
        this.setFacing((byte)0);
    }

    public void moveRight() {
        this.velX = this.walkSpeed;
        this.setAnimState((byte)2);
        this.setFacing((byte)1);
    }

    public void jump() {
        // jumpHeight is the initial upward speed, not a height in pixels; see the trace in
        // updateState.
        this.velY = -this.getJumpHeight();
        this.setAnimState((byte)54);
    }

    public void jumpLeft() {
        this.jump();
        this.glideLeft();
    }

    public void jumpRight() {
        this.jump();
        this.glideRight();
    }

    public void glideLeft() {
        this.velX = -this.getGlideSpeed();
        this.setFacing((byte)0);
    }

    public void glideRight() {
        this.velX = this.getGlideSpeed();
        this.setFacing((byte)1);
    }

    public void fall() {
        this.velY = 0;
        this.setAnimState((byte)55);
    }

    public boolean isGrounded() {
        // Unlike isAirState, this treats state 9 as grounded, so isGrounded and isOnGround
        // disagree for that state.
        return this.animState != 56 && this.animState != 54 && this.animState != 55;
    }

    private int getJumpHeight() {
        return this.jumpHeight;
    }

    public int getGlideSpeed() {
        // Airborne horizontal speed is walking speed plus 3, e.g. 11 with the default walkSpeed of
        // 8.
        return this.walkSpeed + 3;
    }

    public void halt() {
        this.velY = 0;
        this.reset();
    }

    private void reset() {
        this.stop();
    }

    public void startAction(byte action) {
        // The action does not run here; the next updateState in state 56 executes it.
        this.pendingAction = action;
        this.setAnimState((byte)56);
    }

    public void runAction() {
        switch(this.pendingAction) {
            case 0:
                this.jumpLeft();
                break;
            case 1:
                this.jumpRight();
                break;
            case 2:
                this.jump();
        }

    }

    public void setAnimState(byte state) {
        byte previous = this.animState;
        this.animState = state;
        // Hooks fire only on an actual change. The second test re-reads animState, so if
        // onStateChange sets the state back to previous, onStateChanged is skipped.
        if (previous != this.animState) {
            this.onStateChange(previous, state);
        }

        if (previous != this.animState) {
            this.onStateChanged(previous);
        }

    }

    public void onStateChange(byte previous, byte current) {
        this.resetTick();
    }

    public void onStateChanged(int previous) {
    }

    public void setFacing(byte direction) {
        byte previous = this.facing;
        this.facing = direction;
        if (previous != direction) {
            this.onFacingChange(previous, direction);
        }

    }

    public void onFacingChange(byte previous, byte current) {
    }

    public boolean isHeadBlocked() {
        return false;
    }

    public boolean isTouchingGround() {
        return false;
    }

    public void finishJump() {
        this.fall();
    }

    public void finishFall() {
        this.halt();
    }

    public Entity findEntityAbove() {
        return null;
    }

    public Entity findTouchingEntity() {
        return null;
    }

    public void bumpHeadOn(Entity entity) {
        this.fall();
        // Places posY below the entity's bottom by the frame height: with top 100, height 20 and
        // frame height 30, posY becomes 150.
        this.posY = entity.getTop() + entity.getHeight() + this.getFrameHeight();
        entity.onLeave(this);
    }

    public void standOn(Entity entity) {
        this.halt();
        this.posY = entity.getTop();
        entity.onHit(this);
    }

    public void onFrameEnd() {
    }

    public void setResumeAnim(byte anim) {
        this.resumeAnim = anim;
    }

    public boolean isShotFinished() {
        return false;
    }

    public boolean isAirState() {
        return this.animState == 54 || this.animState == 55 || this.animState == 56 || this.animState == 9;
    }

    public boolean isOnGround() {
        return !this.isAirState();
    }

    public boolean isMoving() {
        return this.velX != 0;
    }

    public boolean isDying() {
        return this.animState == 21;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFrameWidth() {
        return 0;
    }

    public int getFrameHeight() {
        return 0;
    }

    public void onBlocked() {
    }
}
