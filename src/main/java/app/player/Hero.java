/*
 * Represents the player character, moving through a tile map, sloped path segments and scene
 * entities. translate first bends deltaY to follow a slope while walking, then clips each axis
 * against tiles with clipHorizontal and clipVertical (both built on checkCollision). It then moves
 * in steps of at most 5 px so that entities met along the way can stop the move, and finally
 * clamps posX to minX and maxX. isTouchingGround tries stage hits, then slope snapping, then a
 * probe of the tiles under the feet. All these methods share posX, posY, animState, facing, the
 * platform field and the camera of GameController.tempScene.
 */
package app.player;

import javax.microedition.lcdui.Graphics;

import game.screen.GameScreen;
import com.main.GameController;
import com.landerex.Collision;
import com.landerex.Frame;
import com.landerex.ScreenManager;
import com.d.PathSegment;
import com.d.TileMap;

public class Hero extends Actor
{
	public ScreenManager sprite;
	public boolean hidden = false;
	/**
	 * isTouchingGround sets this to 10 after a slope landing and resets it to 0 just before the
	 * tile probe, so that probe always reads it as 0.
	 */
	private int footProbeOffset = 0;
	/**
	 * Holds the last segment examined by the scans in landOnPlatform, finishFall and translate.
	 * Each scan overwrites it.
	 */
	PathSegment platform;
	/**
	 * A value of -1 means no bound on that side. clampToBounds keeps half the frame width inside
	 * these limits.
	 */
	private int minX = -1;
	private int maxX = -1;

	public void setSprite(ScreenManager sprite)
	{
		this.sprite = sprite;
	}

	public void update()
	{
		super.update();
		this.sprite.updateCurrent();
	}

	public void paint(Graphics g)
	{
		// Blinks while hidden
		if (this.hidden && ((this.tickCount % 4) < 2))
		{
			return;
		}
		else
		{
			this.sprite.paintCurrent(g, this.getScreenX(), this.getScreenY());
		}
	}

	public int getFrameWidth()
	{
		return this.sprite.getCurrent().getWidth();
	}

	public int getFrameHeight()
	{
		return this.sprite.getCurrent().getHeight();
	}

	public int getHalfWidth()
	{
		return this.sprite.getCurrent().getWidth() >> 1;
	}

	public int getHalfHeight()
	{
		return this.sprite.getCurrent().getHeight() >> 1;
	}

	public int getScreenX()
	{
		return this.posX - GameController.tempScene.camera.getViewX();
	}

	public int getScreenY()
	{
		return this.posY - GameController.tempScene.camera.getViewY();
	}

	public void onFacingChange(byte previous, byte current)
	{
		super.onFacingChange(previous, current);
		this.updateAnimation();
	}

	public void updateAnimation()
	{
		// Only the current frame receives the transform, so onStateChange calls this again after
		// an animation change.
		if ((this.facing == 0))
		{
			this.sprite.getCurrent().setTransform(this.getLeftTransform());
		}
		else
		{
			this.sprite.getCurrent().setTransform(this.getRightTransform());
		}
	}

	public int getLeftTransform()
	{
		return 2;
	}

	public int getRightTransform()
	{
		return 0;
	}

	public int getStateAnimation(byte state)
	{
		return 0;
	}

	public void onStateChange(byte oldState, byte newState)
	{
		super.onStateChange(oldState, newState);
		this.updateAnimation();
	}

	public int getHeadY()
	{
		return this.posY - this.getFrameHeight();
	}

	public int getY()
	{
		return this.posY;
	}

	public boolean isHeadBlocked()
	{
		// Probes one pixel above the head, from 4 px inside the left edge, one tile width at a
		// time, up to the right edge rounded up to the next tile boundary. Example: posX 100, half
		// width 16, tile 16 gives left 88 and right 128, so x is 88, 104 and 120.
		int headY = this.getHeadY() - 1;
		int tileWidth = GameController.tempScene.camera.getTileWidth();
		int left = this.posX - this.getHalfWidth() + 4;
		int right = ((this.posX + this.getHalfWidth() - 4) / tileWidth) * tileWidth + tileWidth;
		for (int x = left; x < right; x += tileWidth)
		{
			if (GameController.tempScene.camera.isSolidAt(x, headY))
			{
				return true;
			}
		}
		return false;
	}

