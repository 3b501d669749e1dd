package com.zaldarel;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.landerex.Collision;
import com.landerex.TextLoader;

import javax.microedition.lcdui.Graphics;

public class SpriteSet extends SpriteBase {
    private short[] frameIndexes;

    public short[] xs;
    public short[] ys;
    public short[] widths;
    public short[] heights;
    public String[] labels;

    private byte[] flags;
    private byte[] typeIds;
    private short[] offsetXs;
    private short[] offsetYs;
    private byte spriteCount;
    private boolean mirrored;

    public SpriteSet() {
    }

    public SpriteSet(DataReader reader, int pos, boolean isMirrored, int bank) {
        if (reader == null) {
            return;
        }
        pos = reader.getOffset(pos);
        mirrored = isMirrored;

        clipCount = reader.getData()[pos++];
        clipIds = new byte[clipCount];
        for (int i = 0; i < clipCount; i++) {
            clipIds[i] = reader.getData()[pos++];
        }
        this.bank = bank;

        for (int i = 0; i < clipCount; i++) {
            if (!TextLoader.isClipLoaded(this.bank, clipIds[i])) {
                TextLoader.loadClip(this.bank, clipIds[i]);
            }
        }

        // 文字名称
        short textLen = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        byte[] nameBytes = new byte[textLen];
        System.arraycopy(reader.getData(), pos, nameBytes, 0, textLen);
        pos += textLen;

        try {
            text = new String(nameBytes, "UTF-8");
        } catch (Exception e) {
        }

        boxCount = reader.getData()[pos++];
        // 读取但未使用的字节
        byte skipped = reader.getData()[pos++];
        spriteCount = reader.getData()[pos++];
        xs = new short[boxCount];
        ys = new short[boxCount];
        widths = new short[boxCount];
        heights = new short[boxCount];
        labels = new String[boxCount];

        offsetXs = new short[spriteCount];
        offsetYs = new short[spriteCount];
        typeIds = new byte[spriteCount];
        frameIndexes = new short[spriteCount];
        flags = new byte[spriteCount];

        originX = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        originY = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        width = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        height = AppConfig.readShort(reader.getData(), pos);
        pos += 2;

        for (int i = 0; i < spriteCount; i++) {
            typeIds[i] = reader.getData()[pos++]; // typeId

            frameIndexes[i] = (short) reader.getData()[pos++];
            if (frameIndexes[i] < 0) {
                frameIndexes[i] += 256;
            }
            offsetXs[i] = AppConfig.readShort(reader.getData(), pos);
            offsetXs[i] -= isMirrored ? originX : 0;
            pos += 2;
            offsetYs[i] = AppConfig.readShort(reader.getData(), pos);
            offsetYs[i] -= isMirrored ? originY : 0;
            pos += 2;
            flags[i] = reader.getData()[pos++];
            // 刷新动画数据

            TextLoader.clipResources[bank][typeIds[i]].select(frameIndexes[i]);
        }
        for (int i = 0; i < boxCount; i++) {
            xs[i] = AppConfig.readShort(reader.getData(), pos);
            xs[i] -= isMirrored ? originX : 0;
            pos += 2;

            ys[i] = AppConfig.readShort(reader.getData(), pos);
            ys[i] -= isMirrored ? originY : 0;
            pos += 2;

            widths[i] = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            heights[i] = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            short len = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            byte[] labelBytes = new byte[len];
            System.arraycopy(reader.getData(), pos, labelBytes, 0, len);
            pos += len;

            try {
                labels[i] = new String(labelBytes, "UTF-8");
            } catch (Exception e) {
            }
        }
    }

    private byte mapTypeId(int index) {
        if (remap) {
            byte id = typeIds[index];
            for (int i = 0; i < fromTypeIds.length; i++) {
                if (fromTypeIds[i] == id) {
                    return toTypeIds[i];
                }
            }
            return id;
        }
        return typeIds[index];
    }

    private short mapFrameIndex(int index) {
        if (remap) {
            short id = frameIndexes[index];
            for (int i = 0; i < fromTypeIds.length; i++) {
                if (fromFrameIndexes[i] == id) {
                    return (short) toFrameIndexes[i];
                }
            }
            return id;
        }
        return frameIndexes[index];
    }

