/*
 * Keeps selection and scroll state for a grid of rows and columns and paints the visible rows
 * through a ProgressListener. Callers set the grid, bounds, column weights and visible count, then
 * move the selection with selectNext, selectPrev or setSelectedIndex. Each of these adjusts
 * scrollOffset so the selection stays in the visible window. paintItems then lays cells out left
 * to right and rows top to bottom from that state. itemCount starts equal to the row count but can
 * be set separately.
 */
package app.moregame;

public class ScrollList {
    /**
     * Passed to the renderer unchanged with every cell.
     */
    private int mode = -1;
    private int columnCount = 0;
    private int rowCount = 0;
    private int[] columnWeights = null;
    private int[] cellValues = null;
    private ProgressListener renderer = null;
    private int originX;
    private int originY;
    private int width;
    private int height;
    public int scrollOffset = 0;
    private int visibleCount = 1;
    public int selectedIndex = 0;
    private int itemCount = 0;
    /**
     * Height of the selected row in tenths of the normal row height. With 10 the row is not
     * enlarged; with 15 a 26-pixel row becomes 39 pixels.
     */
    private int focusScale = 10;
    public static int defaultItemHeight = 26;

    public ScrollList(int mode, int rows, int columns, ProgressListener renderer) {
        this.renderer = renderer;
        // setGridSize runs first, and setMode then resets both the selection and the scroll
        // position.
        this.setGridSize(rows, columns);
        this.setMode(mode);
    }

    public void resetScroll() {
        this.scrollOffset = 0;
        this.selectedIndex = 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.resetScroll();
    }

    public void setGridSize(int rows, int columns) {
        this.columnCount = columns;
        this.rowCount = rows;
        // Reallocating drops any earlier values. Cells are indexed row * columns + column.
        this.cellValues = new int[rows * columns];
        this.columnWeights = new int[columns];
        this.scrollOffset = 0;

        for(int column = 0; column < this.columnCount; ++column) {
            // Integer division can leave part of the width unused: 3 columns get 33 percent each,
            // so 1 percent is empty.
            this.columnWeights[column] = 100 / this.columnCount;
        }

        // Resizing also resets itemCount and focusScale, so any custom values must be set again
        // afterwards.
        this.itemCount = rows;
        this.focusScale = 10;
    }

    public void setFocusScale(int focusScale) {
        this.focusScale = focusScale;
    }

    public void setBounds(int originX, int originY, int width, int height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    // weights are percentages of the list width; values outside 1..100 are ignored
    public void setColumnWeight(int column, int weight) {
        if (weight > 0 && weight <= 100) {
            this.columnWeights[column] = weight;
            return;
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void paintItems() {
        int itemHeight = defaultItemHeight;
        if (this.visibleCount > 1) {
        }

        // Example: the default height 26 with focusScale 15 gives 26*15/10 = 39 pixels.
        int focusedHeight = itemHeight * this.focusScale / 10;
        int y = this.originY;

        // Draws at most visibleCount rows starting at scrollOffset, and stops early at itemCount.
        for(int row = this.scrollOffset; row < this.itemCount && row < this.visibleCount + this.scrollOffset; ++row) {
            int x = this.originX;

            for(int column = 0; column < this.columnCount; ++column) {
                // Cell width is weight * width / 100; for example, weight 50 in a 240-pixel list
                // gives 120.
                this.renderer.drawCell(x, y, this.columnWeights[column] * this.width / 100, row == this.selectedIndex ? focusedHeight : itemHeight, row, column, this.selectedIndex == row, this.mode, this.cellValues[row * this.columnCount + column]);
                x += this.columnWeights[column] * this.width / 100;
            }

            // The taller selected row pushes every row below it down by the extra height.
            y += row == this.selectedIndex ? focusedHeight : itemHeight;
        }

    }

    public void selectNext(boolean wrap) {
        this.selectedIndex = nextIndex(this.selectedIndex, this.itemCount, wrap);
        this.ensureSelectionVisible();
    }

    public void selectPrev(boolean wrap) {
        this.selectedIndex = prevIndex(this.selectedIndex, this.itemCount, wrap);
        this.ensureSelectionVisible();
    }

    /**
     * At the end the index wraps to 0 or stays on the last item. Example: index 4, count 5 gives 0
     * with wrap and 4 without. With count 0 and no wrap it returns -1.
     */
    public static int nextIndex(int index, int count, boolean wrap) {
        if (++index >= count) {
            index = wrap ? 0 : count - 1;
        }

        return index;
    }

    /**
     * Example: index 0, count 5 gives 4 with wrap and 0 without.
     */
    public static int prevIndex(int index, int count, boolean wrap) {
        if (--index < 0) {
            index = wrap ? count - 1 : 0;
        }

        return index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Clamps the index into 0..itemCount-1. With itemCount 0 the second clamp leaves it at -1.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

        if (this.selectedIndex >= this.itemCount) {
            this.selectedIndex = this.itemCount - 1;
        }

        // Example: visibleCount 5, itemCount 10, selection 8. The offset starts at 8, the middle
        // rule moves it to 6, and the end rule moves it to 5, so rows 5 to 9 are shown.
        this.scrollOffset = this.selectedIndex;

        // scroll back so the selection sits near the middle without leaving empty rows at the end
        while(this.scrollOffset > 0 && (this.selectedIndex - this.scrollOffset < this.visibleCount / 2 || this.scrollOffset + this.visibleCount > this.itemCount)) {
            --this.scrollOffset;
        }

    }

    /**
     * Scrolls by the least amount needed. Example: visibleCount 5, offset 0, selection 5 gives
     * offset 1.
     */
    private void ensureSelectionVisible() {
        if (this.selectedIndex >= this.scrollOffset + this.visibleCount) {
            this.scrollOffset = this.selectedIndex - this.visibleCount + 1;
        }

        if (this.selectedIndex < this.scrollOffset) {
            this.scrollOffset = this.selectedIndex;
        }

    }

    public boolean canScrollUp() {
        return this.scrollOffset > 0;
    }

    /**
     * True while some rows lie below the visible window.
     */
    public boolean canScrollDown() {
        return this.scrollOffset + this.visibleCount < this.itemCount;
    }
}
