package game.scene;

import com.main.GameController;
import com.engine.core.AppConfig;
import app.game.player.Player;
import app.sprite.ArcProjectile;
import app.resource.ResourceLoader;
import game.screen.StageView;

/**
 * Gunner enemy that alternates between patrol and attack modes until it is hit into its dying
 * mode, then removes itself.
 */
public class Enemy extends Layer {

    /**
     * General behavior mode -- drives the high-level state machine.
     */
    private byte mode;
    /**
     * Only setMode changes mode, and it also resets modeTicks and the phase.
     */
    private final byte MODE_IDLE = 0;
    private final byte MODE_PATROL = 1;
    private final byte MODE_ATTACK = 2;
    private final byte MODE_DYING = 3;

    /**
     * Current animation/action sub-phase within a mode.
     */
    private byte phase;
    /**
     * Phase values double as animation indices. setPhase passes them to selectAnimation, so
     * renumbering them changes which animation plays.
     */
    private final byte PHASE_IDLE = 0;
    private final byte PHASE_WALK = 1;
    private final byte PHASE_JUMP = 2;
    private final byte PHASE_FIRE = 3;
    private final byte PHASE_SPREAD = 4;
    private final byte PHASE_DEATH = 5;

    /** Generic countdown / shot tick counter used across modes. */
    private int modeTicks = 0;
    /** Tick counter within the current burst; a shot is fired every third tick. */
    private int burstCount = 0;
    /** Distance to the viewport edge the enemy jumps toward; scales getGlideSpeed(). */
    private int targetGap = 0;
    /** Incremented each mode toggle; used to alternate between patrol and attack. */
    private byte turnCount = 0;

    public Enemy() {
        // The sprite must be set before setMode, because setPhase selects its animation and
        // transform.
        setSprite(ResourceLoader.copyGunnerData());
        setHitPoints(500);
        setMode(MODE_IDLE);
        setWalkSpeed(6);
        jumpHeight = 33;
    }

    @Override
    public void update() {
        super.update();
        updateMode();
    }

    /** Switches to a new high-level mode, resetting the tick counter and the sub-phase. */
    private void setMode(byte newMode) {
        mode = newMode;
        modeTicks = 0;
        // The dying mode starts the death animation directly. Every other mode begins in the idle
        // phase.
        setPhase(newMode == MODE_DYING ? PHASE_DEATH : PHASE_IDLE);
    }

    /** Switches to a new sub-phase, selects its sprite screen and turns toward the player. */
    private void setPhase(byte newPhase) {
        phase = newPhase;
        sprite.selectAnimation(newPhase);
        applyPhase(newPhase);
        // This runs on every phase change, including the jump, so chooseSide must run after it to
        // keep the jump facing.
        faceTarget();
    }

    /** Dispatches to the per-mode update method. */
    private void updateMode() {
        switch (mode) {
            case MODE_IDLE:
                idleMode();
                break;
            case MODE_PATROL:
                patrolMode();
                break;
            case MODE_ATTACK:
                attackMode();
                break;
            case MODE_DYING:
                dyingMode();
                break;
        }
    }

    /** Waits for a cutscene to finish, then starts alternating patrol/attack modes. */
    private void idleMode() {
        if (phase != PHASE_IDLE) setPhase(PHASE_IDLE);
        // While a cutscene runs, the enemy stays idle and no mode is picked.
        if (StageView.cutsceneActive) return;
        alternateMode();
    }

    /**
     * After a pause, walks until reachedTarget() holds (unless already close to
     * the player), then fires a shot every third tick; when the burst ends,
     * picks the next mode.
     */
    private void patrolMode() {
        if (phase == PHASE_IDLE) {
            // With limit 30 this is true on the 32nd call, so the pause lasts 32 ticks.
            if (tickCounter(30)) {
                // Within half a frame width of the player, the enemy skips the walk and fires in
                // place.
                if (Math.abs(posX - GameController.tempScene.player.posX) < getFrameWidth() >> 1)
                    setPhase(PHASE_FIRE);
                else
                    setPhase(PHASE_WALK);
            }
        } else if (phase == PHASE_WALK) {
            if (reachedTarget())
                setPhase(PHASE_FIRE);
        } else if (phase == PHASE_FIRE) {
            if (tickCounter(30)) {
                burstCount = 0;
                alternateMode();
            } else if (++burstCount % 3 == 0) {
                // The muzzle is 40 px toward the facing side (facing 0 is left) and 38 px above
                // posY.
                ArcProjectile proj = new ArcProjectile(this, facing,
                        posX + (facing == 0 ? -40 : 40),
                        posY - 38, 4);
                proj.onEnter();
            }
        }
    }