    public void paint(Graphics g, int x1, int y1, int w, int h) {
        switch (orientation) {
            case 0:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + offsetXs[i] + w, y1 + offsetYs[i] + h, 20, flags[i]);
                }
                return;
            case 1:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + offsetXs[i] + w, y1 + height - offsetYs[i] + h, 36, Collision.combineTransform(flags[i], orientation));
                }
                return;
            case 2:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + width - offsetXs[i] + w, y1 + offsetYs[i] + h, 24, Collision.combineTransform(flags[i], orientation));
                }
                return;
            case 3:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + width - offsetXs[i] + w, y1 + height - offsetYs[i] + h, 40, Collision.combineTransform(
                            flags[i], orientation));
                }
                return;
            case 4:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + offsetYs[i] + w, y1 + offsetXs[i] + h, 20, Collision.combineTransform(flags[i], orientation));
                }
                return;
            case 5:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + height - offsetYs[i] + w, y1 + offsetXs[i] + h, 24, Collision.combineTransform(flags[i], orientation));
                }
                return;
            case 6:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + offsetYs[i] + w, y1 + width - offsetXs[i] + h, 36, Collision.combineTransform(flags[i], orientation));
                }
                return;
            case 7:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x1 + height - offsetYs[i] + w, y1 + width - offsetXs[i] + h, 40, Collision.combineTransform(flags[i], orientation));
                }
                return;
        }
        return;
    }


    public void reset() {
        release(true);
    }

    public void release(boolean flag) {
        if (flag) {
            for (int i = 0; i < clipCount; i++) {
                if (TextLoader.isClipLoaded(bank, clipIds[i])) {
                    TextLoader.clipResources[bank][clipIds[i]].release();
                    TextLoader.clipLoaded[bank][clipIds[i]] = -1;
                    TextLoader.clipResources[bank][clipIds[i]] = null;
                }
            }
        }
        xs = null;
        ys = null;
        widths = null;
        heights = null;
        labels = null;
        offsetXs = null;
        offsetYs = null;
        typeIds = null;
        frameIndexes = null;
        flags = null;
        text = null;
    }

    private void restoreFrame(int i) {
        short x1 = xs[i],
                y1 = ys[i],
                width1 = widths[i],
                height1 = heights[i];
        switch (orientation) {
            case 0:
                break;
            case 1:
                xs[i] = x1;
                ys[i] = (short) (height - y1 - height1);
                widths[i] = width1;
                heights[i] = height1;
                break;
            case 2:
                xs[i] = (short) (width - x1 - width1);
                ys[i] = y1;
                widths[i] = width1;
                heights[i] = height1;
                break;
            case 3:
                xs[i] = (short) (width - x1 - width1);
                ys[i] = (short) (height - y1 - height1);
                widths[i] = width1;
                heights[i] = height1;
                break;
            case 4:
                xs[i] = y1;
                ys[i] = x1;
                widths[i] = height1;
                heights[i] = width1;
                break;
            case 5:
                xs[i] = y1;
                ys[i] = (short) (height - x1 - width1);
                widths[i] = height1;
                heights[i] = width1;
                break;
            case 6:
                xs[i] = (short) (width - y1 - height1);
                ys[i] = x1;
                widths[i] = height1;
                heights[i] = width1;
                break;
            case 7:
                xs[i] = (short) (width - y1 - height1);
                ys[i] = (short) (height - x1 - width1);
                widths[i] = height1;
                heights[i] = width1;
                break;
        }
    }

    public void applyFrame(int i) {
        short x1 = xs[i],
                y1 = ys[i],
                width1 = widths[i],
                height1 = heights[i];

        switch (orientation) {
            case 0:
                break;
            case 1:
                xs[i] = x1;
                ys[i] = (short) (height - y1 - height1);
                widths[i] = width1;
                heights[i] = height1;
                break;

            case 2:
                xs[i] = (short) (width - x1 - width1);
                ys[i] = y1;
                widths[i] = width1;
                heights[i] = height1;
                break;

            case 3:
                xs[i] = (short) (width - x1 - width1);
                ys[i] = (short) (height - y1 - height1);
                widths[i] = width1;
                heights[i] = height1;
                break;

            case 4:
                xs[i] = y1;
                ys[i] = x1;
                widths[i] = height1;
                heights[i] = width1;
                break;

            case 5:
                xs[i] = (short) (height - y1 - height1);
                ys[i] = x1;
                widths[i] = height1;
                heights[i] = width1;
                break;

            case 6:
                xs[i] = y1;
                ys[i] = (short) (width - x1 - width1);
                widths[i] = height1;
                heights[i] = width1;
                break;

            case 7:
                xs[i] = (short) (height - y1 - height1);
                ys[i] = (short) (width - x1 - width1);
                widths[i] = height1;
                heights[i] = width1;
                break;
        }
    }

    public void setOrientation(int o) {
        for (int i = 0; i < boxCount; i++) {
            restoreFrame(i);
        }
        orientation = (byte) o;
        for (int i = 0; i < boxCount; i++) {
            applyFrame(i);
        }
        setFrame(frame);
    }

    public boolean isAnimated() {
        return false;
    }


}
