/*
 * Loads one composed frame from a packed byte block and draws it as a set of clip images, each
 * placed by an offset, a frame number and a transform, alongside a list of labelled rectangles.
 * The constructor parses the block in order, loads any clips it names that TextLoader has not
 * loaded yet, and can shift every offset and rectangle so it is measured from the stored origin.
 * paint draws the parts in one of eight orientations by mirroring or swapping offsets against
 * width and height, with mapTypeId and mapFrameIndex optionally substituting clips and frames.
 * setOrientation keeps the rectangles matching the orientation by undoing the old one before
 * applying the new, and release drops the arrays and can unload the clips.
 */
package com.zaldarel;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.landerex.Collision;
import com.landerex.TextLoader;

import javax.microedition.lcdui.Graphics;

public class SpriteSet extends SpriteBase {
    /**
     * Frame to select in each part's clip, held as 0 to 255.
     */
    private short[] frameIndexes;

    /**
     * One rectangle per box, stored already transformed for the current orientation; labels holds
     * each box's UTF-8 text.
     */
    public short[] xs;
    public short[] ys;
    public short[] widths;
    public short[] heights;
    public String[] labels;

    /**
     * Per-part data: transform passed to the clip draw, clip index within the bank, and offsets
     * from the frame corner or origin.
     */
    private byte[] transforms;
    private byte[] typeIds;
    private short[] offsetXs;
    private short[] offsetYs;
    private byte spriteCount;
    private boolean relativeToOrigin;

    public SpriteSet() {
    }

    /**
     * A null reader leaves every array null. Fields are read in this order: clip count, clip ids,
     * name length and UTF-8 name, box count, one skipped byte, part count, originX, originY, width
     * and height as shorts, seven bytes per part, then per box four shorts, a label length and the
     * label bytes.
     */
    public SpriteSet(DataReader reader, int pos, boolean relativeToOrigin, int bank) {
        if (reader == null) {
            return;
        }
        pos = reader.getOffset(pos);
        this.relativeToOrigin = relativeToOrigin;

        clipCount = reader.getData()[pos++];
        clipIds = new byte[clipCount];
        for (int i = 0; i < clipCount; i++) {
            clipIds[i] = reader.getData()[pos++];
        }
        this.bank = bank;

        for (int i = 0; i < clipCount; i++) {
            // Clips are shared per bank through TextLoader, so only the ones not yet loaded are
            // loaded here; release(true) unloads them from that shared table again.
            if (!TextLoader.isClipLoaded(this.bank, clipIds[i])) {
                TextLoader.loadClip(this.bank, clipIds[i]);
            }
        }

        // 文字名称
        short nameLength = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        // The name is copied out by its length prefix; if decoding throws, name keeps its previous
        // value.
        byte[] nameBytes = new byte[nameLength];
        System.arraycopy(reader.getData(), pos, nameBytes, 0, nameLength);
        pos += nameLength;

        try {
            name = new String(nameBytes, "UTF-8");
        } catch (Exception e) {
        }

        boxCount = reader.getData()[pos++];
        // 读取但未使用的字节
        byte skipped = reader.getData()[pos++];
        spriteCount = reader.getData()[pos++];
        // Arrays are sized from the count bytes, which are read signed, so only counts 0 to 127
        // fit; a larger byte reads negative and array creation throws.
        xs = new short[boxCount];
        ys = new short[boxCount];
        widths = new short[boxCount];
        heights = new short[boxCount];
        labels = new String[boxCount];

        offsetXs = new short[spriteCount];
        offsetYs = new short[spriteCount];
        typeIds = new byte[spriteCount];
        frameIndexes = new short[spriteCount];
        transforms = new byte[spriteCount];

        // Origin, width and height come before the parts, because each part offset is shifted by
        // the origin as it is read.
        originX = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        originY = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        width = AppConfig.readShort(reader.getData(), pos);
        pos += 2;
        height = AppConfig.readShort(reader.getData(), pos);
        pos += 2;

        // Each part's clip is given its frame at load time as well as before every draw in paint.
        for (int i = 0; i < spriteCount; i++) {
            typeIds[i] = reader.getData()[pos++]; // typeId

            frameIndexes[i] = reader.getData()[pos++];
            // Frame bytes are unsigned in the data: a stored byte of -1 becomes 255.
            if (frameIndexes[i] < 0) {
                frameIndexes[i] += 256;
            }
            offsetXs[i] = AppConfig.readShort(reader.getData(), pos);
            // With relativeToOrigin, offsets are measured from the origin: originX 10 and a stored
            // x of 25 give 15.
            offsetXs[i] -= relativeToOrigin ? originX : 0;
            pos += 2;
            offsetYs[i] = AppConfig.readShort(reader.getData(), pos);
            offsetYs[i] -= relativeToOrigin ? originY : 0;
            pos += 2;
            transforms[i] = reader.getData()[pos++];
            // 刷新动画数据

            TextLoader.clipResources[bank][typeIds[i]].select(frameIndexes[i]);
        }
        // Box positions are shifted by the origin like part offsets, while widths and heights are
        // kept as stored.
        for (int i = 0; i < boxCount; i++) {
            xs[i] = AppConfig.readShort(reader.getData(), pos);
            xs[i] -= relativeToOrigin ? originX : 0;
            pos += 2;

            ys[i] = AppConfig.readShort(reader.getData(), pos);
            ys[i] -= relativeToOrigin ? originY : 0;
            pos += 2;

            widths[i] = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            heights[i] = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            short labelLength = AppConfig.readShort(reader.getData(), pos);
            pos += 2;

            byte[] labelBytes = new byte[labelLength];
            System.arraycopy(reader.getData(), pos, labelBytes, 0, labelLength);
            pos += labelLength;

            try {
                labels[i] = new String(labelBytes, "UTF-8");
            } catch (Exception e) {
            }
        }
    }