    /**
     * Waits 30 ticks, then jumps toward a chosen side while being kept inside
     * the viewport. Afterwards fires a four-projectile spread on frame 4 and
     * picks the next mode once the animation has finished.
     */
    private void attackMode() {
        if (phase == PHASE_IDLE) {
            if (tickCounter(30)) {
                setPhase(PHASE_JUMP);
                // This must follow setPhase, whose faceTarget call would otherwise replace the
                // facing chosen for the jump.
                chooseSide();
            }
        } else if (phase == PHASE_JUMP) {
            // setPhase(PHASE_JUMP) selected animation 2. The jump lasts while that animation stays
            // selected, and the enemy is held inside the view meanwhile.
            if (sprite.currentIndex != 2) {
                setPhase(PHASE_SPREAD);
            } else {
                clampToView();
            }
        } else if (phase == PHASE_SPREAD) {
            if (sprite.getCurrent().isFinished()) {
                alternateMode();
            } else if (sprite.getCurrent().getFrame() == 4) {
                ArcProjectile proj;
                proj = new ArcProjectile(this, facing, posX, posY - 60, 3); proj.setLaunch(51, 30); proj.onEnter();
                proj = new ArcProjectile(this, facing, posX, posY - 60, 3); proj.setLaunch(54, 25); proj.onEnter();
                proj = new ArcProjectile(this, facing, posX, posY - 60, 3); proj.setLaunch(57, 20); proj.onEnter();
                proj = new ArcProjectile(this, facing, posX, posY - 60, 3); proj.setLaunch(60, 15); proj.onEnter();
            }
        }
    }

    /**
     * Once the current animation has finished, hides the enemy and
     * removes it from the scene after a short pause.
     */
    private void dyingMode() {
        // Removal happens on the first tick with modeTicks above 28, about 30 ticks after the
        // death animation finishes. The enemy is hidden during that pause.
        if (sprite.getCurrent().isFinished() && modeTicks > 28) {
            removeFromScene();
        } else if (sprite.getCurrent().isFinished()) {
            modeTicks++;
            hidden = true;  // pause before deactivating
        }
    }

    /**
     * Returns true and restarts the count on the call after modeTicks passes limit, otherwise
     * counts up. modeTicks is shared with dyingMode and reset by setMode.
     */
    private boolean tickCounter(int limit) {
        if (modeTicks > limit) {
            modeTicks = 0;
            return true;
        }
        modeTicks++;
        return false;
    }

    /**
     * Picks patrol or attack from the parity of the clock. Once turnCount
     * has reached 2, the choice is inverted and the count restarts.
     */
    private void alternateMode() {
        // The parity of the clock only serves as a coin flip here.
        if (System.currentTimeMillis() % 2 == 0) {
            if (turnCount < 2) {
                setMode(MODE_PATROL);
            } else {
                turnCount = 0;
                setMode(MODE_ATTACK);
            }
        } else {
            if (turnCount < 2) {
                setMode(MODE_ATTACK);
            } else {
                turnCount = 0;
                setMode(MODE_PATROL);
            }
        }
        // turnCount 0 and 1 follow the parity. At 2 the choice is inverted and the count restarts,
        // so the next value is 1.
        turnCount++;
    }

    /**
     * Picks a jump direction from the enemy's place in the viewport,
     * records the distance to that edge and starts the jump.
     */
    private void chooseSide() {
        // Even turnCount prefers a left jump when more than a frame width of room lies to the
        // left. Odd turnCount prefers right when that much room lies to the right. Otherwise the
        // other side is used.
        if (turnCount % 2 == 0) {
            if (posX - GameController.tempScene.camera.getViewX() > getFrameWidth()) {
                facing = 0;
                sprite.getCurrent().setTransform(2);
                // targetGap is the screen-space distance to the edge jumped toward.
                targetGap = posX - GameController.tempScene.camera.getViewX();
                jumpLeft();
            } else {
                facing = 1;
                sprite.getCurrent().setTransform(0);
                targetGap = AppConfig.screenWidth - (posX - GameController.tempScene.camera.getViewX());
                jumpRight();
            }
        } else {
            if (posX - GameController.tempScene.camera.getViewX() < AppConfig.screenWidth - getFrameWidth()) {
                facing = 1;
                sprite.getCurrent().setTransform(0);
                targetGap = AppConfig.screenWidth - (posX - GameController.tempScene.camera.getViewX());
                jumpRight();
            } else {
                facing = 0;
                sprite.getCurrent().setTransform(2);
                targetGap = posX - GameController.tempScene.camera.getViewX();
                jumpLeft();
            }
        }
    }

