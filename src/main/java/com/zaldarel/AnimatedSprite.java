/*
 * Wraps an optional Frame as an animated map sprite. Without a data source every call does nothing
 * and the sizes read 0. draw pushes the transform only when it changes, then anchor and position,
 * then paints; update advances the animation.
 */
package com.zaldarel;

import com.engine.data.DataReader;
import com.landerex.Frame;

import javax.microedition.lcdui.Graphics;

/**
 * 地图上的动画精灵：包一层 Frame。没有数据源时为空精灵（不画，尺寸0）
 */
public class AnimatedSprite {
    private Frame frame;
    /**
     * This is the last transform sent to the frame. It starts at 0, so a first draw with 0 makes
     * no setTransform call.
     */
    private int transform;

    public static AnimatedSprite load(DataReader src, int index, int bank) {
        AnimatedSprite s = new AnimatedSprite();
        if (src != null) {
            s.frame = new Frame(src, index, true, bank, false);
        }
        return s;
    }

    public void setAnchor(int anchor) {
        if (frame != null) {
            frame.setAnchor(anchor);
        }
    }

    public void draw(Graphics g, int x, int y, int anchor, int transform) {
        if (frame == null) {
            return;
        }
        if (transform != this.transform) {
            this.transform = transform;
            frame.setTransform(transform);
        }
        // Anchor and position are set on every draw, so one sprite can be drawn at several places
        // in a frame.
        frame.setAnchor(anchor);
        frame.setPosition(x, y);
        frame.paint(g);
    }

    public void update() {
        if (frame != null) {
            frame.advance();
        }
    }

    public int getWidth() {
        return frame == null ? 0 : frame.getWidth();
    }

    public int getHeight() {
        return frame == null ? 0 : frame.getHeight();
    }

    /** 只丢掉解码的图片，剪辑可能还被别的动画共用 */
    public void release() {
        if (frame != null) {
            // Clearing the field afterwards turns the sprite into an empty one, so later draws and
            // updates do nothing and its sizes read 0.
            frame.release(false);
            frame = null;
        }
    }
}