	// Snaps posY onto a sloped path segment the hero is standing on
	public boolean landOnPlatform()
	{
		// State 54 never snaps onto a slope.
		if (((this.animState == 54)))
		{
			return false;
		}
		for (int i = 0; i < TileMap.allSegments.size(); i++)
		{
			this.platform = (PathSegment) TileMap.allSegments.elementAt(i);
			// The hero must lie inside the segment's x range and between its lower and upper y,
			// with both ends inclusive.
			if ((this.posX >= this.platform.x0) && (this.posX <= this.platform.x1) && (this.posY <= ((this.platform.y0 > this.platform.y1) ? this.platform.y0 : this.platform.y1)) && (this.posY >= ((this.platform.y0 < this.platform.y1) ? this.platform.y0 : this.platform.y1)))
			{
				// Direction 0 measures the surface height from x0, and direction 1 from x1, using
				// integer division. Example: endY 200, x0 100, ratio 2, posX 140 gives a surface y
				// of 180.
				if ((this.platform.direction == 0))
				{
					// States 2, 0, 19 and 1 always snap to the surface.
					if ((this.animState == 2) || (this.animState == 0) || (this.animState == 19) || (this.animState == 1))
					{
						this.posY = this.platform.endY - (this.posX - this.platform.x0) / this.platform.ratio;
						return true;
					}
					else
					{
						// This branch is taken when posY is above the surface. States 6, 57 and 7
						// snap; state 55 snaps only within 18 px of the surface.
						if ((this.platform.endY - this.posY) > (this.posX - this.platform.x0) / this.platform.ratio)
						{
							if ((this.animState == 6) || (this.animState == 57) || (this.animState == 7))
							{
								this.posY = this.platform.endY - (this.posX - this.platform.x0) / this.platform.ratio;
								return true;
							}
							else
							{
								if (((this.animState == 55) && (Math.abs((this.platform.endY - ((this.posX - this.platform.x0) / this.platform.ratio)) - this.posY) < 18)))
								{
									this.posY = this.platform.endY - (this.posX - this.platform.x0) / this.platform.ratio;
									return true;
								}
							}
						}
						else
						{
							// This branch is taken when the hero is at or below the surface. It
							// snaps up only if the surface is less than 36 px above posY.
							if (((this.posY - 36) < (this.platform.endY - ((this.posX - this.platform.x0) / this.platform.ratio))))
							{
								this.posY = this.platform.endY - (this.posX - this.platform.x0) / this.platform.ratio;
								return true;
							}
						}
					}
				}
				else if ((this.platform.direction == 1))
				{
					if ((this.animState == 2) || (this.animState == 0) || (this.animState == 19) || (this.animState == 1))
					{
						this.posY = this.platform.endY - (this.platform.x1 - this.posX) / this.platform.ratio;
						return true;
					}
					else
					{
						if ((this.platform.endY - this.posY) > (this.platform.x1 - this.posX) / this.platform.ratio)
						{
							if ((this.animState == 6) || (this.animState == 57) || (this.animState == 7))
							{
								this.posY = this.platform.endY - (this.platform.x1 - this.posX) / this.platform.ratio;
								return true;
							}
							else
							{
								if (((this.animState == 55) && (Math.abs((this.platform.endY - ((this.platform.x1 - this.posX) / this.platform.ratio)) - this.posY) < 18)))
								{
									this.posY = this.platform.endY - (this.platform.x1 - this.posX) / this.platform.ratio;
									return true;
								}
							}
						}
						else
						{
							if (((this.posY - 36) < (this.platform.endY - ((this.platform.x1 - this.posX) / this.platform.ratio))))
							{
								this.posY = this.platform.endY - (this.platform.x1 - this.posX) / this.platform.ratio;
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean isTouchingGround()
	{
		// The checks run in order: a stage hit, then slope snapping, then the tile probe under the
		// feet.
		if (game.scene.Stage.canHit(this.posX, this.posY, this))
		{
			return true;
		}
		if (this.landOnPlatform())
		{
			this.footProbeOffset = 10;
			return true;
		}
		else
		{
			this.footProbeOffset = 0;
			int inset = this.footInset();
			// The probe width comes from animation 0, so it does not change with the current
			// animation. The 36 px foot inset trims both sides.
			Frame firstFrame = this.sprite.animations[0];
			int y = this.getY() + this.footProbeOffset;
			int tileWidth = GameController.tempScene.camera.getTileWidth();
			int left = this.posX - (firstFrame.getWidth() >> 1) + inset;
			int right = ((this.posX + (firstFrame.getWidth() >> 1) - inset) / tileWidth) * tileWidth + tileWidth;
			for (int x = left; x < right; x += tileWidth)
			{
				if (GameController.tempScene.camera.isSolidAt(x, y) || GameController.tempScene.camera.isFloorAt(x, y))
				{
					return true;
				}
			}
		}
		return false;
	}

	public void finishFall()
	{
		super.finishFall();
		// If posX lies within any segment's x range, posY is left untouched. Otherwise it is
		// rounded to the top of the tile row returned by toTileY.
		for (int i = 0; i < TileMap.allSegments.size(); i++)
		{
			this.platform = (PathSegment) TileMap.allSegments.elementAt(i);
			if ((this.posX >= this.platform.x0) && (this.posX <= this.platform.x1))
			{
				return;
			}
		}
		this.posY = GameController.tempScene.camera.toTileY(this.posY) * GameController.tempScene.camera.getTileHeight();
	}

	public Entity findEntityAbove()
	{
		return GameController.tempScene.findEntityAt(this.posX, this.getHeadY());
	}

	public Entity findEntityBelow()
	{
		return GameController.tempScene.findEntityExcluding(this, this.posX, this.getY());
	}

	public boolean isHeadBelow(Entity entity)
	{
		// True when the head point falls in the 10 px strip at the entity's bottom edge.
		return Collision.pointInRect(this.posX, this.getHeadY(), entity.getLeft(), entity.getBottom() - 10, entity.getWidth(), 10);
	}

	public boolean isFeetOn(Entity entity)
	{
		// True when the feet point falls in the 10 px strip at the entity's top edge.
		return Collision.pointInRect(this.posX, this.getY(), entity.getLeft(), entity.getTop(), entity.getWidth(), 10);
	}

	public void translate(int deltaX, int deltaY)
	{
		for (int i = 0; i < TileMap.allSegments.size(); i++)
		{
			this.platform = (PathSegment) TileMap.allSegments.elementAt(i);
			// Unlike landOnPlatform, both y bounds are exclusive here, and the loop stops at the
			// first matching segment.
			if ((this.posX >= this.platform.x0) && (this.posX <= this.platform.x1) && (this.posY < (this.platform.y0 > this.platform.y1 ? this.platform.y0 : this.platform.y1)) && (this.posY > (this.platform.y0 < this.platform.y1 ? this.platform.y0 : this.platform.y1)))
			{
				if (((this.animState == 2) && (this.facing == 1)))
				{
					// While walking (state 2), deltaY is replaced by the slope rise. Example:
					// direction 0, ratio 2 and deltaX -6 give deltaY 3. With facing 0, the extra
					// pixel makes it 4.
					deltaY = ((-deltaX / this.platform.ratio) * (this.platform.direction == 0 ? 1 : -1));
					if ((this.platform.direction == 1))
					{
						deltaY += 1;
					}
				}
				else if (((this.animState == 2) && (this.facing == 0)))
				{
					deltaY = ((-deltaX / this.platform.ratio) * (this.platform.direction == 0 ? 1 : -1));
					if ((this.platform.direction == 0))
					{
						deltaY += 1;
					}
				}
				break;
			}
		}
		// A zero move returns before clampToBounds runs.
		if (((deltaX == 0) && (deltaY == 0)))
		{
			return;
		}
		if (deltaX == 0)
		{
			deltaY = this.clipVertical(deltaX, deltaY);
			this.moveVertically(deltaY);
		}
		else if (deltaY == 0)
		{
			deltaX = this.clipHorizontal(deltaX, deltaY);
			this.moveHorizontally(deltaX);
		}
		else
		{
			// On a diagonal move, the distance actually moved horizontally feeds clipVertical, so
			// the vertical clip uses the real slope.
			deltaX = this.clipHorizontal(deltaX, deltaY);
			deltaX = this.moveHorizontally(deltaX);
			deltaY = this.clipVertical(deltaX, deltaY);
			this.moveVertically(deltaY);
		}
		this.clampToBounds();
	}

	/**
	 * Moves in steps of at most 5 px from startX. Example: deltaX 12 gives steps of 5, 10 and 12.
	 * At each step the frame is placed at screen coordinates before the scene is asked for an
	 * entity beside the hero.
	 */
	private int moveHorizontally(int deltaX)
	{
		int startX = this.posX;
		int maxStep = 5;
		if ((deltaX > 0))
		{
			for (int step = Math.min(maxStep, deltaX); step <= deltaX;
				step += Math.min(maxStep, deltaX - step))
			{
				this.posX = startX + step;
				this.sprite.getCurrent().setPosition(this.getScreenX(), this.getScreenY());
				Entity entity = GameController.tempScene.findEntityBeside(this, 1);
				if (((entity != null) && this.isBlockedBy(entity)))
				{
					// In the air, the hero is pushed back only when it passed the entity's left
					// edge, and the full deltaX is still reported. On the ground, it stops against
					// the edge and returns the distance actually moved.
					if (this.isAirState())
					{
						if (this.posX < entity.getLeft())
						{
							this.posX = entity.getLeft() - this.getHalfWidth();
						}
						return deltaX;
					}
					this.posX = entity.getLeft() - this.getHalfWidth();
					return this.posX - startX;
				}
				else if ((step == deltaX))
				{
					return step;
				}
			}
			return deltaX;
		}
		else
		{
			// A deltaX of 0 also comes here. It runs one pass at startX and returns 0.
			int nextStep = -Math.min(maxStep, -deltaX);
			while (nextStep >= deltaX)
			{
				this.posX = startX + nextStep;
				this.sprite.getCurrent().setPosition(this.getScreenX(), this.getScreenY());
				Entity entity = GameController.tempScene.findEntityBeside(this, 0);
				if (((entity != null) && this.isBlockedBy(entity)))
				{
					if (this.isAirState())
					{
						if (this.posX > entity.getRight())
						{
							this.posX = entity.getRight() + this.getHalfWidth();
						}
					}
					else
					{
						this.posX = entity.getRight() + this.getHalfWidth();
						return this.posX - startX;
					}
					return deltaX;
				}
				else if ((nextStep == deltaX))
				{
					return nextStep;
				}
				else
				{
					nextStep -= maxStep;
					if (nextStep < deltaX)
					{
						nextStep = deltaX;
					}
				}
			}
		}
		return deltaX;
	}

	public boolean isBlockedBy(Entity entity)
	{
		// Feet at or above the entity's top never block. State 54 passes when the head is in the
		// entity's bottom strip, and state 55 passes when the feet are in its top strip.
		if ((this.posY <= entity.getTop()))
		{
			return false;
		}
		switch (this.animState)
		{
			case 54:

				if (this.isHeadBelow(entity))
				{
					return false;
				}
				else
				{
					return true;
				}
			case 55:

				if (this.isFeetOn(entity))
				{
					return false;
				}
				else
				{
					return true;
				}
			default:

				return true;

		}
	}

	private void moveVertically(int deltaY)
	{
		int startY = this.posY;
		int maxStep = 5;
		// In state 55 a negative deltaY goes to the second loop. There, Math.min picks the whole
		// delta as one step, and entities are searched below rather than above.
		if (((deltaY < 0) && (this.animState != 55)))
		{
			int nextStep = -Math.min(maxStep, -deltaY);
			while (nextStep >= deltaY)
			{
				this.posY = startY + nextStep;
				Entity entity = this.findEntityAbove();
				if ((entity != null))
				{
					// Movement stops at the step where an entity is first found, and the handling
					// is left to bumpHeadOn.
					this.bumpHeadOn(entity);
					return;
				}
				else if ((nextStep == deltaY))
				{
					return;
				}
				else
				{
					nextStep -= maxStep;
					if (nextStep < deltaY)
					{
						nextStep = deltaY;
					}
				}
			}
		}
		else
		{
			for (int step = Math.min(maxStep, deltaY); step <= deltaY;
				step += Math.min(maxStep, deltaY - step))
			{
				this.posY = startY + step;
				Entity entity = this.findEntityBelow();
				if ((entity != null))
				{
					this.standOn(entity);
					return;
				}
				else if ((step == deltaY))
				{
					return;
				}
			}
		}
	}

	public int clipHorizontal(int deltaX, int deltaY)
	{
		// Probes a third of the frame width to each side of posX.
		int leftX = this.posX - this.getFrameWidth() / 3;
		int rightX = this.posX + this.getFrameWidth() / 3;
		int tileWidth = GameController.tempScene.camera.getTileWidth();
		if ((deltaX > 0))
		{
			int currentCol = GameController.tempScene.camera.toTileX(rightX);
			if ((GameController.tempScene.camera.toTileX(rightX + deltaX) == currentCol))
			{
				if ((this.checkCollision(1, rightX + deltaX, this.posY)))
				{
					return deltaX;
				}
				else
				{
					this.onBlocked();
					return 0;
				}
			}
			else
			{
				// When the move crosses a column, the probe walks the tile boundaries: step starts
				// at the distance to the next boundary, each probe lands half a tile past it, and
				// y is interpolated by step*deltaY/deltaX. Example: tile 16, rightX 100, deltaX 30
				// gives probes at 120 and 136, and 30 is returned.
				int step = tileWidth - rightX % tileWidth;
				for (; step < deltaX; step += Math.min(tileWidth, deltaX - step))
				{
					if (!(this.checkCollision(1, rightX + step + (tileWidth >> 1), this.posY + step * deltaY / deltaX)))
					{
						this.onBlocked();
						return step;
					}
				}
				return step;
			}
		}
		else
		{
			int currentCol = GameController.tempScene.camera.toTileX(leftX);
			if ((GameController.tempScene.camera.toTileX(leftX + deltaX) == currentCol))
			{
				if ((this.checkCollision(0, leftX + deltaX, this.posY)))
				{
					return deltaX;
				}
				else
				{
					this.onBlocked();
					return 0;
				}
			}
			else
			{
				// leftX % tileWidth is the distance back to the current column's left boundary.
				// deltaX cannot be 0 here, because a zero move stays in the same column.
				int step = leftX % tileWidth;
				for (; step < -deltaX; step += Math.min(tileWidth, -deltaX - step))
				{
					if (!(this.checkCollision(0, leftX - step - (tileWidth >> 1), this.posY + step * deltaY / deltaX)))
					{
						this.onBlocked();
						return -step;
					}
				}
				return -step;
			}
		}
	}

	public int clipVertical(int deltaX, int deltaY)
	{
		int tileHeight = GameController.tempScene.camera.getTileHeight();
		if ((deltaY > 0))
		{
			// A downward move uses the feet at posY and mode 3, where floor tiles also stop the
			// move. An upward move uses the head and mode 2.
			int currentRow = GameController.tempScene.camera.toTileY(this.posY);
			if ((GameController.tempScene.camera.toTileY(this.posY + deltaY) == currentRow))
			{
				if ((this.checkCollision(3, this.posX, this.posY + deltaY)))
				{
					return deltaY;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				int step = tileHeight - this.posY % tileHeight;
				for (; step < deltaY; step += Math.min(tileHeight, deltaY - step))
				{
					if (!(this.checkCollision(3, this.posX + step * deltaX / deltaY, this.posY + step + (tileHeight >> 1))))
					{
						return step;
					}
				}
				// Because && binds tighter than ||, this matches level type 0 at difficulty 1 or
				// level type 3 at difficulty 3. Example: a step of 30 becomes 15.
				if (((GameScreen.levelType == 0 && GameScreen.difficulty == 1) || GameScreen.levelType == 3 && GameScreen.difficulty == 3))
				{
					if ((step > 20))
					{
						step >>= 1;
					}
				}
				return step;
			}
		}
		else
		{
			int headY = this.posY - this.getFrameHeight();
			int currentRow = GameController.tempScene.camera.toTileY(headY);
			if ((GameController.tempScene.camera.toTileY(headY + deltaY) == currentRow))
			{
				if ((this.checkCollision(2, this.posX, headY)))
				{
					return deltaY;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				// Uses the distance from headY back to its row's top boundary. The returned value
				// is negative, like deltaY.
				int step = headY % tileHeight;
				for (; step < -deltaY; step += Math.min(tileHeight, -deltaY - step))
				{
					if (!(this.checkCollision(2, this.posX + step * deltaX / deltaY, headY - step - (tileHeight >> 1))))
					{
						return -step;
					}
				}
				return -step;
			}
		}
	}

	// mode: 0 = left, 1 = right, 2 = up, 3 = down
	public boolean checkCollision(int mode, int x, int y)
	{
		switch (mode)
		{
			case 0:

			case 1:

				int tileHeight = GameController.tempScene.camera.getTileHeight();
				// Samples a column upward from y, one tile apart. Example: frame height 40 and
				// tile 16 give 3 samples, at y, y-16 and y-32.
				int yDistance = this.getFrameHeight() / tileHeight + 1;
				for (int j = 0; j < yDistance; j++)
				{
					if ((GameController.tempScene.camera.isSolidAt(x, y - (tileHeight * j))))
					{
						return false;
					}
				}
				return true;
			case 2:

				int inset = this.headInset();
				int tileWidth = GameController.tempScene.camera.getTileWidth();
				// If the inset reaches half the frame width, left becomes x and right becomes the
				// next tile boundary, so only the column at x is sampled.
				int left = x - (this.getFrameWidth() >> 1) + inset;
				int right = ((x + (this.getFrameWidth() >> 1) - inset) / tileWidth) * tileWidth + tileWidth;
				for (int i = left; i < right; i += tileWidth)
				{
					if (GameController.tempScene.camera.isSolidAt(i, y))
					{
						return false;
					}
				}
				return true;
			case 3:

				inset = this.footInset();
				tileWidth = GameController.tempScene.camera.getTileWidth();
				left = x - (this.getFrameWidth() >> 1) + inset;
				right = ((x + (this.getFrameWidth() >> 1) - inset) / tileWidth) * tileWidth + tileWidth;
				for (int i = left; i < right; i += tileWidth)
				{
					if (GameController.tempScene.camera.isSolidAt(i, y) || GameController.tempScene.camera.isFloorAt(i, y))
					{
						return false;
					}
				}
				return true;
		}
		return false;
	}

	// Horizontal inset for the upward check; wider inside one area of stage 2, room 0
	private int headInset()
	{
		// Applies only to the scene's player, in stage 2 variant 0, with posX in [270, 430) and
		// posY above 360.
		if ((this == GameController.tempScene.player && GameController.tempScene.camera.stageId == 2 && GameController.tempScene.camera.variant == 0 && GameController.tempScene.player.posX >= 270 && GameController.tempScene.player.posX < 430 && GameController.tempScene.player.posY > 360))
		{
			return this.getHalfWidth();
		}
		else
		{
			return 4;
		}
	}

	private int footInset()
	{
		// When half the frame width is under 36, left ends up beyond right and the downward probe
		// samples no tile.
		return 36;
	}

	public void clampToBounds()
	{
		// Example: minX 0 and frame width 32 keep posX at or above 16.
		int halfWidth = this.getFrameWidth() >> 1;
		if ((this.minX != -1) && (this.posX < this.minX + halfWidth))
		{
			this.posX = this.minX + halfWidth;
		}
		if ((this.maxX != -1) && (this.posX > this.maxX - halfWidth))
		{
			this.posX = this.maxX - halfWidth;
		}
	}

	public boolean checkEntityHit(Entity entity)
	{
		if (entity.isInteractive())
		{
			// Interactive entities are tested by image size, which is 0 by Entity's default.
			return this.sprite.hitTestCurrent(entity.getScreenX(), entity.getScreenY(), entity.getImageWidth(), entity.getImageHeight());
		}
		else
		{
			// Both current frames must be placed at screen coordinates before overlaps compares
			// them.
			this.sprite.getCurrent().setPosition(this.getScreenX(), this.getScreenY());
			entity.sprite.getCurrent().setPosition(entity.getScreenX(), entity.getScreenY());
			return this.sprite.getCurrent().overlaps(entity.sprite.getCurrent());
		}
	}
}
