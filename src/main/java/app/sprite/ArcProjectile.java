package app.sprite;

import java.util.Hashtable;

import com.main.GameController;

public class ArcProjectile extends Actor {
	private static Hashtable sineTable = buildSineTable();
	private int startX, startY;
	private int a = 54;
	private int ra = 25;
	private int baseOffset = -1000000;
	private int rx, ry, t;
	private int i, v;
	private app.player.Actor world;
	
	public ArcProjectile(final app.player.Actor world, final byte direction,  final int startX,  final int startY, final int weapon) {
		this.direction = direction;
		this.offsetX = startX;
		this.offsetY = startY;
		this.state = weapon;
		this.world = world;

		initByKind();
		initAnimation();
		
		this.landed = false;

		sprite.setCurrentVisible(true);
		
		if(this.state == 3) {
			a = 54;
			ra = 25;
			this.startX = startX;
			this.startY = startY;
			rx = sinOf(a) * ra; 
			ry = cosOf(a) * ra;	
		}

	}

	public void setRadius(int a, int ra) {
		this.jumpHeight = 40;
		this.a = a;
		this.ra = ra;
		
		rx = sinOf(a) * ra;
		ry = cosOf(a) * ra;
	}
	
	public void update() {
		switch(this.state) {
		case 3: moveArc(); fire(); break;
		case 6: fire(); break;
		case 10: moveStraight(); return;
		}

		super.update();
	}
	@Override
	public void onPlayerTouch(final app.game.player.Player player) {
		player.takeHit(this.jumpHeight);
		if(this.state == 3) {
			reset();
		} else if(this.state == 6) {
			reset();
		} else if(this.state == 9) {
			reset();
		} else if(this.state == 10) {
			reset();
		} else if(this.state == 11) {
			reset();
		} else {
			onExit();
		}
	}

	
	private void initByKind() {
		switch(this.state) {
		case 1: 
			speed = 12; 
			jumpHeight = 10;
			sprite.selectScreen(state);
			break;
		case 2:
			speed = 10; 
			jumpHeight = 10;
			sprite.selectScreen(state);
			break;
		case 3: 
			speed = 0; 
			jumpHeight = 10;
			sprite.selectScreen(state);
			break;
		case 4: 
			speed = 40; 
			jumpHeight = 20;
			sprite.selectScreen(state);
			break;
		case 6: 
			speed = 12; 
			jumpHeight = 30;
			sprite.selectScreen(state);
			break;
		case 9: 
			speed = 12; 
			jumpHeight = 10; 
			sprite.selectScreen(state);;
			break;
		case 10:
			speed = 20; 
			jumpHeight = 30; 
			sprite.selectScreen(state);
			break;
		case 11:
			speed = 5; 
			jumpHeight = 20; 
			sprite.selectScreen(state);
			break;
		}
	}
	public boolean isDying() {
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
    public int cosOf(final int degrees) {
        i = degrees > 90 ? 180 - degrees : degrees;
        v =  ((Integer) sineTable.get(String.valueOf(i))).intValue();
        return  v;
    }
    
    public int sinOf(final int degrees) {
        i = degrees > 90  ? degrees - 90 : 90 - degrees; 
        v =  ((Integer) sineTable.get(String.valueOf(i))).intValue();
        return degrees <= 90 ? v : -v;
    }
	public void moveArc() {
		if(landed) return;
		
		if(direction == 1) {
			offsetX = startX + (((rx + baseOffset) * t) / 100000) - getWidth();
		} else {
			offsetX = startX  - (((rx + baseOffset) * t) / 100000) + getWidth();
		}
	
		int gravity = t * 400000;
		if(ry == 0) {
			gravity = 0;
		} else if(ry < 0) {
			gravity = 280000 * t;
		}
		
	    offsetY = (((100000 * startY) - ((ry * t) - (100000 * t * t) + gravity)))/ 100000;
	    t++;
	}
	
	private void fire() {
		if(canFire()) {
			if(direction == 0) {
				offsetX += 35;
				offsetY += 15;
			} else {
				offsetX += 15;
				offsetY += 15;
			}
			reset();
		}
	}
	public boolean canFire() {
		if(this.landed) return false;
		if(this.offsetY < world.posY - 68) return false;

		return GameController.tempScene.camera.isSolidAt(offsetX, offsetY) 
				|| GameController.tempScene.camera.isHazardAt(offsetX, offsetY);
	}
	public void moveStraight() {
		if(t < 8) {
			offsetY += 6;
			t++;
			
			if(t % 2 == 0) {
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
		if(isSettled() || isOffScreen()) {
			onExit(); 
			return;
		}
		sprite.updateCurrent();
	}
}
