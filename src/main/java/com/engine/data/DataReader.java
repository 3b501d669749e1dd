/*
 * Loads a whole resource pack into memory and reads its header: a count followed by absolute entry
 * offsets. Entries are byte slices of that one array. They are read as streams through getEntry,
 * or decoded as images on first use and cached per entry. select picks the entry that draw paints,
 * and release clears only the image cache.
 */
package com.engine.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 资源包："/"+name 整个读入；格式 s16 n; s32 off[n+1]（绝对偏移），条目i = [off[i], off[i+1])。
 * 图片条目为PNG，用到时才解码。
 */
public class DataReader {
    private byte[] data;
    private int[] offsets;
    private Image[] images;
    /**
     * The entry drawn by draw starts at 0, so drawing before any select call shows entry 0.
     */
    private int current;

    /** 读入资源包；找不到时返回null。mode(0/-1)不用 */
    public static DataReader load(String name, int mode) {
        InputStream in = DataReader.class.getResourceAsStream("/" + name);
        if (in == null) {
            System.out.println("missing resource: " + name);
            return null;
        }
        DataReader r = new DataReader();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The loop copies until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            r.data = out.toByteArray();
            DataInputStream din = new DataInputStream(new ByteArrayInputStream(r.data));
            int n = din.readShort();
            // There are n+1 offsets, because entry i ends where entry i+1 starts. For n=2 the
            // header is 2+4*3 = 14 bytes, so offsets[0] is 14.
            r.offsets = new int[n + 1];
            for (int i = 0; i <= n; i++) {
                r.offsets[i] = din.readInt();
            }
            // There is one cache slot per entry, so getCount reports n.
            r.images = new Image[n];
        } catch (IOException e) {
            System.out.println("bad resource: " + name + " " + e);
            return null;
        }
        return r;
    }

    public byte[] getData() {
        return data;
    }

    /** 条目i在getData()中的起点 */
    public int getOffset(int i) {
        return offsets[i];
    }

    public int getCount() {
        return images.length;
    }

    public DataInputStream getEntry(int i) {
        // The stream wraps the shared data array over [off[i], off[i+1]). Its length is the
        // difference between the two offsets.
        return new DataInputStream(new ByteArrayInputStream(data, offsets[i], offsets[i + 1] - offsets[i]));
    }

    /** 条目i的图片（首次用到时解码并缓存） */
    public Image getImage(int i) {
        // An entry is decoded only while its slot is null. After release the slot is null again,
        // so the entry is decoded again from data.
        if (images[i] == null) {
            images[i] = Image.createImage(data, offsets[i], offsets[i + 1] - offsets[i]);
        }
        return images[i];
    }

    public int getFrameWidth(int i) {
        return getImage(i).getWidth();
    }

    public int getFrameHeight(int i) {
        return getImage(i).getHeight();
    }

    /** 预解码图片i */
    public void load(int i) {
        getImage(i);
    }

    /** 选择draw用的图片 */
    public void select(int frame) {
        current = frame;
    }

    public void draw(Graphics g, int x, int y, int anchor, int transform) {
        Image img = getImage(current);
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    /** 丢掉已解码的图片，保留数据（共享者可再解码） */
    public void release() {
        // A fresh array of the same length keeps getCount unchanged and leaves data and offsets in
        // place.
        images = new Image[images.length];
    }
}
