package com.base.ui;

import com.engine.core.AppConfig;

/**
 * A scrolling text box. It holds a text, wraps it by pixel width in AppConfig.font
 * and keeps the first visible line; ScreenPainter draws it.
 * (Not the scene base class app.screen.Screen.)
 */
public class Screen {
    private String text = "";
    private String[] lines = new String[0];
    /**
     * -1 marks the lines as stale: getLines re-wraps whenever this differs from width.
     */
    private int wrappedWidth = -1;
    private int width = AppConfig.screenWidth - 10;
    private int height = AppConfig.screenHeight - 40;
    private int color = 0;
    private int lineSpacing = 2;
    private int firstLine = 0;

    /** Sets the text; a new text is re-wrapped and scrolled back to its top, the same text keeps its place. */
    public void setText(String text) {
        // Null is stored as the empty string, so equals below and wrapping never see null.
        if (text == null) {
            text = "";
        }
        // Only a changed text resets the scroll, so setting the same text every frame keeps the
        // reader's place.
        if (!text.equals(this.text)) {
            this.text = text;
            this.wrappedWidth = -1;
            this.firstLine = 0;
        }
    }

    public String getText() {
        return this.text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    /** Sets the size of the box in pixels (the text is wrapped to width, height bounds the visible lines). */
    public void setSize(int width, int height) {
        // Only a width change forces a re-wrap; a height change only alters how many lines show.
        if (width != this.width) {
            this.wrappedWidth = -1;
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** Extra pixels between two lines, used by ScreenPainter.drawScreenAt. */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    /** Sets the size and returns all the lines of the text wrapped to width. */
    public String[] wrap(int width, int height) {
        this.setSize(width, height);
        return this.getLines();
    }

    /** All the lines of the text wrapped to the box width. */
    public String[] getLines() {
        // Wrapping is lazy and runs once per width, not once per call.
        if (this.wrappedWidth != this.width) {
            this.lines = ScreenPainter.wrapLines(this.text, "\n", this.width);
            this.wrappedWidth = this.width;
            // A re-wrap can leave fewer lines than before, so a first line past the end goes back
            // to the top.
            if (this.firstLine >= this.lines.length) {
                this.firstLine = 0;
            }
        }
        return this.lines;
    }

    public int getFirstLine() {
        return this.firstLine;
    }

    /** How many lines fit in the box height when lines are lineGap pixels apart. */
    public int getVisibleLines(int lineGap) {
        int pitch = ScreenPainter.getFont().getHeight() + lineGap;
        // The last line needs no gap after it, hence height + lineGap. Example: font 16, gap 2,
        // height 280 gives pitch 18 and (280 + 2) / 18 = 15 lines. The guard avoids dividing by
        // zero.
        int count = (this.height + lineGap) / (pitch > 0 ? pitch : 1);
        return count < 1 ? 1 : count;
    }

    /**
     * Scrolls on the up (2 / UP) and down (8 / DOWN) keys and tells whether the end of the text is shown.
     *
     * @param wrap    scrolling past an end jumps to the other end
     * @param lineGap pixels between lines as drawn (gives the number of visible lines)
     * @param byPage  scroll a whole page instead of step lines
     * @param step    lines per key press
     * @return true when the last line of the text is visible
     */
    public boolean checkScroll(boolean wrap, int lineGap, boolean byPage, int step) {
        int total = this.getLines().length;
        int visible = this.getVisibleLines(lineGap);
        // Highest first line that still fills the box: 20 lines with 15 visible gives 5. Text that
        // fits gives 0.
        int last = total > visible ? total - visible : 0;
        int amount = byPage ? visible : (step > 0 ? step : 1);
        // Masks 4 and 256 are keys 2 and 8 (1 << 2, 1 << 8 in toMask); 1024 and 2048 are UP and
        // DOWN.
        if (AppConfig.isPressed(4) || AppConfig.isPressed(1024)) {
            if (this.firstLine > 0) {
                this.firstLine = this.firstLine > amount ? this.firstLine - amount : 0;
            } else if (wrap) {
                this.firstLine = last;
            }
        } else if (AppConfig.isPressed(256) || AppConfig.isPressed(2048)) {
            if (this.firstLine < last) {
                this.firstLine = this.firstLine + amount < last ? this.firstLine + amount : last;
            } else if (wrap) {
                this.firstLine = 0;
            }
        }
        // A height change since the last scroll can leave firstLine past last; this clamps it
        // back.
        if (this.firstLine > last) {
            this.firstLine = last;
        }
        // Also true when the whole text fits, since last is then 0.
        return this.firstLine >= last;
    }
}
