/*
 * Keeps a static, global list of TileMap layers and the tile images they share. load clears
 * everything, reads a layer count and one byte offset per layer from a data file, and builds a
 * TileMap for each. It then slices the tile sheet using the tile size those maps wrote into
 * tileWidth and tileHeight. drawAll paints layers 0 up to currentLevel. offsetAll and offsetLevel
 * scroll layers by shifting each map's view origin.
 */
package com.d;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.main.GameController;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LevelManager {
	
	public static TileMap[] levels;
	public static int currentLevel = 0;
	public static int levelCount;
	public static Image[] tileImages;
	public static short tileWidth;
	public static short tileHeight;
	
	public static void load(String binds, int index, Image tile, String sprite, int spriteOffset, String map)
	{
		reset();
		DataReader reader = DataReader.load(binds, -1);
		index = reader.getOffset(index);
		short count = AppConfig.readShort(reader.getData(), index);
		index += 2;
		for (int i = 0; i < count; i++)
		{
			byte mapOffset = reader.getData()[index];
			index++;
			addLevel(new TileMap(sprite, spriteOffset, map, mapOffset));
		}
		// This must run after the maps are built, because reset leaves tileWidth and tileHeight at
		// -1 and only the TileMap constructor sets them.
		sliceTiles(tile);
	}
	
	/**
	 * Slices a loaded image and saves all of the tiles
	 */
	public static void sliceTiles(Image image)
	{
		if (image != null)
		{
			int columns = image.getWidth() / tileWidth;
			tileImages = new Image[(image.getWidth() / tileWidth) * (image.getHeight() / tileHeight)];
			for (int i = 0; i < tileImages.length; i++)
			{
				// Tiles are sliced row by row: a 144x72 sheet with 36x36 tiles has 4 columns, and
				// tile 5 starts at (36,36).
				int startX = (i % columns) * tileWidth;
				int startY = (i / columns) * tileHeight;
				tileImages[i] = Image.createImage(image, startX, startY, tileWidth, tileHeight, Sprite.TRANS_NONE);
			}
		}
	}
	
	public static void setCurrentLevel(int level)
	{
		currentLevel = level;
	}
	
	public static void addLevel(TileMap tile)
	{
		if (levels == null)
		{
			levels = new TileMap[1];
			levels[0] = tile;
			levelCount++;
		}
		else
		{
			// The array grows by exactly one slot per call, and the existing entries are copied
			// across.
			TileMap[] temp = new TileMap[levelCount + 1];
			System.arraycopy(levels, 0, temp, 0, levelCount);
			temp[levelCount] = tile;
			levelCount++;
			levels = temp;
		}
	}
	
	public static TileMap getLevel(int index)
	{
		return levels[index];
	}
	
	public static void reset()
	{
		if (tileImages != null)
		{
			for (int i = 0; i < tileImages.length; i++)
			{
				tileImages[i] = null;
			}
			tileImages = null;
		}
		// Each map's clear releases its sprites and tile set readers before the reference is
		// dropped.
		for (int i = 0; i < levelCount; i++)
		{
			levels[i].clear();
			levels[i] = null;
		}
		levels = null;
		levelCount = 0;
		tileWidth = -1;
		tileHeight = -1;
		tileImages = null;
	}
	
	public static void offsetAll(int x, int y)
	{
		for (int i = 0; i < levelCount; i++)
		{
			offsetLevel(i, x, y);
		}
	}
	
	public static void offsetLevel(int index, int x, int y)
	{
		getLevel(index).viewX += x;
		getLevel(index).viewY += y;
	}
	
	public static void drawAll(Graphics g)
	{
		for (int i = 0; i <= currentLevel; i++)
		{
			// Layers that the camera reports as handled through renderLayer are skipped. The bound
			// is inclusive, so currentLevel itself is also drawn.
			if (!GameController.tempScene.camera.renderLayer(g, i)){
			getLevel(i).draw(g);
		}
		}
	}
}
