package com.base.ui;

import com.engine.core.AppConfig;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a text box (com.base.ui.Screen) into AppConfig.graphics, and lays text out in lines.
 */
public class ScreenPainter {

    /**
     * Draws the visible lines of box, from its first visible line.
     *
     * @param anchor       text anchor of every line (0 = TOP|LEFT); x is the box's left, centre or right edge to match
     * @param lineGap      pixels between two lines
     * @param outlineColor outline drawn round the letters when it differs from the box colour
     * @param scrollBar    non-zero: draw a scroll bar right of the box when the text is longer than the box
     */
    public void drawScreen(Screen box, int x, int y, int anchor, int lineGap, int outlineColor, int scrollBar) {
        Graphics g = AppConfig.graphics;
        if (box == null || g == null) {
            return;
        }
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        Font font = getFont();
        String[] lines = box.getLines();
        int visible = box.getVisibleLines(lineGap);
        int first = box.getFirstLine();
        int pitch = font.getHeight() + lineGap;
        int color = box.getColor();
        g.setFont(font);
        int lineY = y;
        for (int i = first; i < lines.length && i < first + visible; ++i) {
            if (outlineColor != color) {
                g.setColor(outlineColor);
                g.drawString(lines[i], x - 1, lineY, anchor);
                g.drawString(lines[i], x + 1, lineY, anchor);
                g.drawString(lines[i], x, lineY - 1, anchor);
                g.drawString(lines[i], x, lineY + 1, anchor);
            }
            g.setColor(color);
            g.drawString(lines[i], x, lineY, anchor);
            lineY += pitch;
        }
        if (scrollBar != 0 && lines.length > visible) {
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left = x - box.getWidth() / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left = x - box.getWidth();
            }
            int barX = left + box.getWidth() + 1;
            int barHeight = visible * pitch - lineGap;
            g.setColor(color);
            g.drawLine(barX + 1, y, barX + 1, y + barHeight);
            g.fillRect(barX, y + first * barHeight / lines.length, 3, visible * barHeight / lines.length);
        }
    }

    /** Draws box at x, y with its own colour and line spacing, and a scroll bar when needed. */
    public void drawScreenAt(Screen box, int x, int y, int anchor) {
        if (box == null) {
            return;
        }
        this.drawScreen(box, x, y, anchor, box.getLineSpacing(), box.getColor(), 1);
    }

    /** AppConfig.font, or the default font before the engine set one. */
    public static Font getFont() {
        return AppConfig.font != null ? AppConfig.font : Font.getDefaultFont();
    }

    /** Splits text at every sep (e.g. "|#|"); empty pieces are dropped, null gives no lines. */
    public static String[] splitLines(String text, String sep) {
        Vector out = new Vector();
        if (text != null) {
            if (sep == null || sep.length() == 0) {
                if (text.length() > 0) {
                    out.addElement(text);
                }
            } else {
                int start = 0;
                while (start <= text.length()) {
                    int end = text.indexOf(sep, start);
                    if (end < 0) {
                        end = text.length();
                    }
                    if (end > start) {
                        out.addElement(text.substring(start, end));
                    }
                    start = end + sep.length();
                }
            }
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    /**
     * Breaks text at every nl, and wraps each piece so that no line is wider than width pixels
     * in AppConfig.font. Words of Latin letters or digits are kept whole where a space allows.
     */
    public static String[] wrapLines(String text, String nl, int width) {
        Vector out = new Vector();
        if (text != null) {
            Font font = getFont();
            int start = 0;
            while (true) {
                int end = (nl == null || nl.length() == 0) ? -1 : text.indexOf(nl, start);
                wrapPiece(end < 0 ? text.substring(start) : text.substring(start, end), font, width, out);
                if (end < 0) {
                    break;
                }
                start = end + nl.length();
            }
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    private static void wrapPiece(String piece, Font font, int width, Vector out) {
        int length = piece.length();
        if (length == 0) {
            out.addElement("");
            return;
        }
        int lineStart = 0;
        while (lineStart < length) {
            int lineWidth = 0;
            int lastSpace = -1;
            int i = lineStart;
            while (i < length) {
                char c = piece.charAt(i);
                int charWidth = font.charWidth(c);
                if (lineWidth + charWidth > width && i > lineStart) {
                    break;
                }
                if (c == ' ') {
                    lastSpace = i;
                }
                lineWidth += charWidth;
                ++i;
            }
            int lineEnd = i;
            int next = i;
            if (i < length) {
                if (piece.charAt(i) == ' ') {
                    next = i + 1;
                } else if (isWordChar(piece.charAt(i)) && isWordChar(piece.charAt(i - 1)) && lastSpace > lineStart) {
                    lineEnd = lastSpace;
                    next = lastSpace + 1;
                }
            }
            while (lineEnd > lineStart + 1 && piece.charAt(lineEnd - 1) == ' ') {
                --lineEnd;
            }
            out.addElement(piece.substring(lineStart, lineEnd));
            lineStart = next;
        }
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
