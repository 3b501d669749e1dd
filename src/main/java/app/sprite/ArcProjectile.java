/*
 * Builds an enemy shot whose motion and damage come from the kind code held in state. Kind 3 flies
 * a ballistic arc from a launch angle and speed, kind 10 drops briefly and then flies straight,
 * and the rest use Actor.update's straight motion. Angles are read from a shared sine table in
 * 3-degree steps scaled by 100000, so positions are worked in that scale and divided back to
 * pixels. Kinds 3 and 6 explode when they reach ground near the shooter's height.
 */
package app.sprite;

import java.util.Hashtable;

import com.main.GameController;

public class ArcProjectile extends Actor {
	private static Hashtable sineTable = buildSineTable();
	private int startX, startY;
	private int angle = 54;
	private int launchSpeed = 25;
	private int baseOffset = -1000000;
	private int vx, vy, ticks;
	private int tableAngle, tableValue;
	private app.player.Actor shooter;
	
	/**
	 * state must be assigned before initByKind and initAnimation, as both switch on it.
	 */
	public ArcProjectile(final app.player.Actor shooter, final byte direction,  final int startX,  final int startY, final int weapon) {
		this.direction = direction;
		this.offsetX = startX;
		this.offsetY = startY;
		this.state = weapon;
		this.shooter = shooter;

		initByKind();
		initAnimation();
		
		this.exploding = false;

		sprite.setCurrentLooping(true);
		
		if(this.state == 3) {
			angle = 54;
			launchSpeed = 25;
			this.startX = startX;
			this.startY = startY;
			// With the default 54 degrees and speed 25, vx is 58779 * 25 = 1469475 and vy is 80902
			// * 25 = 2022550.
			vx = cosine(angle) * launchSpeed; 
			vy = sine(angle) * launchSpeed;	
		}

	}

	public void setLaunch(int angle, int launchSpeed) {
		// This replaces the damage chosen by initByKind.
		this.damage = 40;
		this.angle = angle;
		this.launchSpeed = launchSpeed;
		
		vx = cosine(angle) * launchSpeed;
		vy = sine(angle) * launchSpeed;
	}
	
	public void update() {
		switch(this.state) {
		case 3: moveArc(); explodeOnImpact(); break;
		case 6: explodeOnImpact(); break;
		// Kind 10 returns without Actor.update, so moveStraight handles removal and animation
		// itself.
		case 10: moveStraight(); return;
		}

		super.update();
	}
	@Override
	public void onPlayerTouch(final app.game.player.Player player) {
		// Damage is applied before the shot reacts; kinds 3, 6, 9, 10 and 11 play the explosion,
		// and any other kind leaves at once.
		player.takeHit(this.damage);
		if(this.state == 3) {
			explode();
		} else if(this.state == 6) {
			explode();
		} else if(this.state == 9) {
			explode();
		} else if(this.state == 10) {
			explode();
		} else if(this.state == 11) {
			explode();
		} else {
			onExit();
		}
	}

	
	private void initByKind() {
		switch(this.state) {
		case 1: 
			speed = 12; 
			damage = 10;
			sprite.selectAnimation(state);
			break;
		case 2:
			speed = 10; 
			damage = 10;
			sprite.selectAnimation(state);
			break;
		case 3: 
			speed = 0; 
			damage = 10;
			sprite.selectAnimation(state);
			break;
		case 4: 
			speed = 40; 
			damage = 20;
			sprite.selectAnimation(state);
			break;
		case 6: 
			speed = 12; 
			damage = 30;
			sprite.selectAnimation(state);
			break;
		case 9: 
			speed = 12; 
			damage = 10; 
			sprite.selectAnimation(state);
			break;
		case 10:
			speed = 20; 
			damage = 30; 
			sprite.selectAnimation(state);
			break;
		case 11:
			speed = 5; 
			damage = 20; 
			sprite.selectAnimation(state);
			break;
		}
	}
	public boolean isEnemyShot() {
		return true;
	}
    
