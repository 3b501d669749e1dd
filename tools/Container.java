import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's resource containers (read by com.engine.data.DataReader):
 * s16 n; s32 off[n+1] (absolute, off[n] = file length); then the entries.
 * Run by hand from the project root, with the other generators in tools/.
 */
public class Container {
    public static final String OUT = "src/main/resources/";

    public static void write(String name, List<byte[]> entries) throws IOException {
        int n = entries.size();
        int pos = 2 + 4 * (n + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(n);
        for (byte[] e : entries) {
            out.writeInt(pos);
            pos += e.length;
        }
        out.writeInt(pos);
        for (byte[] e : entries) {
            out.write(e);
        }
        File f = new File(OUT + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(bytes.toByteArray());
        }
    }

    /** A flat-colour placeholder PNG of the given size. */
    public static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(img);
    }

    public static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
