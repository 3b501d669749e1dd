/*
 * Holds sprite data that subclasses fill and read: clip and box tables, origin and size,
 * orientation, the current frame, and optional type and frame remapping arrays. setFrame only
 * stores the number, without checking its range.
 */
package com.zaldarel;

/**
 * 单帧精灵的公共数据（SpriteSet 的父类）
 */
public abstract class SpriteBase {
    protected int bank;
    protected byte clipCount;
    protected byte[] clipIds;
    protected String name;
    protected byte boxCount;
    protected short originX;
    protected short originY;
    protected short width;
    protected short height;
    protected byte orientation;
    protected int frame;

    // 类型/帧号替换表
    protected boolean remap;
    protected byte[] fromTypeIds;
    protected byte[] toTypeIds;
    protected short[] fromFrameIndexes;
    protected short[] toFrameIndexes;

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