    private byte mapTypeId(int index) {
        // When remap is on, the part's clip index is looked up in fromTypeIds and the first
        // match's toTypeIds entry is returned; an index with no match is kept.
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
        // Frames are substituted the same way through fromFrameIndexes and toFrameIndexes, again
        // keeping the frame when nothing matches.
        if (remap) {
            short id = frameIndexes[index];
            for (int i = 0; i < fromTypeIds.length; i++) {
                if (fromFrameIndexes[i] == id) {
                    return toFrameIndexes[i];
                }
            }
            return id;
        }
        return frameIndexes[index];
    }

    public void paint(Graphics g, int x, int y, int offsetX, int offsetY) {
        // Orientation picks how each part is placed: 1 mirrors vertically against height, 2
        // horizontally against width, 3 both, and 4 to 7 swap the x and y offsets, then mirror the
        // same way. Other values draw nothing.
        switch (orientation) {
            case 0:
                // Select comes right before each draw because several parts can share one clip
                // object, whose selected frame would otherwise be whichever was set last.
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + offsetXs[i] + offsetX, y + offsetYs[i] + offsetY, 20, transforms[i]);
                }
                return;
            case 1:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    // Anchor 36 is BOTTOM|LEFT, so the mirrored image extends back inside the
                    // frame: with height 40 and offset 10 the part's bottom sits at y+30. The
                    // part's own transform is combined with the orientation by
                    // Collision.combineTransform.
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + offsetXs[i] + offsetX, y + height - offsetYs[i] + offsetY, 36, Collision.combineTransform(transforms[i], orientation));
                }
                return;
            case 2:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    // Anchor 24 is TOP|RIGHT, so with width 50 and offset 10 the part's right edge
                    // lands at x+40.
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + width - offsetXs[i] + offsetX, y + offsetYs[i] + offsetY, 24, Collision.combineTransform(transforms[i], orientation));
                }
                return;
            case 3:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    // Anchor 40 is BOTTOM|RIGHT, matching the mirror on both axes.
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + width - offsetXs[i] + offsetX, y + height - offsetYs[i] + offsetY, 40, Collision.combineTransform(
                            transforms[i], orientation));
                }
                return;
            case 4:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + offsetYs[i] + offsetX, y + offsetXs[i] + offsetY, 20, Collision.combineTransform(transforms[i], orientation));
                }
                return;
            case 5:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + height - offsetYs[i] + offsetX, y + offsetXs[i] + offsetY, 24, Collision.combineTransform(transforms[i], orientation));
                }
                return;
            case 6:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + offsetYs[i] + offsetX, y + width - offsetXs[i] + offsetY, 36, Collision.combineTransform(transforms[i], orientation));
                }
                return;
            case 7:
                for (int i = 0; i < spriteCount; i++) {
                    TextLoader.clipResources[bank][mapTypeId(i)].select(mapFrameIndex(i));
                    TextLoader.clipResources[bank][mapTypeId(i)].draw(g, x + height - offsetYs[i] + offsetX, y + width - offsetXs[i] + offsetY, 40, Collision.combineTransform(transforms[i], orientation));
                }
                return;
        }
        return;
    }


    public void reset() {
        // Also unloads the clips this set named.
        release(true);
    }

    public void release(boolean unload) {
        // Each clip still loaded is released, its clipLoaded entry set to -1 and its clipResources
        // slot cleared.
        if (unload) {
            for (int i = 0; i < clipCount; i++) {
                if (TextLoader.isClipLoaded(bank, clipIds[i])) {
                    TextLoader.clipResources[bank][clipIds[i]].release();
                    TextLoader.clipLoaded[bank][clipIds[i]] = -1;
                    TextLoader.clipResources[bank][clipIds[i]] = null;
                }
            }
        }
        // Arrays and name are dropped even when unload is false, so the set cannot be painted or
        // reoriented afterwards.
        xs = null;
        ys = null;
        widths = null;
        heights = null;
        labels = null;
        offsetXs = null;
        offsetYs = null;
        typeIds = null;
        frameIndexes = null;
        transforms = null;
        name = null;
    }

    /**
     * Inverse of applyOrientation for box i under the current orientation. Example with
     * orientation 5 and height 40: a box x 5, y 8, w 10, h 6 is stored as x 26, y 5, w 6, h 10;
     * undo gives x 5, y 40-26-6 = 8, w 10, h 6 again.
     */
    private void undoOrientation(int i) {
        short x = xs[i],
                y = ys[i],
                w = widths[i],
                h = heights[i];
        switch (orientation) {
            case 0:
                break;
            case 1:
                xs[i] = x;
                ys[i] = (short) (height - y - h);
                widths[i] = w;
                heights[i] = h;
                break;
            case 2:
                xs[i] = (short) (width - x - w);
                ys[i] = y;
                widths[i] = w;
                heights[i] = h;
                break;
            case 3:
                xs[i] = (short) (width - x - w);
                ys[i] = (short) (height - y - h);
                widths[i] = w;
                heights[i] = h;
                break;
            case 4:
                xs[i] = y;
                ys[i] = x;
                widths[i] = h;
                heights[i] = w;
                break;
            case 5:
                xs[i] = y;
                ys[i] = (short) (height - x - w);
                widths[i] = h;
                heights[i] = w;
                break;
            case 6:
                xs[i] = (short) (width - y - h);
                ys[i] = x;
                widths[i] = h;
                heights[i] = w;
                break;
            case 7:
                xs[i] = (short) (width - y - h);
                ys[i] = (short) (height - x - w);
                widths[i] = h;
                heights[i] = w;
                break;
        }
    }

    /**
     * Maps box i from unrotated frame coordinates into the current orientation: 1 to 3 mirror
     * against height, width or both, while 4 to 7 swap x with y and width with height, then
     * mirror.
     */
    public void applyOrientation(int i) {
        short x = xs[i],
                y = ys[i],
                w = widths[i],
                h = heights[i];

        switch (orientation) {
            case 0:
                break;
            case 1:
                xs[i] = x;
                ys[i] = (short) (height - y - h);
                widths[i] = w;
                heights[i] = h;
                break;

            case 2:
                xs[i] = (short) (width - x - w);
                ys[i] = y;
                widths[i] = w;
                heights[i] = h;
                break;

            case 3:
                xs[i] = (short) (width - x - w);
                ys[i] = (short) (height - y - h);
                widths[i] = w;
                heights[i] = h;
                break;

            case 4:
                xs[i] = y;
                ys[i] = x;
                widths[i] = h;
                heights[i] = w;
                break;

            case 5:
                xs[i] = (short) (height - y - h);
                ys[i] = x;
                widths[i] = h;
                heights[i] = w;
                break;

            case 6:
                xs[i] = y;
                ys[i] = (short) (width - x - w);
                widths[i] = h;
                heights[i] = w;
                break;

            case 7:
                xs[i] = (short) (height - y - h);
                ys[i] = (short) (width - x - w);
                widths[i] = h;
                heights[i] = w;
                break;
        }
    }

    public void setOrientation(int o) {
        // Boxes have to be undone with the old orientation before it changes, otherwise the old
        // and new mappings would compound; setFrame(frame) is called with the current frame once
        // the boxes match.
        for (int i = 0; i < boxCount; i++) {
            undoOrientation(i);
        }
        orientation = (byte) o;
        for (int i = 0; i < boxCount; i++) {
            applyOrientation(i);
        }
        setFrame(frame);
    }

    public boolean isAnimated() {
        return false;
    }


}