    // sine values for 0..90 degrees in steps of 3, scaled by 100000
    public static Hashtable buildSineTable() {
        Hashtable sine = new  Hashtable();
        sine.put(String.valueOf(0), new Integer(0));
        sine.put(String.valueOf(3), new Integer(5236));
        sine.put(String.valueOf(6), new Integer(10453));
        sine.put(String.valueOf(9), new Integer(15643));
        sine.put(String.valueOf(12), new Integer(20791));
        sine.put(String.valueOf(15), new Integer(25882));
        sine.put(String.valueOf(18), new Integer(30902));
        sine.put(String.valueOf(21), new Integer(35837));
        sine.put(String.valueOf(24), new Integer(40674));
        sine.put(String.valueOf(27), new Integer(45400));
        sine.put(String.valueOf(30), new Integer(50000));
        sine.put(String.valueOf(33), new Integer(54464));
        sine.put(String.valueOf(36), new Integer(58779));
        sine.put(String.valueOf(39), new Integer(62932));
        sine.put(String.valueOf(42), new Integer(66913));
        sine.put(String.valueOf(45), new Integer(70711));
        sine.put(String.valueOf(48), new Integer(74314));
        sine.put(String.valueOf(51), new Integer(77715));
        sine.put(String.valueOf(54), new Integer(80902));
        sine.put(String.valueOf(57), new Integer(83867));
        sine.put(String.valueOf(60), new Integer(86603));
        sine.put(String.valueOf(63), new Integer(89101));
        sine.put(String.valueOf(66), new Integer(91355));
        sine.put(String.valueOf(69), new Integer(93358));
        sine.put(String.valueOf(72), new Integer(95106));
        sine.put(String.valueOf(75), new Integer(96593));
        sine.put(String.valueOf(78), new Integer(97815));
        sine.put(String.valueOf(81), new Integer(98769));
        sine.put(String.valueOf(84), new Integer(99452));
        sine.put(String.valueOf(87), new Integer(99863));
        sine.put(String.valueOf(90), new Integer(100000));    
        return sine;
    }
    
  //mirrored against pi / 2   
    public int sine(final int degrees) {
        // Only multiples of 3 from 0 to 180 find a key; for example sine(126) looks up 54 and
        // returns 80902, while an angle like 50 gets null and intValue throws
        // NullPointerException.
        tableAngle = degrees > 90 ? 180 - degrees : degrees;
        tableValue =  ((Integer) sineTable.get(String.valueOf(tableAngle))).intValue();
        return  tableValue;
    }
    
    public int cosine(final int degrees) {
        // cosine(54) and cosine(126) both read entry 36; the first returns 58779 and the second
        // -58779, since cosine is negative past 90.
        tableAngle = degrees > 90  ? degrees - 90 : 90 - degrees; 
        tableValue =  ((Integer) sineTable.get(String.valueOf(tableAngle))).intValue();
        return degrees <= 90 ? tableValue : -tableValue;
    }
	public void moveArc() {
		if(exploding) return;
		
		if(direction == 1) {
			// Adding baseOffset takes 1000000 off vx, so the default shot moves (1469475 -
			// 1000000) / 100000, about 4.7 pixels per tick.
			offsetX = startX + (((vx + baseOffset) * ticks) / 100000) - getWidth();
		} else {
			offsetX = startX  - (((vx + baseOffset) * ticks) / 100000) + getWidth();
		}
	
		int gravity = ticks * 400000;
		if(vy == 0) {
			gravity = 0;
		} else if(vy < 0) {
			gravity = 280000 * ticks;
		}
		
	    // The shot sits (vy * ticks - 100000 * ticks * ticks + gravity) / 100000 pixels above
	    // startY; with the defaults that is about 24.2t - t², peaking near tick 12 and back at
	    // startY near tick 24. The first call uses ticks 0, so offsetY starts at startY.
	    offsetY = (((100000 * startY) - ((vy * ticks) - (100000 * ticks * ticks) + gravity)))/ 100000;
	    ticks++;
	}
	
	private void explodeOnImpact() {
		if(hitsGround()) {
			// The blast is nudged 15 down and 35 right for direction 0 or 15 right otherwise,
			// before explode stops it.
			if(direction == 0) {
				offsetX += 35;
				offsetY += 15;
			} else {
				offsetX += 15;
				offsetY += 15;
			}
			explode();
		}
	}
	public boolean hitsGround() {
		if(this.exploding) return false;
		// Ground is tested only once the shot is no more than 68 pixels above the shooter, so
		// tiles passed higher up do not stop it.
		if(this.offsetY < shooter.posY - 68) return false;

		return GameController.tempScene.camera.isSolidAt(offsetX, offsetY) 
				|| GameController.tempScene.camera.isFloorAt(offsetX, offsetY);
	}
	public void moveStraight() {
		// For the first 8 ticks the shot falls 6 pixels per tick, 48 in all, and moves 5 sideways
		// on each even tick, 20 in all; after that it moves speed pixels per tick horizontally
		// with no fall.
		if(ticks < 8) {
			offsetY += 6;
			ticks++;
			
			if(ticks % 2 == 0) {
				if(direction == 1) {
					offsetX += 5;
				} else {
					offsetX -= 5;
				}
			}
			
		} else {
			
			if(direction == 1) {
				offsetX += speed;
			} else {
				offsetX -= speed;
			}
		}
		if(isExplosionDone() || isOffScreen()) {
			onExit(); 
			return;
		}
		sprite.updateCurrent();
	}
}
