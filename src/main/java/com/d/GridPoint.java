/*
 * Mutable pair of integer grid coordinates: column x and row y.
 */
package com.d;

class GridPoint {

	int x, y;

	public GridPoint(int xPos, int yPos) {
		x = xPos;
		y = yPos;
	}
}
