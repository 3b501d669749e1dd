/*
 * Drives the controllable hero each update: counts down the hurt window, applies enemy and layer
 * contacts, picks targets, fires projectiles and maps player input to movement, jumps and mode
 * toggles. update runs the per-tick steps in a fixed order, and handleInput is the input path;
 * both feed decideAction, which chains findTarget, onFrameEnd, fire and endShot. Animations come
 * in blocks of 22 per form, so most helpers subtract form*22 from sprite.currentIndex to get a
 * local animation number. The static fields form, energy and target are shared by every instance
 * and read by the shooting, climbing and flying logic.
 */
package app.game.player;

import app.game.actor.Actor;
import app.player.Stage;
import app.sprite.Banner;
import app.sprite.IntroScreen;
import app.sprite.Sprite;
import app.sprite.Walker;
import app.resource.ResourceLoader;
import app.screen.ResultScreen;
import app.screen.StageMenu;
import game.screen.GameScreen;
import game.screen.LevelSettings;
import game.screen.StageView;
import com.main.GameController;
import com.engine.core.AppConfig;
import app.player.Hero;
import com.landerex.Frame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Player extends Hero
{
	/**
	 * Extra looping sprite that is advanced and drawn only while climbing is on.
	 */
	public com.landerex.ScreenManager shieldSprite;
	/**
	 * Number of updates the hurt/hidden state lasts; startBlinking resets it to 3, and respawn
	 * sets it to 30.
	 */
	private int hitDuration = 3;
	private int hitTimer;
	public boolean hurt = false;
	/**
	 * Jump animation used by states 54 and 55; state 56 overwrites it and sets jumpAnimSet so that
	 * state 55 keeps that choice.
	 */
	private byte jumpAnim = 8;
	private boolean jumpAnimSet = false;
	public boolean canMove = false;
	public boolean autoMode = false;
	private boolean autoAllowed = true;
	/**
	 * Horizontal reach in which findTarget picks a close target, allowing it to stand up to 30
	 * units behind the player.
	 */
	private int aimRange = 50;
	public int aimType = -1;
	/**
	 * Static, so it is shared by every instance; findTarget sets it and decideAction clears it
	 * after the finishing hit.
	 */
	public static Actor target;
	public int keyTimer = 0;
	public boolean keyLocked = false;
	public boolean crouching = false;
	public final int fullHitPoints = 200;
	public final int maxEnergy = 800;
	/**
	 * Static pool used by climbing and flying: takeHit drains it in their place of hitPoints, and
	 * setClimbing and setFlying refuse to turn on once it is zero or less.
	 */
	public static int energy;
	public boolean climbing = false;
	public boolean flying = false;
	public static byte form = 0;
	/**
	 * Form to return to when flying ends; setForm(5) leaves it untouched so that setFlying(false)
	 * can restore it.
	 */
	public byte savedForm = 0;
	public int savedTimer;
	/**
	 * Last animation frame that spawned a shot, so a frame that lasts several updates fires only
	 * once; decideAction resets it to -1.
	 */
	public int lastShotFrame = -1;
	/**
	 * Spawn offsets indexed [form][animationIndex()][facing]; fire adds X to posX, and form 4 has
	 * no entries.
	 */
	private int[][][] shotOffsetX = new int[][][] {
	{{ -50, 50 }, { -50, 50 }, { 0, 0 }, { -50, 50 }, { -50, 50 }, { 0, 0 }, { -50, 50 }, { 0, 0 }, { 0, 0 }},
	{{ -55, 55 }, { -70, 70 }, { -115, -107 }, { -55, 55 }, { -55, 55 }, { -102, -120 }, { -65, 65 }, { -102, -120 }, { -102, -120 }},
	{{ -65, 65 }, { -72, 72 }, { -130, -130 }, { -65, 65 }, { -55, 55 }, { -120, -142 }, { -65, 65 }, { -120, -142 }, { -120, -142 }},
	{{ -50, 50 }, { -67, 67 }, { -23, -7 }, { -50, 50 }, { -57, 57 }, { -13, -15 }, { 0, 0 }, { 0, 0 }, { -15, -15 }},
	{},
	{{ -50, 50 }, { -50, 50 }, { -30, -10 }, { -50, 50 }, { -13, -23 }, { 0, 0 }, { -50, 50 }, { 0, 0 }, { -13, -23 }}};
	/**
	 * Vertical spawn offsets with the same indexing, subtracted from posY.
	 */
	private int[][][] shotOffsetY = new int[][][] {
	{{ 53, 53 }, { 53, 53 }, { 105, 105 }, { 21, 21 }, { 55, 55 }, { 105, 105 }, { 55, 55 }, { 105, 105 }, { 105, 105 }},
	{{ 32, 32 }, { 32, 32 }, { 200, 200 }, { -15, -15 }, { 32, 32 }, { 200, 200 }, { 40, 40 }, { 200, 200 }, { 200, 200 }},
	{{ 10, 10 }, { 13, 13 }, { 210, 210 }, { -15, -15 }, { 10, 10 }, { 210, 210 }, { 30, 30 }, { 210, 210 }, { 210, 210 }},
	{{ 45, 45 }, { 42, 42 }, { 123, 123 }, { 18, 18 }, { 43, 43 }, { 128, 128 }, { 55, 55 }, { 105, 105 }, { 118, 118 }},
	{},
	{{ 50, 50 }, { 50, 50 }, { 133, 133 }, { 0, 0 }, { 75, 75 }, { 161, 161 }, { 80, 80 }, { 153, 153 }, { 145, 145 }}};
	/**
	 * Frames of each shooting animation on which fire spawns a projectile, indexed
	 * [form][animationIndex()].
	 */
	private byte[][][] shotFrames = new byte[][][] {
	{{ 1, 4 }, { 1, 4 }, { 1, 4 }, { 0, 2 }, { 1, 3 }, { 0, 3 }, { 0, 2 }, { 0, 3 }, { 0, 3 }},
	{{ 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }},
	{{ 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }},
	{{ 1, 3 }, { 1, 3, 5, 7 }, { 1, 3, 5, 7 }, { 1, 3 }, { 1, 3 }, { 1, 3 }, { 1, 2, 3 }, { 1, 2, 3 }, { 1, 3 }},
	{{ }, { }, { }, { }, { }, { }, { }, { }, { }},
	{{ 1, 2, 3 }, { 3, 5, 8, 10, 13, 15 }, { 3, 5, 8, 10, 13, 15 }, { }, { 1, 2, 3 }, { 3, 5 }, { 0, 1, 2 }, { 0, 1, 2 }, { 1, 2, 3 }}};

	public Player()
	{
		hitPoints = fullHitPoints;
		contactMode = 0;
		// The copy is set to animation 8 and looped once here, so later updates only advance and
		// paint it.
		shieldSprite = ResourceLoader.copyBulletData();
		shieldSprite.selectAnimation(8);
		shieldSprite.setCurrentLooping(true);
	}

	public void update()
	{
		// A toggle key locks itself and is released after keyTimer passes 5, that is, 6 updates
		// later.
		if( keyLocked )
		{
			keyTimer++;
			if( keyTimer > 5 )
			{
				keyTimer = 0;
				keyLocked = false;
			}
		}

		// In state 21, which isDead treats as dead, only gravity and the base update run: no
		// contacts, hits or aiming.
		if( animState == 21 )
		{
			fallIfAirborne();
			super.update();
			return;
		}
		
		if( hurt )
		{
			tickHitTimer();
		}
		// Contacts run before decideAction, so damage taken this tick is already applied when
		// aiming. In auto mode, aiming happens here every tick; otherwise it happens only when
		// handleInput calls it.
		checkEnemyContact();
		collideHazards();
		decideAction(autoMode);
		updateShieldSprite();
		super.update();
	}

	public void updateShieldSprite()
	{
		if( !isClimbing() )
			return;
		shieldSprite.updateCurrent();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if( isClimbing() )
			shieldSprite.paintCurrent(g, posX - GameController.tempScene.camera.getViewX(), posY - GameController.tempScene.camera.getViewY() + 5);
	}

	public void fallIfAirborne()
	{
		if( !isTouchingGround() )
			velY += gravity;
	}

	private void collideHazards()
	{
		// Walks from the end, so if a touch callback removes the touched layer, the elements still
		// to visit keep their indices.
		final Vector sprites = GameController.tempScene.layers;
		int i = sprites.size();
		while( --i >= 0 )
		{
			final Sprite candidate = (Sprite)sprites.elementAt(i);
			if( candidate.ignoresActor(this) )
				continue;
			if( checkEntityHit(candidate) )
			{
				candidate.onPlayerTouch(this);
			}
		}
	}

	/**
	 * Returns on the first damaging contact, so at most one hit is applied per update. takeHit
	 * halves the amount, so mode 4 costs 4 hit points and mode 5 costs 2.
	 */
	private boolean checkEnemyContact()
	{
		final Vector actors = GameController.tempScene.actors;
		int i = actors.size();
		while( --i >= 0 )
		{
			final Actor actor = (Actor)actors.elementAt(i);
			if( actor.isDying() || !actor.hurtsOnContact() )
				continue;
			if( overlapMask(actor) != 0 )
			{
				// handle simple touch-response interactions immediately
				if( actor.contactMode == 4 )
				{
					takeHit(8);
					return true;
				}
				if( actor.contactMode == 5 && actor.animState == 1 )
				{
					takeHit(5);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Both current frames are moved to screen positions first, so the mask compares them in the
	 * same space; any nonzero result counts as overlap.
	 */
	private int overlapMask(Actor actor)
	{
		final Frame own = sprite.getCurrent();
		final Frame other = actor.sprite.getCurrent();
		own.setPosition(getScreenX(), getScreenY());
		other.setPosition(actor.getScreenX(), actor.getScreenY());
		return own.collisionMask(0, other);
	}

	/**
	 * Returns early when the form is unchanged and a sprite already exists. Forms 0 to 3 load the
	 * player sprite and record savedForm, and form 5 loads the ride sprite without doing so. Any
	 * other value only changes form and restarts animation 0 on the existing sprite.
	 */
	public void setForm(byte newForm)
	{
		if( form == newForm && sprite != null )
		{
			return;
		}
		form = newForm;
		switch( newForm )
		{
			case 3:
				setEnabled(true);
				setSprite(ResourceLoader.copyPlayerData());
				setWalkSpeed(8);
				jumpHeight = 28;
				savedForm = form;
				break;
			case 0:
				setEnabled(true);
				setSprite(ResourceLoader.copyPlayerData());
				setWalkSpeed(8);
				jumpHeight = 28;
				savedForm = form;
				break;
			case 1:
				setEnabled(true);
				setSprite(ResourceLoader.copyPlayerData());
				setWalkSpeed(8);
				jumpHeight = 28;
				savedForm = form;
				break;
			case 2:
				setEnabled(true);
				setSprite(ResourceLoader.copyPlayerData());
				setWalkSpeed(8);
				jumpHeight = 28;
				savedForm = form;
				break;
			case 5:
				setEnabled(true);
				setSprite(ResourceLoader.copyRideData());
				setWalkSpeed(8);
				jumpHeight = 28;
				break;
		}
		setAnim((byte)0);
		updateAnimation();
	}

	/**
	 * Ignored while a banner is active or while already hurt, which gives a window of hitDuration
	 * updates without damage. On foot, hit points drop by half the amount, so takeHit(8) takes 200
	 * to 196. While climbing or flying, energy takes the full amount, and reaching zero turns that
	 * mode off instead of killing the player.
	 */
	public void takeHit(int amount)
	{
		if( Banner.active || hurt )
			return;

		if( !isClimbing() && !isFlying() )
		{
			hitPoints -= (amount >> 1);
			if( hitPoints <= 0 )
			{
				setAnimState((byte)21);
				// Returns before startBlinking, so death does not start the hurt window.
				new StageMenu(4).show();
				return;
			}
		}
		else
		{
			energy -= amount;
			if( energy <= 0 )
			{
				if( isClimbing() )
				{
					setClimbing(false);
					if( LevelSettings.settingsOpen )
						new StageMenu(1).show();
				}
				else
				{
					setFlying(false);
					if( LevelSettings.settingsOpen )
						new StageMenu(5).show();
				}
			}
		}
		startBlinking();
	}

	/**
	 * Called once per update while hurt; after hitDuration calls it clears both hidden and hurt,
	 * which ends the blink and lets takeHit land again.
	 */
	private void tickHitTimer()
	{
		hitTimer++;
		if( hitTimer >= hitDuration )
		{
			hidden = false;
			hurt = false;
		}
	}

	public void startBlinking()
	{
		hitDuration = 3;
		hitTimer = 0;
		hidden = true;
		hurt = true;
	}

	/**
	 * Same as startBlinking(), but with a caller-chosen length; respawn uses 30 updates.
	 */
	public void startBlinking(int duration)
	{
		hitDuration = duration;
		hitTimer = 0;
		hidden = true;
		hurt = true;
	}

	/**
	 * Maps each new state to an animation before the base class handles the change. States 6 and
	 * 57 share animation 6: state 6 holds frame 0, while state 57 plays its full frame range.
	 */
	public void onStateChange(byte previous, byte state)
	{
		switch( state )
		{
			case 57:
				playAnim((byte)6, true);
				sprite.getCurrent().setRange(0, sprite.getCurrent().frameCount - 1);
				break;
			case 0:
			case 16:
				playAnim(state, true);
				break;
			case 2:
				playAnim((byte)2, true);
				break;
			case 6:
				playAnim((byte)6, true);
				sprite.getCurrent().setRange(0, 0);
				break;
			case 54:
			case 55:
			case 56:
				handleAction(state);
				break;
			case 19:
				playAnim(state, true);
				break;
			case 5:
				playAnim((byte)2, true);
				break;
			case 18:
			case 20:
			case 21:
				playAnim(state, false);
				break;
		}
		super.onStateChange(previous, state);
	}

	/**
	 * Chooses jump animation and frame range for states 54 to 56. States 54 and 55 are skipped
	 * while a shot animation is still running, so it is not cut off. Flying selects different
	 * fixed frames, and pendingAction 2 changes which ones.
	 */
	private void handleAction(byte action)
	{
		switch( action )
		{
			case 54:
				if( !isShotFinished() && isShooting() )
					break;

				playAnim(jumpAnim, false);
				if( pendingAction == 2 )
				{
					if( isFlying() )
					{
						sprite.getCurrent().setRange(2, 2);
						break;
					}
					sprite.getCurrent().setRange(1, 1);
					break;
				}
				if( isFlying() )
				{
					sprite.getCurrent().setRange(2, 2);
					break;
				}
				sprite.getCurrent().setRange(1, 1);
				break;
			case 55:
				if( !isShotFinished() && isShooting() )
					break;
				if( !jumpAnimSet )
					jumpAnim = 8;
				playAnim(jumpAnim, false);
				if( pendingAction == 2 )
				{
					if( isFlying() )
					{
						sprite.getCurrent().setRange(4, 4);
						break;
					}
					sprite.getCurrent().setRange(3, 3);
					break;
				}
				if( isFlying() )
				{
					sprite.getCurrent().setRange(3, 3);
					break;
				}
				sprite.getCurrent().setRange(1, 1);
				break;
			case 56:
				jumpAnim = (pendingAction == 2 ? (byte)8 : (byte)12);
				jumpAnimSet = true;
				playAnim(jumpAnim, false);
				if( isFlying() )
				{
					sprite.getCurrent().setRange(0, 1);
					break;
				}
				sprite.getCurrent().setRange(0, 0);
				break;
		}
		updateAnimation();
	}

	/**
	 * Starts the shooting animation for the current state. aimType 2 picks the upward variant, for
	 * example animation 17 instead of 1 when standing. The state's own animation is stored as the
	 * resume animation that endShot falls back to.
	 */
	public void onFrameEnd()
	{
		switch( animState )
		{
			case 0:
			case 19:
				playAnim(aimType == 2 ? (byte)17 : (byte)1, false);
				setResumeAnim((byte)0);
				break;
			case 2:
				playAnim(aimType == 2 ? (byte)4 : (byte)3, false);
				setResumeAnim((byte)2);
				break;
			case 6:
				playAnim((byte)7, false);
				setResumeAnim((byte)6);
				break;
			case 18:
				playAnim((byte)18, false);
				setResumeAnim((byte)0);
				break;
			case 54:
			case 55:
			case 56:
				// Airborne shots pick between four animations: pendingAction 2 gives 10 (aimType
				// 2) or 9, and otherwise 15 or 13.
				playAnim(aimType == 2 ? (pendingAction == 2 ? (byte)10 : (byte)15) : (pendingAction == 2 ? (byte)9 : (byte)13), false);
				setResumeAnim(animState);
				break;
		}
		updateAnimation();
	}

	/**
	 * Runs after a shot animation finishes, to pick the pose that follows. Local number 18 returns
	 * the player to state 0, and unlisted animations fall back to resumeAnim.
	 */
	private void endShot()
	{
		// Local animation number. For example, form 2 with currentIndex 53 gives 53 - 44 = 9. Form
		// 5 uses base 0 because its sprite holds its own animations.
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 9:
				setAnim((byte)8);
				if( animState == 54 )
				{
					sprite.getCurrent().setRange(1, 1);
					break;
				}
				if( animState == 55 )
					sprite.getCurrent().setRange(3, 3);
				break;
			case 10:
				setAnim((byte)11);
				break;
			case 13:
				setAnim((byte)12);
				break;
			case 15:
				setAnim((byte)14);
				break;
			case 18:
				setAnimState((byte)0);
				break;
			default:
				setAnim(resumeAnim);
				break;
		}
		updateAnimation();
	}

	public void respawn()
	{
		// Keeps the current position and form but stops motion, restores full hit points, clears
		// the holder and turns climbing and flying off. It blinks for 30 updates, so takeHit
		// ignores hits for that long.
		setPosition(posX, posY);
		setForm(form);
		stop();
		startBlinking(30);
		hitPoints = fullHitPoints;
		holder = null;
		setClimbing(false);
		setFlying(false);
	}

	public void translate(int dx, int dy)
	{
		super.translate(dx, dy);
		clampToView();
	}

	/**
	 * Keeps the player inside the level and camera view and triggers level-end handling at the
	 * right edge. Past levelWidth minus screenWidth, some levelType and difficulty pairs show a
	 * banner once the camera reaches the right edge and Walker reports clear. Other levels clamp
	 * at the level width and may open the intro screen, depending on the tutorial flag for level
	 * type 0 at difficulty 0.
	 */
	public void clampToView()
	{
		if( posX < 0 )
		{
			posX = 0;
		}
		else if( posX > GameController.tempScene.camera.getLevelWidth() - AppConfig.screenWidth )
		{
			if( (GameScreen.levelType == 0 && GameScreen.difficulty == 2) || (GameScreen.levelType == 1 && GameScreen.difficulty == 1) || (GameScreen.levelType == 2 && GameScreen.difficulty == 1) || (GameScreen.levelType == 3 && GameScreen.difficulty == 3) )
			{
				if( Walker.isClearAhead() && GameController.tempScene.camera.getViewX() + AppConfig.screenWidth == GameController.tempScene.camera.getLevelWidth() )
				{
					stop();
					Banner.show(false);
				}
				if( posX > GameController.tempScene.camera.getLevelWidth() )
					posX = GameController.tempScene.camera.getLevelWidth();
			}
			else if( posX >= GameController.tempScene.camera.getLevelWidth() )
			{
				posX = GameController.tempScene.camera.getLevelWidth();
				if( GameScreen.levelType == 0 && GameScreen.difficulty == 0 )
				{
					if( Walker.isClearAhead() && LevelSettings.tutorialActive )
						IntroScreen.open(true);
				}
				else if( Walker.isClearAhead() )
				{
					IntroScreen.open(true);
				}
			}
			else if( GameScreen.levelType == 0 && GameScreen.difficulty == 0 && GameController.tempScene.actors.size() == 0 )
			{
				Stage.started = true;
			}
		}
		else if( posX - GameController.tempScene.camera.getViewX() > AppConfig.screenWidth )
		{
			posX = AppConfig.screenWidth + GameController.tempScene.camera.getViewX();
		}
		else if( posX - GameController.tempScene.camera.getViewX() < 0 )
		{
			posX = GameController.tempScene.camera.getViewX();
		}
		// Falling below the view bottom first switches to state 21. On later calls, once that
		// animation has finished, it shows the result screen.
		if( posY - GameController.tempScene.camera.getViewY() > AppConfig.screenHeight )
		{
			posY = AppConfig.screenHeight + GameController.tempScene.camera.getViewY();
			if( animState != 21 )
			{
				setAnimState((byte)21);
			}
			else if( sprite.getCurrent().isFinished() )
			{
				new ResultScreen(false).show();
			}
		}
	}

	public void setAutoAim(boolean on)
	{
		// Auto aim can be turned on only while autoAllowed is true; off is always accepted.
		autoMode = (autoAllowed ? on : false);

	}

	/**
	 * While a shot plays it either lands the finishing hit, keeps firing, or ends the shot and
	 * goes on to aim again. The parameter gates the new aiming; update passes autoMode. With a
	 * close target it stops and enters state 18. Otherwise onFrameEnd starts a shot chosen by
	 * aimType. In auto mode nothing starts when findTarget returns -1, but manual mode still
	 * starts a shot.
	 */
	protected void decideAction(boolean allowed)
	{
		if( isShooting() )
		{
			if( canFinish() )
			{
				// target is static and set by findTarget; canFinish has already checked that it is
				// not null.
				target.takeHit(10);
				target = null;
				return;
			}
			if( !isShotFinished() )
			{
				fire();
				return;
			}
			endShot();
		}
        
		if( !allowed )
			return;
		aimType = findTarget();
		// Reset so that fire can spawn on the first listed frame of the new shot.
		lastShotFrame = -1;

		if( autoMode && aimType != -1 )
		{
			if( target != null )
			{
				velX = 0;
				setAnimState((byte)18);
			}
			else
			{
				onFrameEnd();
			}
		}
		else
		{
			if( !autoMode )
				if( target != null )
				{
					velX = 0;
					setAnimState((byte)18);
				}
				else
				{
					onFrameEnd();
				}
		}
	}

	/**
	 * Returns the signed distance from the player to the view edge it faces, shortened by 50
	 * toward the player when that distance is over 100. For example, facing 0 with posX - viewX =
	 * 150 gives -150, which is shortened to -100.
	 */
	private int computeAimOffset()
	{
		if( facing == 0 )
		{
			if( -(posX - GameController.tempScene.camera.getViewX()) < -100 )
			{
				return -(posX - GameController.tempScene.camera.getViewX()) + 50;
			}
			return -(posX - GameController.tempScene.camera.getViewX());
		}
		if( facing == 1 )
		{
			if( AppConfig.screenWidth - (posX - GameController.tempScene.camera.getViewX()) > 100 )
			{
				return AppConfig.screenWidth - (posX - GameController.tempScene.camera.getViewX()) - 50;
			}
			return AppConfig.screenWidth - (posX - GameController.tempScene.camera.getViewX());
		}
		return 0;
	}

	/**
	 * Player Y in screen space; findTarget subtracts it from posY to get the view top.
	 */
	private int groundOffset()
	{
		return posY - GameController.tempScene.camera.getViewY();
	}

	/**
	 * Returns -1 for nothing, 0 for a close target stored in target, 1 for something ahead within
	 * computeAimOffset's span or a qualifying interactive layer, and 2 for an actor overhead.
	 * Close-target search scans indices from the end down to 1, keeping the horizontally nearest
	 * actor within half height that is not dying, has at most 30 hit points and has finished
	 * spawning. Element 0 is the starting candidate and is checked at the end. Close-target search
	 * is skipped in jump states 54 to 56.
	 */
	private int findTarget()
	{
		if( StageView.cutsceneRunning )
			return -1;
		if( game.scene.Stage.entering )
			return -1;

		if( GameController.tempScene.actors.size() != 0 )
		{
			if( animState != 54 && animState != 55 && animState != 56 )
			{
				target = (Actor)GameController.tempScene.actors.elementAt(0);
				int size = GameController.tempScene.actors.size();
				while( --size > 0 )
				{
					Actor actor = (Actor)GameController.tempScene.actors.elementAt(size);
					if( actor.isDying() || actor.hitPoints > 30 || actor.spawnTimer < actor.spawnDelay )
						continue;
					if( Math.abs(target.posX - posX) <= Math.abs(actor.posX - posX) || Math.abs(actor.posY - posY) >= getHalfHeight() )
						continue;
					target = actor;
				}
				if( target.isDying() || Math.abs(target.posY - posY) >= getHalfHeight() || target.spawnTimer <= target.spawnDelay || target.hitPoints > 30 )
				{
					target = null;
				}
				else if( facing != 1 || target.posX <= posX - 30 || Math.abs(target.posX - posX) >= aimRange )
				{
					if( facing != 0 || target.posX >= posX + 30 || Math.abs(target.posX - posX) >= aimRange )
					{
						target = null;
					}
					else
					{
						return 0;
					}
				}
				else
				{
					return 0;
				}
			}
			int size = GameController.tempScene.actors.size();
			int aim = computeAimOffset();
			while( --size >= 0 )
			{
				Actor actor = (Actor)GameController.tempScene.actors.elementAt(size);
				if( !actor.isDying() && actor.spawnTimer >= actor.spawnDelay && (facing != 0 || (posX >= actor.posX && posX + aim <= actor.posX)) && (facing != 1 || (posX <= actor.posX && posX + aim >= actor.posX)) && actor.posX - GameController.tempScene.camera.getViewX() >= 0 && actor.posX - GameController.tempScene.camera.getViewX() <= AppConfig.screenWidth && Math.abs(posY - actor.posY) <= getFrameHeight() )
					return 1;
			}
			// When the stage is defeated, only forward targets count; the overhead and layer
			// checks are skipped.
			if( game.scene.Stage.defeated )
				return -1;

			size = GameController.tempScene.actors.size();
			while( --size >= 0 )
			{
				Actor actor = (Actor)GameController.tempScene.actors.elementAt(size);
				if( !actor.isDying() && actor.spawnTimer >= actor.spawnDelay && posX >= actor.posX - actor.getHalfWidth() && posX <= actor.posX + actor.getHalfWidth() && posY - groundOffset() <= actor.posY && posY - getHalfHeight() >= actor.posY )
					return 2;
			}
		}
		// Without a target actor, looks for interactive layers within probeRange in the facing
		// direction and near the player's height. Fixed layers are ignored outside level type 0,
		// and they count only when no live actor or tutorial remains.
		int size = GameController.tempScene.layers.size();
		int margin = AppConfig.probeRange;
		while( --size >= 0 )
		{
			Sprite candidate = (Sprite)GameController.tempScene.layers.elementAt(size);
			if( !candidate.isInteractive() || (GameScreen.levelType != 0 && candidate.isFixed()) || (facing == 0 && (posX < candidate.offsetX || posX - margin > candidate.offsetX)) || (facing == 1 && (posX > candidate.offsetX || posX + margin < candidate.offsetX)) || (Math.abs(posY - (candidate.offsetY + candidate.getImageHeight())) > getHalfHeight() && !candidate.isFixed()) ){
				continue;
			}
			if( candidate.isCrumbling() && candidate.visible )
			return 1;
			if( candidate.isFixed() && candidate.visible && GameController.tempScene.actors.size() == 0 && GameController.tempScene.tutorial == null ){
			return 1;
		}
	if( candidate.isFixed() && candidate.visible && GameController.tempScene.actors.size() == 1 && GameController.tempScene.tutorial == null && ((Actor)GameController.tempScene.actors.elementAt(0)).isDying() )
	return 1;
}	return -1;
	}

	/**
	 * True only on frame 3 of local animation 18 with a target present; this is the single tick on
	 * which decideAction applies the finishing hit.
	 */
	public boolean canFinish()
	{
		if( sprite.currentIndex - (form == 5 ? 0 : form) * 22 != 18 || sprite.getCurrent().getFrame() != 3 || target == null )
			return false;
		return true;
	}

	/**
	 * Local numbers 4, 10, 15 and 17 are the upward variants chosen by onFrameEnd when aimType is
	 * 2. fire sends their shots in direction 2.
	 */
	public boolean isAimingUp()
	{
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 4:
			case 10:
			case 15:
			case 17:
				return true;
		}
		return false;
	}

	/**
	 * Covers the same animations as isShooting, plus the finished check. An unfinished shot makes
	 * decideAction keep calling fire.
	 */
	public boolean isShotFinished()
	{
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 1:
			case 3:
			case 4:
			case 7:
			case 9:
			case 10:
			case 13:
			case 15:
			case 17:
			case 18:
				return sprite.getCurrent().isFinished();
		}
		return false;
	}

	public boolean isShooting()
	{
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 1:
			case 3:
			case 4:
			case 7:
			case 9:
			case 10:
			case 13:
			case 15:
			case 17:
			case 18:
				return true;
		}
		return false;
	}

	/**
	 * Shooting animations are always reselected so a new shot restarts. Any other animation that
	 * is already current is left running, so repeated state changes do not reset loops.
	 */
	protected void playAnim(byte anim, boolean looping)
	{
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 1:
			case 3:
			case 4:
			case 7:
			case 9:
			case 10:
			case 13:
			case 15:
			case 17:
				break;
			default:
				if( sprite.currentIndex - (form == 5 ? 0 : form) * 22 == anim )
					return;
				break;
		}
		byte formBase;
		if( form == 5 )
		{
			formBase = 0;
		}
		else
		{
			formBase = form;
		}
		// Adds the form's block of 22; for example, animation 3 in form 2 selects index 47.
		sprite.selectAnimation(anim + formBase * 22);
		sprite.setCurrentLooping(looping);
	}

	protected void setAnim(byte anim)
	{
		byte formBase;
		if( form == 5 )
		{
			formBase = 0;
		}
		else
		{
			formBase = form;
		}
		sprite.selectAnimation(anim + formBase * 22);
	}

	/**
	 * Hit points at or below zero, or state 21, both count as dead.
	 */
	public boolean isDead()
	{
		return hitPoints <= 0 || animState == 21;
	}

	/**
	 * Cutscenes stop a walking player and skip input. Within each pair, left is checked before
	 * right. A held fire key in manual mode replaces walking for that update. The mode toggles sit
	 * in one else-if chain guarded by keyLocked, so at most one toggle happens per press.
	 */
	public void handleInput()
	{
		if( StageView.cutsceneRunning )
		{
			if( isGrounded() && isMoving() )
				standStill(crouching);
			return;
		}
		if( isDead() )
		{
			velX = 0;
			return;
		}
		// each action answers to a key code or to an on-screen touch area
		if( !autoMode && AppConfig.isHeld(16416) )
		{
			decideAction(true);
		}
		else if( !AppConfig.isHeld(4112) && !AppConfig.isTouched(0, 293, 74, 54) )
		{
			if( AppConfig.isHeld(8256) || AppConfig.isTouched(140, 293, 74, 54) )
				walkRight();
		}
		else
		{
			walkLeft();
		}
		if( !AppConfig.isPressed(2) && !AppConfig.isTouched(25, 240, 56, 50) )
		{
			if( AppConfig.isPressed(8) || AppConfig.isTouched(133, 240, 56, 50) )
				startJumpRight();
		}
		else
		{
			startJumpLeft();
		}
		if( !AppConfig.isPressed(1028) && !AppConfig.isTouched(82, 212, 52, 82) )
		{
			if( !AppConfig.isHeld(2304) && !AppConfig.isTouched(73, 294, 68, 54) )
			{
				// Releasing crouch returns from either crouch state (6 or 57) to 0. Crouching is
				// entered only from state 0 and never in form 5.
				if( animState == 6 || animState == 57 )
				{
					setAnimState((byte)0);
					crouching = false;
				}
			}
			else if( animState == 0 && form != 5 )
			{
				setAnimState((byte)6);
				crouching = true;
			}
		}
		else
		{
			startJumpUp();
		}
		if( AppConfig.isPressed(128) && LevelSettings.hintShown )
		{
			if( !keyLocked )
			{
				keyLocked = true;
				autoMode = !autoMode;
			}
		}
		else if( AppConfig.isPressed(262144) && LevelSettings.soundOn )
		{
			if( !keyLocked )
			{
				keyLocked = true;
				if( isFlying() )
				{
					setFlying(false);
				}
				else
				{
					setFlying(true);
					setClimbing(false);
				}
			}
		}
		else if( AppConfig.isPressed(1) && LevelSettings.soundOn )
		{
			if( !keyLocked )
			{
				keyLocked = true;
				if( isClimbing() )
				{
					setClimbing(false);
				}
				else
				{
					setClimbing(true);
					setFlying(false);
				}
			}
		}
		else if( AppConfig.isPressed(524288) && LevelSettings.tutorialActive && !keyLocked && !isFlying() )
		{
			keyLocked = true;
			switchForm();
		}
		// Stops a grounded player once no move key is down, keeping the crouch flag.
		if( isGrounded() && isMoving() && noMoveKeyDown() )
			standStill(crouching);
	}

	/**
	 * While airborne it glides. Walking toward the facing side or standing facing right changes
	 * direction first. In states 2 (when not reversing) and 18, no movement is started.
	 */
	public void walkLeft()
	{
		if( isAirState() )
		{
			glideLeft();
		}
		else if( facing == 1 && animState == 2 )
		{
			moveLeft();
		}
		else if( facing == 1 && animState == 0 )
		{
			setFacing((byte)0);
		}
		else if( animState != 2 && animState != 18 )
		{
			moveLeft();
		}
	}

	public void walkRight()
	{
		if( isAirState() )
		{
			glideRight();
		}
		else if( facing == 0 && animState == 2 )
		{
			moveRight();
		}
		else if( facing == 0 && animState == 0 )
		{
			setFacing((byte)1);
		}
		else if( animState != 2 && animState != 18 )
		{
			moveRight();
		}
	}

	/**
	 * Jumps start only from the ground and go through startAction with a direction code: 0 left, 1
	 * right, 2 up.
	 */
	public void startJumpLeft()
	{
		if( !isGrounded() )
			return;
		startAction((byte)0);
	}

	public void startJumpUp()
	{
		if( !isGrounded() )
			return;
		// No upward jump during the finishing animation 18.
		if( sprite.currentIndex - (form == 5 ? 0 : form) * 22 == 18 )
			return;
		startAction((byte)2);
	}

	public void startJumpRight()
	{
		if( !isGrounded() )
			return;
		startAction((byte)1);
	}

	public boolean noMoveKeyDown()
	{
		if( !AppConfig.isPressed(1028) && !AppConfig.isPressed(2304) && !AppConfig.isHeld(4112) && !AppConfig.isHeld(8256) )
			return true;
		return false;
	}

	public boolean isClimbing()
	{
		return climbing;
	}

	public boolean isFlying()
	{
		return flying;
	}

	/**
	 * Turning climbing on with no energy shows a menu only when settings are open and leaves
	 * climbing as it was; turning it off always succeeds.
	 */
	public void setClimbing(boolean on)
	{
		if( energy <= 0 && on )
		{
			if( LevelSettings.settingsOpen )
				new StageMenu(1).show();
			return;
		}
		if( energy > 0 && on )
			climbing = true;
		else
			climbing = false;
	}

	public void setFlying(boolean on)
	{
		// Does nothing at all until the first unlock flag is set. Turning on stores the current
		// form and switches to form 5; turning off restores savedForm.
		if( !LevelSettings.unlocked[0] )
			return;

		if( energy <= 0 && on )
		{
			new StageMenu(5).show();
			return;
		}
		if( energy > 0 && on )
		{
			flying = true;
			savedForm = form;
			setForm((byte)5);
		}
		else
		{
			flying = false;
			setForm(savedForm);
		}
		updateAnimation();
	}

	/**
	 * Converts a local shooting animation to the row used in shotFrames and the offset tables;
	 * non-shooting animations give -1, and fire then does nothing.
	 */
	private int animationIndex()
	{
		switch( sprite.currentIndex - (form == 5 ? 0 : form) * 22 )
		{
			case 1:
				return 0;
			case 3:
				return 1;
			case 4:
				return 2;
			case 9:
				return 4;
			case 7:
				return 3;
			case 10:
				return 5;
			case 13:
				return 6;
			case 15:
				return 7;
			case 17:
				return 8;
		}
		return -1;
	}

	/**
	 * Spawns a projectile only when the current frame is listed for this animation and differs
	 * from lastShotFrame, and only after consumeAmmo succeeds. Form 3 also spawns a second
	 * projectile displaced by 10/30 or 30/10, depending on whether it is aimed up. For example,
	 * form 1 facing 1 on animation 1 spawns at posX + 55, posY - 32.
	 */
	public void fire()
	{
		int index = animationIndex();
		if( index == -1 )
			return;
		for( int i = 0; i < shotFrames[form][index].length; i++ )
		{
			if( sprite.getCurrent().getFrame() != shotFrames[form][index][i] )
				continue;
			if( lastShotFrame == shotFrames[form][index][i] )
				return;
			lastShotFrame = shotFrames[form][index][i];
			byte dir = isAimingUp() ? (byte)2 : facing;
			if( !consumeAmmo() )
				return;

			if( form != 3 )
			{
				new app.sprite.Player(dir, posX + shotOffsetX[form][index][facing], posY - shotOffsetY[form][index][facing]).onEnter();
			}
			else
			{
				final int spreadX = (dir == 2 ? 10 : 30);
				final int spreadY = (dir == 2 ? 30 : 10);
				new app.sprite.Player(dir, posX + shotOffsetX[form][index][facing], posY - shotOffsetY[form][index][facing]).onEnter();
				new app.sprite.Player(dir, posX + shotOffsetX[form][index][facing] - spreadX, posY - shotOffsetY[form][index][facing] + spreadY).onEnter();
			}
			return;
		}
	}

	/**
	 * Forms 0 and 5 cost nothing, form 3 costs 4 per shot and the others cost 1. On running out,
	 * the count is clamped to 0, the form is disabled and replaced, and false cancels this shot.
	 */
	private boolean consumeAmmo()
	{
		if( form != 5 && form != 0 )
		{
			LevelSettings.startValues[form] -= (form == 3 ? 4 : 1);
			if( LevelSettings.startValues[form] <= 0 )
			{
				LevelSettings.startValues[form] = 0;
				LevelSettings.enabled[form] = false;
				setForm(findNextForm());
				updateAnimation();
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches higher forms from 3 down to form + 1 first, then lower forms down to 1, taking the
	 * first that is enabled and has ammo. With none, it falls back to 0 and shows a menu unless
	 * already in form 0 or 5. For example, from form 2 with form 3 usable it returns 3.
	 */
	public byte findNextForm()
	{
		for( byte i = 3; i > form; i--)
		{
			if( LevelSettings.enabled[i] && LevelSettings.startValues[i] > 0 )
				return i;
		}
		for( byte i = (byte)(form - 1); i > 0; i--)
		{
			if( LevelSettings.enabled[i] && LevelSettings.startValues[i] > 0 )
				return i;
		}
		if( form != 5 && form != 0 )
			new StageMenu(3).show();
		return 0;
	}

	/**
	 * Cycles through forms 0 to 3, starting after the current one, and takes the first enabled
	 * form. On the fourth try next % 4 equals the current form again (for forms 0 to 3), so a lone
	 * enabled form is kept.
	 */
	private void switchForm()
	{
		int next = form + 1;
		for( int tries = 0; tries < 4; tries++ )
		{
			if( LevelSettings.enabled[next % 4] )
			{
				setForm((byte)(next % 4));
				setAnim((byte)0);
				updateAnimation();
				break;
			}
			next++;
		}
	}
}
