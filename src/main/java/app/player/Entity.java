/*
 * Represents a world object that is drawn through a ScreenManager sprite at its world position
 * minus the camera view. It also supplies bounds, point containment, default yes/no flags and
 * empty hit hooks that subclasses can override.
 */
package app.player;

import javax.microedition.lcdui.Graphics;

import com.main.GameController;
import com.landerex.Collision;
import com.landerex.ScreenManager;

public class Entity
{
	/**
	 * offsetX and offsetY are world coordinates. getScreenX and getScreenY turn them into screen
	 * coordinates by subtracting the camera view.
	 */
	public int offsetX;
	public int offsetY;
	public ScreenManager sprite;
	public boolean visible = true;

	public void update()
	{
		// update tolerates a missing sprite, but paint and the size and edge getters do not check
		// for one, so setSprite must run before they are used.
		if (this.sprite != null)
		{
			this.sprite.updateCurrent();
		}
	}

	public void paint(Graphics g)
	{
		this.sprite.paintCurrent(g, this.getScreenX(), this.getScreenY());
	}

	public void setSprite(ScreenManager sprite)
	{
		this.sprite = sprite;
		sprite.setAnchorAll(3);
	}

	public int getScreenX()
	{
		return this.offsetX - GameController.tempScene.camera.getViewX();
	}

	public int getScreenY()
	{
		return this.offsetY - GameController.tempScene.camera.getViewY();
	}

	public int getWidth()
	{
		return this.sprite.getCurrent().getWidth();
	}

	public int getHeight()
	{
		return this.sprite.getCurrent().getHeight();
	}

	public int getLeft()
	{
		// The current frame's left edge plus the camera view X. This gives a world coordinate when
		// the frame was last placed at screen coordinates, as checkEntityHit does with
		// setPosition.
		return GameController.tempScene.camera.getViewX() + this.sprite.getCurrent().getLeft();
	}

	public int getRight()
	{
		return GameController.tempScene.camera.getViewX() + this.sprite.getCurrent().getRight();
	}

	public int getTop()
	{
		return GameController.tempScene.camera.getViewY() + this.sprite.getCurrent().getTop();
	}

	public int getBottom()
	{
		return GameController.tempScene.camera.getViewY() + this.sprite.getCurrent().getBottom();
	}

	public boolean containsPoint(int x, int y)
	{
		// The rectangle is built from the world-space left and top edges and the current frame's
		// width and height.
		return Collision.pointInRect(x, y, this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
	}

	/**
	 * The flags and hooks from here down are defaults that subclasses override.
	 */
	public boolean isSolid()
	{
		return true;
	}

	public boolean isPassable()
	{
		return true;
	}

	public boolean isActive()
	{
		return true;
	}

	public void onHit(Actor actor)
	{
	}

	public void onLeave(Actor actor)
	{
	}

	public int getImageWidth()
	{
		return 0;
	}

	public int getImageHeight()
	{
		return 0;
	}

	public boolean isProjectile()
	{
		return false;
	}

	public boolean isInteractive()
	{
		return false;
	}

	public boolean isCrumbling()
	{
		return false;
	}

	public boolean isEnemyShot()
	{
		return false;
	}
}
