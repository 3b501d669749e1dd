package app.moregame;

/**
 * Draws one cell of a ScrollList.
 */
public interface ProgressListener {
    /**
     * x, y, width and height give the cell's pixel box; row and column give its place.
     */
    void drawCell(int x, int y, int width, int height, int row, int column, boolean selected, int mode, int value);
}
