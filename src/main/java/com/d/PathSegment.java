/*
 * Turns two grid cells into a pixel box of 36-pixel cells. It records whether the path rises
 * (direction 0) or falls (direction 1), and stores the integer width-to-height ratio.
 */
package com.d;

public class PathSegment {

	public int x0, y0, x1, y1;
	public int direction = 0;
	public int endX, endY;
	public int ratio = 0;
	public int width, height;

	public PathSegment(int mapX, int mapY, int mapX1, int mapY1) {
		int tileSize = 36;
		// Equal rows count as rising.
		if (mapY >= mapY1) {
			direction = 0;
			x0 = mapX * tileSize;
			y0 = (mapY + 1) * tileSize;
			x1 = (mapX1 + 1) * tileSize;
			y1 = mapY1 * tileSize;
			endX = x1;
			endY = y0;
			width = x1 - x0;
			height = y0 - y1;
			ratio = width / height;

		} else {
			direction = 1;
			x0 = mapX * tileSize;
			y0 = mapY * tileSize;
			x1 = (mapX1 + 1) * tileSize;
			y1 = (mapY1 + 1) * tileSize;
			endX = x0;
			endY = y1;
			width = x1 - x0;
			height = y1 - y0;
			ratio = width / height;
		}
	}

}
