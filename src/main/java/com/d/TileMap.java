/*
 * Parses one map record from a binary data source and renders it. The constructor reads, in order:
 * tile set names, tile size (written into LevelManager's shared statics), map size, per-cell tile
 * indices, sprite records stored field by field, a per-cell collision map, and object records. It
 * sets a bit in flags for each part. While reading the collision map it gathers path cells and the
 * player start, then pairs path cells into the shared allSegments list. draw paints the tiles in
 * view and then the sprites that isSpriteHidden does not cull, both offset by viewX and viewY.
 */
package com.d;

import game.screen.StageView;
import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.zaldarel.AnimatedSprite;
import com.landerex.Collision;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class TileMap {
	// //////////////////////////////////////////////////////////////////////////////////////////////////Tiles
	// Data
	public DataReader[] tileSets;
	public int objectCount;
	public int[] objectIds;
	public short[] objectX;
	public short[] objectY;
	public byte[][] objectData;
	public byte[][] objectParams;
	/**
	 * Row-major, one byte per cell, stored 1-based so that 0 marks an empty cell; drawTiles
	 * subtracts 1.
	 */
	public byte[] tileIndices;
	/**
	 * Row-major, one byte per cell, read by getTile: 4 marks a path cell, 1 the player start, and
	 * a negative value hides any sprite standing on it.
	 */
	public byte[] collisionMap;
	public short mapWidth;
	public short mapHeight;
	public int viewWidth;
	public int viewHeight;
	public int viewX;
	public int viewY;
	/**
	 * Bit 0 means tiles were loaded, bit 1 that the map has sprites, bit 2 that sprite data was
	 * read, and bit 3 that the map has objects. hasFlag tests these by bit number.
	 */
	public int flags = 0x00;

	// //////////////////////////////////////////////////////////////////////////////////////////////////Sprites
	// Data
	public int spriteCount;
	public MapSprite[] sprites;
	/**
	 * This list is static, so every TileMap shares it, and it is filled only by the first map that
	 * pairs any path cells.
	 */
	public static Vector allSegments = new Vector();
	public Vector pathPoints = new Vector();

	// Common
	public int pixelWidth;
	public int pixelHeight;

	/**
	 * Releases each sprite and tile set reader, then drops the data arrays so they can be
	 * collected.
	 */
	public void clear() {
		// Sprites
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].release();
			sprites[i] = null;
		}
		// Tiles
		if (tileSets != null) {
			for (int i = 0; i < tileSets.length; i++) {
				tileSets[i].release();
				tileSets[i] = null;
			}
		}
		sprites = null;
		tileSets = null;
		objectIds = null;
		objectX = null;
		objectY = null;
		objectData = null;
		objectParams = null;
		tileIndices = null;
		collisionMap = null;
	}

	public TileMap(String spriteFile, int spriteOffset, String mapFile, int index) {
		// Loads both files by name; a null sprite file is passed on as a null sprite source.
		this((spriteFile == null) ? null : DataReader.load(spriteFile, -1),
				spriteOffset, DataReader.load(mapFile, -1), index);
	}

	/**
	 * Reads the map stored in mapSource at the given offset. Animated sprites
	 * are loaded from spriteSource at spriteOffset.
	 **/
	public TileMap(DataReader spriteSource, int spriteOffset,
			DataReader mapSource, int offset) {
		// Any exception stops parsing silently: fields read before it keep their values and the
		// rest keep their defaults.
		try {
			// Read the tileset data

			short setCount = 0;
			// offset is a record index, and getOffset turns it into the byte position where that
			// record starts.
			int pointer = mapSource.getOffset(offset);
			setCount = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;

			if (setCount > 0) {
				// There is at least one tileset present
				tileSets = new DataReader[setCount];
				for (int i = 0; i < setCount; i++) {
					// Each tile set name is a 2-byte length followed by that many UTF-8 bytes, and
					// names the data file to load.
					short nameLength = AppConfig.readShort(mapSource.getData(), pointer);
					pointer += 2;
					byte[] name_bytes = new byte[nameLength];
					System.arraycopy(mapSource.getData(), pointer, name_bytes,
							0, nameLength);
					pointer += nameLength;
					String name = new String(name_bytes, "UTF-8");
					tileSets[i] = DataReader.load(name, -1);
				}
			} else {
				tileSets = null;
			}

			// Read the tile width/height
			LevelManager.tileWidth = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;
			LevelManager.tileHeight = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;
			// Read the map width/height
			mapWidth = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;

			mapHeight = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;

			// Map size in pixels
			pixelWidth = mapWidth * LevelManager.tileWidth;
			// Example: 20 columns of 36-pixel tiles gives a width of 720.
			pixelHeight = mapHeight * LevelManager.tileHeight;

			// Tile indices
			tileIndices = new byte[mapWidth * mapHeight];
			// The tile bit is set as soon as the array exists, before any index is read.
			flags |= 1;

			// Collision map
			collisionMap = new byte[mapWidth * mapHeight];

			for (int i = 0; i < (mapWidth * mapHeight); i++) {
				tileIndices[i] = mapSource.getData()[pointer++];
			}

			// Default view
			setView(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);

			// Load the sprites info
			spriteCount = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;
			if (spriteCount > 0)
				flags |= 2;

			sprites = new MapSprite[spriteCount];
			for (int i = 0; i < spriteCount; i++) {
				byte spriteType = mapSource.getData()[pointer++];
				byte tileSetIndex = mapSource.getData()[pointer++];
				// A positive type selects animated sprite spriteType-1. Zero or negative types are
				// static frames numbered Math.abs(spriteType+1), so 0 gives frame 1, -1 frame 0
				// and -3 frame 2.
				if (spriteType > 0)
					sprites[i] = new MapSprite(AnimatedSprite.load(spriteSource, spriteType - 1, spriteOffset), this);
				else
					sprites[i] = new MapSprite(Math.abs(spriteType + 1), tileSetIndex, this);

			}
			// Sprite x positions
			for (int i = 0; i < spriteCount; i++) {
				// Each sprite field is stored as one block covering all sprites, so positions,
				// flags and anchors are read in separate passes.
				sprites[i].setX(AppConfig.readShort(mapSource.getData(), pointer));
				pointer += 2;
			}

			// Sprite y positions
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].setY(AppConfig.readShort(mapSource.getData(), pointer));
				pointer += 2;
			}

			// Draw flags
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].setDrawFlags(mapSource.getData()[pointer++]);
				// Bounds can be computed here because the earlier passes have already set x and y.
				sprites[i].updateBounds();
			}

			// anchorX
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].setAnchorX(mapSource.getData()[pointer++]);
			}

			// anchory
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].setAnchorY(mapSource.getData()[pointer++]);
			}
			flags |= 4;
			// Collision map; cells of value 4 are collected as path points

			for (int i = 0; i < (mapWidth * mapHeight); i++) {
				collisionMap[i] = mapSource.getData()[pointer++];
				// Cells are row-major: with mapWidth 20, cell 47 is column 7, row 2.
				if (collisionMap[i] == 4) {
					GridPoint point_coll = new GridPoint(i % mapWidth, i
							/ mapWidth);
					pathPoints.addElement(point_coll);
				} else if (collisionMap[i] == 1) {
					// The player start is the cell's top-left corner at 36 pixels per cell; if
					// several cells hold 1, the last one read wins.
					StageView.playerStartX = i % mapWidth * 36;
					StageView.playerStartY = (i / mapWidth) * 36;
				}
			}
			// This runs only while the shared list is empty, so later maps keep the segments of
			// the first map that produced any.
			if (allSegments.size() == 0) {
				// Pair the first path point with the closest point far enough
				// away, then start over with the remaining points
				int i = 0, j = i + 1;
				// Each pass pairs the first remaining point with a partner and removes both. It
				// stops when fewer than two points remain, so an odd point stays unpaired.
				while (i + 1 < pathPoints.size()) {

					int dx = 0, dy = 0;
					GridPoint point_1 = (GridPoint) pathPoints.elementAt(i), point_2 = (GridPoint) pathPoints
							.elementAt(j), temp = null;

					dx = Math.abs(point_1.x - point_2.x);
					int index = j;
					dy = Math.abs(point_1.y - point_2.y);
					for (int k = i + 1; k < pathPoints.size(); k++) {
						temp = (GridPoint) pathPoints.elementAt(k);
						int dx1 = Math.abs(point_1.x - temp.x), dy1 = Math
								.abs(point_1.y - temp.y);
						// A later point replaces the candidate only if it is strictly closer by
						// Manhattan distance and lies more than 4 columns and more than 1 row
						// away. Example: with A(0,0), B(9,9) and C(6,3), B starts at distance 18
						// and C qualifies at 9, so A pairs with C and B is left alone.
						if ((dx + dy > dx1 + dy1) && dx1 > 4 && dy1 > 1) {
							index = k;
							dx = dx1;
							dy = dy1;
						}
					}
					temp = (GridPoint) pathPoints.elementAt(index);
					// The point with the smaller x goes first, which keeps PathSegment's width
					// positive.
					if (point_1.x < temp.x)
						allSegments.addElement(new PathSegment(point_1.x,
								point_1.y, temp.x, temp.y));
					else
						allSegments.addElement(new PathSegment(temp.x,
								temp.y, point_1.x, point_1.y));
					// removeElement matches with equals, which GridPoint leaves as identity, so
					// exactly these two objects are removed.
					pathPoints.removeElement(point_1);
					pathPoints.removeElement(temp);
					i = 0;
					j = i + 1;

				}
			}
			objectCount = AppConfig.readShort(mapSource.getData(), pointer);
			pointer += 2;

			if (objectCount > 0)
				flags |= 8;

			// Object IDs

			objectIds = new int[objectCount];

			// Object x positions

			objectX = new short[objectCount];

			// Object y positions

			objectY = new short[objectCount];

			// Object data

			objectData = new byte[objectCount][];

			// Object parameters

			objectParams = new byte[objectCount][];

			for (int f = 0; f < objectCount; f++) {

				// Object ID

				short stringLength = AppConfig.readShort(mapSource.getData(), pointer);
				pointer += 2;
				byte[] name_bytes = new byte[stringLength];
				System.arraycopy(mapSource.getData(), pointer, name_bytes, 0,
						stringLength);
				pointer += stringLength;
				String id_string = "";

				try {
					id_string = new String(name_bytes, "UTF-8");
					int asterisk_pos = id_string.indexOf("*");
					if (asterisk_pos != -1) {
						String value = id_string.substring(asterisk_pos,
								id_string.length());
						int curValue = Integer.parseInt(value);
					} else {
						objectIds[f] = Integer.parseInt(id_string);

					}
				} catch (Exception e) {
					objectIds[f] = -1;
				}
				// X
				objectX[f] = AppConfig.readShort(mapSource.getData(), pointer);
				pointer += 2;
				// Y
				objectY[f] = AppConfig.readShort(mapSource.getData(), pointer);
				pointer += 2;

				// Read the object data and parameters
				short dataLength = AppConfig.readShort(mapSource.getData(), pointer);
				pointer += 2;
				objectData[f] = new byte[dataLength];
				objectParams[f] = new byte[dataLength];
				for (int d = 0; d < dataLength; d++) {
					objectData[f][d] = mapSource.getData()[pointer++];
					objectParams[f][d] = mapSource.getData()[pointer++];
				}
			}
		} catch (Exception e) {

		}

	}

	public int getSpriteX(int spriteIndex) {
		return sprites[spriteIndex].getScreenX();
	}

	public int getSpriteY(int spriteIndex) {
		return sprites[spriteIndex].getScreenY();
	}

	/**
	 * Works in screen coordinates, with the sprite box spanning x±width/2 across and y-height to y
	 * down. The four nested checks pass each corner in turn to Collision.pointInRect with the view
	 * rectangle, and the first one that reports true makes the sprite visible. If none does, the
	 * sprite still counts as visible when it straddles the view, for example wider than viewWidth
	 * with its top or bottom inside the view height. Otherwise it is hidden.
	 */
	public boolean isSpriteHidden(int spriteIndex) {
		if (!Collision.pointInRect(getSpriteX(spriteIndex)
				- sprites[spriteIndex].getWidth() / 2, getSpriteY(spriteIndex)
				- sprites[spriteIndex].getHeight(), 0, 0, viewWidth,
				viewHeight)) {
			if (!Collision.pointInRect(getSpriteX(spriteIndex)
					+ sprites[spriteIndex].getWidth() / 2, getSpriteY(spriteIndex)
					- sprites[spriteIndex].getHeight(), 0, 0, viewWidth,
					viewHeight)) {
				if (!Collision.pointInRect(getSpriteX(spriteIndex)
						+ sprites[spriteIndex].getWidth() / 2, getSpriteY(spriteIndex),
						0, 0, viewWidth, viewHeight)) {
					if (!Collision.pointInRect(getSpriteX(spriteIndex)
							- sprites[spriteIndex].getWidth() / 2, getSpriteY(spriteIndex),
							0, 0, viewWidth, viewHeight)) {
						if ((getSpriteX(spriteIndex)
								- sprites[spriteIndex].getWidth() / 2) >= 0
								&& (getSpriteX(spriteIndex)
										- sprites[spriteIndex].getWidth() / 2) <= viewWidth
								&& getSpriteY(spriteIndex) >= viewHeight
								&& getSpriteY(spriteIndex)
										- sprites[spriteIndex].getHeight() <= 0) {
							return false;

						} else if ((getSpriteX(spriteIndex) + sprites[spriteIndex]
								.getWidth() / 2) >= 0
								&& (getSpriteX(spriteIndex) + sprites[spriteIndex]
										.getWidth() / 2) <= viewWidth
								&& getSpriteY(spriteIndex) >= viewHeight
								&& getSpriteY(spriteIndex)
										- sprites[spriteIndex].getHeight() <= 0) {
							return false;

						} else if ((getSpriteX(spriteIndex)
								- sprites[spriteIndex].getWidth() / 2) <= 0
								&& (getSpriteX(spriteIndex) + sprites[spriteIndex]
										.getWidth() / 2) >= viewWidth
								&& getSpriteY(spriteIndex) <= viewHeight
								&& getSpriteY(spriteIndex) >= 0) {
							return false;

						} else if ((getSpriteX(spriteIndex)
								- sprites[spriteIndex].getWidth() / 2) <= 0
								&& (getSpriteX(spriteIndex) + sprites[spriteIndex]
										.getWidth() / 2) >= viewWidth
								&& (getSpriteY(spriteIndex) - sprites[spriteIndex]
										.getHeight()) <= viewHeight
								&& (getSpriteY(spriteIndex) - sprites[spriteIndex]
										.getHeight()) >= 0) {
							return false;
						} else if ((getSpriteX(spriteIndex)
								- sprites[spriteIndex].getWidth() / 2) <= 0
								&& (getSpriteX(spriteIndex) + sprites[spriteIndex]
										.getWidth() / 2) >= viewWidth
								&& getSpriteY(spriteIndex) >= viewHeight
								&& getSpriteY(spriteIndex)
										- sprites[spriteIndex].getHeight() <= 0) {
							return false;
						} else
							return true;

					}

				}

			}

		}
		return false;

	}

	/**
	 * Sets the view-port position and size.
	 */
	public void setView(int x, int y, int width, int height) {
		viewX = x;
		viewY = y;
		setViewSize(width, height);
	}

	/**
	 * This method sets the size of the view-port used for rendering.
	 */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** Returns current map pixel width */
	public int getPixelWidth() {
		return pixelWidth;
	}

	/** Returns current map pixel height */
	public int getPixelHeight() {
		return pixelHeight;
	}

	/** Convert x pixel value to x cell value */
	public int toTileX(int pixelX) {
		// Integer division truncates toward zero and the result is then clamped: with 36-pixel
		// tiles and mapWidth 20, -40 gives -1 and then 0, and 800 gives 22 and then 19.
		int tileX = pixelX / LevelManager.tileWidth;
		if (tileX < 0)
			tileX = 0;
		if (tileX >= mapWidth)
			tileX = mapWidth - 1;
		return tileX;
	}

	/** Convert y pixel value to y cell value */
	public int toTileY(int pixelY) {
		int tileY = pixelY / LevelManager.tileHeight;
		if (tileY < 0)
			tileY = 0;
		if (tileY >= mapHeight)
			tileY = mapHeight - 1;
		return tileY;
	}

	/**
	 * This method returns the state of a particular cell in the tile map
	 **/
	public byte getTile(int cellX, int cellY) {
		// There is no bounds check; callers pass cells already clamped by toTileX and toTileY.
		return collisionMap[cellY * mapWidth + cellX];
	}

	public boolean hasFlag(int flagIndex) {
		// << binds tighter than &, so this tests bit flagIndex: hasFlag(1) checks the value 2.
		return (flags & 1 << flagIndex) != 0;
	}

	// DRAWING CODE
	private void drawTile(Graphics g, int index, int x, int y) {
		// -1 comes from a stored tile index of 0, which marks an empty cell.
		if (index == -1)
			return;
		g.drawImage(LevelManager.tileImages[index], x, y, Graphics.TOP | Graphics.LEFT);

	}

	public void drawTiles(Graphics g) {
		if (hasFlag(0)) {

			// Constrain the view-port to be positive

			int vx = viewX < 0 ? 0 : viewX;
			int vy = viewY < 0 ? 0 : viewY;

			int startCol = vx / LevelManager.tileWidth;
			int startRow = vy / LevelManager.tileHeight;
			// Two extra columns and rows cover partly visible tiles at both edges: a 240-pixel
			// view with 36-pixel tiles draws 8 columns.
			int colCount = viewWidth / LevelManager.tileWidth + 2;
			int rowCount = viewHeight / LevelManager.tileHeight + 2;

			for (int i = startCol; i < Math
					.min(mapWidth, startCol + colCount); i++) {
				for (int j = startRow; j < Math.min(mapHeight,
						startRow + rowCount); j++) {

					int index = mapWidth * j + i;
					int drawX = LevelManager.tileWidth * i - viewX;
					int drawY = LevelManager.tileHeight * j - viewY;
					drawTile(g, tileIndices[index] - 1, drawX, drawY);

				}
			}

		} 

	}

	public void drawSprites(Graphics g) {
		boolean visible;
		if (hasFlag(1)) {
			for (int i = 0; i < spriteCount; i++) {
				visible = !isSpriteHidden(i);

				// Drawing also advances animated sprites, so culled sprites pause.
				if (visible)
					sprites[i].draw(g);
			}
		} 
	
	}

	

	public void draw(Graphics g) {
		// Tiles are drawn first so that sprites are painted over them.
		drawTiles(g);
		drawSprites(g);
	}
}