    /**
     * Maps targetGap, in steps of 64 pixels, to a value between 10 and 33.
     */
    public int getGlideSpeed() {
        // Example: targetGap 200 gives 201 >> 6 = 3, so 18. Negative gaps and gaps of 639 or more
        // fall to the default 10.
        switch ((targetGap + 1) >> 6) {
            case 1:  return 13;
            case 2:  return 15;
            case 3:  return 18;
            case 4:  return 20;
            case 5:  return 23;
            case 6:  return 25;
            case 7:  return 28;
            case 8:  return 30;
            case 9:  return 33;
            case 0:
            default: return 10;
        }
    }

    /**
     * Idle, fire, spread and death stop horizontal motion. Jump, spread and death play once, while
     * the others loop.
     */
    private void applyPhase(byte newPhase) {
        switch (newPhase) {
            case PHASE_IDLE:
                velX = 0;
                sprite.getCurrent().setLooping(true);
                break;
            case PHASE_WALK:
                sprite.getCurrent().setLooping(true);
                break;
            case PHASE_JUMP:
                sprite.getCurrent().setLooping(false);
                break;
            case PHASE_FIRE:
                velX = 0;
                sprite.getCurrent().setLooping(true);
                break;
            case PHASE_SPREAD:
            case PHASE_DEATH:
                velX = 0;
                sprite.getCurrent().setLooping(false);
                break;
        }
    }

    /**
     * Returns true once the enemy is not above the player and at least one
     * sprite width away from it horizontally; otherwise keeps walking in
     * the facing direction.
     */
    private boolean reachedTarget() {
        Player player = GameController.tempScene.player;

        // Keeps the walk animation (index 1) selected on every walking tick.
        if (sprite.currentIndex != 1)
            sprite.selectAnimation(1);

        // velX is reset each tick until the target is reached, and setPhase(PHASE_FIRE) zeroes it
        // afterwards.
        if (posY >= player.posY && Math.abs(posX - player.posX) >= getFrameWidth()) {
            return true;
        } else if (facing == 0) {
            velX = -6;
        } else {
            velX = 6;
        }
        return false;
    }

    @Override
    public void onBlocked() {
        // Walking into an obstacle ends the walk and starts the burst early.
        if (phase == PHASE_WALK)
            setPhase(PHASE_FIRE);
    }

    /**
     * Flips the sprite to face the player's current horizontal position.
     */
    private final void faceTarget() {
        facing = GameController.tempScene.player.posX < posX ? (byte) 0 : (byte) 1;
        if (facing == 0)
            sprite.getCurrent().setTransform(2);
        else
            sprite.getCurrent().setTransform(0);
    }

    /** Clamps the enemy to the visible viewport bounds to prevent it walking off-screen. */
    public void clampToView() {
        int half = getFrameWidth() >> 1;
        // At the right edge the enemy is set 30 px further in than the trigger point. Example with
        // half 20 and screen width W: past W - 20 on screen, it is put back at W - 50.
        if (posX - GameController.tempScene.camera.getViewX() > AppConfig.screenWidth - half) {
            velX = 0;
            posX = AppConfig.screenWidth + GameController.tempScene.camera.getViewX() - half - 30;
        } else if (posX - GameController.tempScene.camera.getViewX() < half) {
            velX = 0;
            posX = half + GameController.tempScene.camera.getViewX();
        }
    }

    @Override
    public void takeHit(int dx) {
        // Hits are ignored during the jump and while a cutscene runs.
        if (phase == PHASE_JUMP || StageView.cutsceneActive) return;
        super.takeHit(dx);
        // Dying starts when the inherited hit handling leaves animState at 21.
        if (animState == 21) {
            setMode(MODE_DYING);
        }
    }

}
