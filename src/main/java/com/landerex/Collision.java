/*
 * Provides static helpers for hit tests, index stepping, transform composition through a lookup
 * table, and drawing digit strips and screen fills. Screen size comes from AppConfig.
 */
package com.landerex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.engine.core.AppConfig;

/**
 * 碰撞与绘图小工具
 */
public class Collision {
    /** 变换合成表：行 = 格子的变换，列 = 整帧的变换（MIDP Sprite 变换码） */
    private static final String TRANSFORMS =
            "01234567" + "10325476" + "23016745" + "32107654" + "46570213" + "57461302" + "64752031" + "75643120";

    public static void init() {
    }

    /** 两矩形相交（边相接也算：站在地上的角色的框从脚下开始，与地上的闸门、跳板只在边上相接） */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are inclusive, so touching edges count as a hit. For example, x1=0,
        // w1=10 and x2=10 give 10 <= 10, which is true.
        return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
    }

    /** 点在矩形内 */
    public static boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
        // The right and bottom edges are excluded here, unlike intersects. A point at px = rx+rw
        // is outside.
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /** 下一个下标：到末尾时 wrap 回到0，否则停在最后一个 */
    public static int nextIndex(int cur, int len, boolean wrap) {
        // With len 3 and cur 2, the result is 0 when wrapping and 2 otherwise. With len 0 and no
        // wrapping, the result is -1.
        if (cur + 1 < len) {
            return cur + 1;
        }
        return wrap ? 0 : len - 1;
    }

    /** 先做格子变换cell，再做整帧变换frame */
    public static int combineTransform(int cell, int frame) {
        // The table holds eight rows of eight digit characters, so cell and frame must each be
        // 0..7. The chosen character minus '0' is the transform.
        return TRANSFORMS.charAt(cell * 8 + frame) - '0';
    }

    public static void drawTransformed(Graphics g, Image img, int x, int y, int transform, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    /** 用0..9横排的数字图画value，字间距gap，整体按anchor放在(x,y) */
    public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int gap, int anchor) {
        String s = String.valueOf(value);
        // The strip is split into ten equal cells, and any remainder of the width is ignored.
        int w = digits.getWidth() / 10;
        int h = digits.getHeight();
        // For value 125 with w=10 and gap=2, the total width is 3*12-2 = 34, and HCENTER moves x
        // left by 17.
        int total = s.length() * (w + gap) - gap;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= total / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= total;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            // A minus sign falls outside 0..9 and is not drawn. Its cell is still counted in the
            // total width, so it leaves a blank cell.
            if (d >= 0 && d <= 9) {
                g.drawRegion(digits, d * w, 0, w, h, 0, x + i * (w + gap), y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void clearScreen(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
    }
}
