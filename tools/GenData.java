import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes the text (bitmap font + Chinese strings), the UI image packs, "logo",
 * /moregame/0..17.png and the silent /bgm_0..4.wav under src/main/resources/.
 * Placeholder art: flat muted colours with readable Chinese labels.
 * Needs the WenQuanYi Zen Hei fonts (apt-get install fonts-wqy-zenhei).
 * Run from the project root: javac -encoding UTF-8 -d /tmp/gen tools/*.java && java -cp /tmp/gen GenData
 */
public class GenData {
    static final String CJK = "WenQuanYi Zen Hei";          // labels drawn on images
    static final String PIXEL = "WenQuanYi Zen Hei Sharp";  // has 12 px bitmaps: the game font
    static final int GLYPH = 12;                            // BitmapFont.glyphSize

    // muted palette (ARGB)
    static final int BG = 0xFF2F3E4E, PANEL = 0xFF34465A, BTN = 0xFF56708A, HI = 0xFFC9A04A,
            SOFT = 0xFF4E6E50, TITLE = 0xFF8A5A44, FG = 0xFFF0EAD6, DARK = 0xFF22262A,
            GOLD = 0xFFE8C060, OUT = 0xFF141414, NONE = 0;

    // ---------------------------------------------------------------- text lines 1..4
    static final String[][] LINES = {
        { // 1: help screen (app/screen/IntroScreen): title, then 13 lines at x=15, <= 210 px
            "游戏帮助",
            "4/6键：向左/向右移动",
            "2键：跳跃  1/3键：左/右跳",
            "8键：卧倒  5键：射击",
            "#键：切换武器",
            "*键：召唤坐骑",
            "0键：开启光环护罩",
            "7键：自动瞄准开/关",
            "左软键：菜单  右软键：商店",
            "消灭敌人可以获得金币，",
            "金币可在商店购买武器。",
            "坐骑和护罩会消耗能量，",
            "能量用完可在商店补满。",
            "完成任务可开启新的任务。",
        },
        { // 2: HUD auto-aim state at (75,41); 0..2 unreferenced
            "开", "关", "自动瞄准",
            "自动瞄准：开",
            "自动瞄准：关",
        },
        { // 3: shop (app/screen/MainMenu); weapons = seg i + seg i+3, items = seg 6+i ":" seg 10+i; 135x50 boxes
            "重机枪", "火焰枪", "散弹枪",
            "：1500金币，连射快，弹药50发",
            "：4000金币，火焰猛烈，弹药50发",
            "：8000金币，散射威力大，弹药500发",
            "无敌坐骑", "能量补满", "10000金币", "弹药补给",
            "召唤坐骑，刀枪不入",
            "坐骑与护罩能量补满",
            "立即到账，可买武器",
            "所有武器补充弹药",
        },
        { // 4: prompts, dialogs, loading tips, tutorial (centred, <= 230 px)
            "按5键继续",
            "强敌出现！是否召唤无敌坐骑？",
            "能量耗尽，是否补满能量？",
            "金币不足，是否获得10000金币？",
            "弹药用尽，是否补充弹药？",
            "是否原地复活？",
            "确定退出游戏吗？",
            "确定返回主菜单吗？",
            "游戏暂停", "请稍候", "提示",
            "提示：消灭敌人可获得金币",
            "提示：按#键可切换武器",
            "提示：按0键开启光环护罩",
            "正式版开放商店",
            "敬请期待",
            "已拥有该物品",
            "已达到上限",
            "按住4键向左走",
            "按住6键向右走",
            "按2键跳跃",
            "按住8键卧倒",
            "按1键向左跳",
            "按3键向右跳",
            "按住5键射击",
            "按#键切换武器",
            "按0键开启光环护罩",
            "按*键召唤坐骑",
            "按右软键打开商店",
            "按7键开启自动瞄准",
        },
    };
    static final int[] MIN_SEGMENTS = {14, 5, 14, 30};

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        checkTexts();
        writeText();
        writePacks();
        writeMoreGame();
        writeSounds();
        System.out.println("GenData: done");
    }

    // ---------------------------------------------------------------- text + font
    /** Pen width as BitmapFont.charAdvance computes it. */
    static int width(String s) {
        int w = 0;
        for (char c : s.toCharArray()) w += c < 0x100 ? GLYPH / 2 : GLYPH;
        return w;
    }

    static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("text does not fit: " + what);
    }

    static void checkTexts() {
        for (int l = 0; l < 4; l++) check(LINES[l].length >= MIN_SEGMENTS[l], "line " + (l + 1) + " count");
        for (int s = 0; s < LINES[0].length; s++) check(width(LINES[0][s]) <= (s == 0 ? 230 : 210), LINES[0][s]);
        check(width(LINES[1][3]) <= 160 && width(LINES[1][4]) <= 160, "auto-aim");
        for (int i = 0; i < 3; i++) check(width(LINES[2][i] + LINES[2][i + 3]) <= 2 * 132, LINES[2][i + 3]);
        for (int i = 0; i < 4; i++) check(width(LINES[2][6 + i] + ":" + LINES[2][10 + i]) <= 2 * 132, LINES[2][10 + i]);
        for (String s : LINES[3]) check(width(s) <= 230, s);
    }

    static void writeText() throws IOException {
        List<byte[]> entries = new ArrayList<>();
        entries.add(font());
        for (String[] line : LINES) {
            ByteArrayOutputStream area = new ByteArrayOutputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(line.length);
            for (String s : line) {                 // s16 end[n], relative to the string area
                area.write(s.getBytes(StandardCharsets.UTF_8));
                out.writeShort(area.size());
            }
            out.write(area.toByteArray());
            entries.add(bytes.toByteArray());
        }
        Container.write("text", entries);
    }

    /** BitmapFont.loadFont: readUTF charset (narrow first), int glyphSize, short narrowCount, int len, bits. */
    static byte[] font() throws IOException {
        TreeSet<Character> narrow = new TreeSet<>(), wide = new TreeSet<>();
        for (char c = 0x21; c < 0x7F; c++) narrow.add(c);      // all printable ASCII, just in case
        for (String[] line : LINES)
            for (String s : line)
                for (char c : s.toCharArray()) (c < 0x100 ? narrow : wide).add(c);
        narrow.remove(' ');
        StringBuilder charset = new StringBuilder(" ");       // charset[0]: blank, used for unknown chars
        for (char c : narrow) charset.append(c);
        int narrowCount = charset.length();
        for (char c : wide) charset.append(c);

        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        for (int i = 0; i < charset.length(); i++) {
            boolean isWide = i >= narrowCount;
            int[] rows = glyph(charset.charAt(i), isWide ? GLYPH : GLYPH / 2);
            for (int row : rows) {                           // bit 15 = column 0
                bits.write(row >> 8);
                if (isWide) bits.write(row & 0xFF);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(charset.toString());
        out.writeInt(GLYPH);
        out.writeShort(narrowCount);
        out.writeInt(bits.size());
        out.write(bits.toByteArray());
        System.out.println("font: " + narrowCount + " narrow + " + (charset.length() - narrowCount) + " wide glyphs");
        return bytes.toByteArray();
    }

    /** One glyph as GLYPH rows of bits (0x8000 = left column), ink kept inside a cw x GLYPH cell. */
    static int[] glyph(char c, int cw) {
        Font pixel = new Font(PIXEL, Font.PLAIN, GLYPH);
        if (!pixel.canDisplay(c)) throw new IllegalStateException("no glyph for " + c + " in " + PIXEL);
        BufferedImage img = render(pixel, c, false);
        Rectangle r = inkBounds(img);
        if (r != null && r.width > cw) {                    // too wide (some Latin capitals): squeeze the outline
            Font f = new Font(CJK, Font.PLAIN, GLYPH).deriveFont(AffineTransform.getScaleInstance((double) cw / (r.width + 1), 1));
            img = render(f, c, true);
            r = inkBounds(img);
        }
        int dx = 0, dy = 0;                                  // move ink that pokes out of the cell back in
        if (r != null) {
            dx = Math.max(0, PAD - r.x) - Math.max(0, r.x + r.width - PAD - cw);
            dy = Math.max(0, PAD - r.y) - Math.max(0, r.y + r.height - PAD - GLYPH);
        }
        int[] rows = new int[GLYPH];
        for (int y = 0; y < GLYPH; y++)
            for (int x = 0; x < cw; x++)
                if ((img.getRGB(x + PAD - dx, y + PAD - dy) >>> 24) >= 128) rows[y] |= 0x8000 >> x;
        return rows;
    }

    static final int PAD = 6;

    /** The character drawn at (PAD, PAD + baseline) on a canvas with PAD pixels of margin; aa = antialiased. */
    static BufferedImage render(Font f, char c, boolean aa) {
        BufferedImage img = new BufferedImage(GLYPH + 2 * PAD, GLYPH + 2 * PAD, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                aa ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(f);
        g.setColor(Color.BLACK);
        g.drawString(String.valueOf(c), PAD, PAD + GLYPH - 2);
        g.dispose();
        return img;
    }

    /** Bounds of the pixels with alpha >= 128 (the 1-bit threshold), or null. */
    static Rectangle inkBounds(BufferedImage img) {
        Rectangle r = null;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) >>> 24) >= 128) {
                    if (r == null) r = new Rectangle(x, y, 1, 1);
                    else r.add(new Rectangle(x, y, 1, 1));
                }
        return r;
    }

    // ---------------------------------------------------------------- placeholder images
    /** A canvas with chainable drawing steps. */
    static class Img {
        final BufferedImage b;
        final Graphics2D g;
        final int w, h;

        Img(int w, int h) {
            this.w = w;
            this.h = h;
            b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            g = b.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        Img rect(int argb, int x, int y, int rw, int rh) {
            g.setColor(new Color(argb, true));
            g.fillRect(x, y, rw, rh);
            return this;
        }

        Img fill(int argb) {
            return rect(argb, 0, 0, w, h);
        }

        Img border(int argb, int t) {
            g.setColor(new Color(argb, true));
            g.setStroke(new BasicStroke(t));
            g.drawRect(t / 2, t / 2, w - t, h - t);
            return this;
        }

        /** A flat button: fill, darker 1-px edge, centred label. */
        Img button(int argb, String s, int fg) {
            return fill(argb).border(darker(argb), 1).text(s, fg, 0, 0, 0, w, h, Math.min(20, h * 2 / 3));
        }

        Img poly(int argb, int... xy) {
            int n = xy.length / 2;
            int[] xs = new int[n], ys = new int[n];
            for (int i = 0; i < n; i++) {
                xs[i] = xy[2 * i];
                ys[i] = xy[2 * i + 1];
            }
            g.setColor(new Color(argb, true));
            g.fillPolygon(xs, ys, n);
            return this;
        }

        /** Text centred in (x,y,bw,bh), lines split at '\n'; shrinks the size until it fits; outline 0 = none. */
        Img text(String s, int fg, int outline, int x, int y, int bw, int bh, int size) {
            if (s == null) return this;
            String[] lines = s.split("\n");
            Font f;
            FontMetrics fm;
            for (;; size--) {
                f = new Font(CJK, size >= 16 ? Font.BOLD : Font.PLAIN, size);
                fm = g.getFontMetrics(f);
                int tw = 0;
                for (String l : lines) tw = Math.max(tw, fm.stringWidth(l));
                if (size <= 6 || (tw <= bw - 4 && lines.length * fm.getHeight() <= bh + 2)) break;
            }
            g.setFont(f);
            int ty = y + (bh - lines.length * fm.getHeight()) / 2 + fm.getAscent();
            for (String l : lines) {
                int tx = x + (bw - fm.stringWidth(l)) / 2;
                if (outline != 0) {
                    g.setColor(new Color(outline, true));
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dy = -1; dy <= 1; dy++) g.drawString(l, tx + dx, ty + dy);
                }
                g.setColor(new Color(fg, true));
                g.drawString(l, tx, ty);
                ty += fm.getHeight();
            }
            return this;
        }

        byte[] png() throws IOException {
            g.dispose();
            return Container.png(b);
        }
    }

    static int darker(int argb) {
        int r = (argb >> 16 & 0xFF) * 3 / 5, gr = (argb >> 8 & 0xFF) * 3 / 5, bl = (argb & 0xFF) * 3 / 5;
        return 0xFF000000 | r << 16 | gr << 8 | bl;
    }

    static byte[] button(int w, int h, int argb, String s, int fg) throws IOException {
        return new Img(w, h).button(argb, s, fg).png();
    }

    /** Outlined text on a transparent image (drawn over other art). */
    static byte[] label(int w, int h, String s, int fg) throws IOException {
        return new Img(w, h).text(s, fg, OUT, 0, 0, w, h, Math.min(28, h * 3 / 4)).png();
    }

    static byte[] flat(int w, int h, int argb) throws IOException {
        return new Img(w, h).fill(argb).png();
    }

    /** An unused slot: still a valid image. */
    static byte[] unused() throws IOException {
        return flat(8, 8, 0xFF808080);
    }

    /** Digit strip for Collision.drawNumber: '0'..'9', each cw x ch. */
    static byte[] digits(int cw, int ch, int fg) throws IOException {
        Img im = new Img(cw * 10, ch);
        for (int d = 0; d < 10; d++) im.text(String.valueOf(d), fg, OUT, d * cw - 2, 0, cw + 4, ch, ch + 2);
        return im.png();
    }

    /** Arrow pointing up (dir 0), right (1), down (2) or left (3), filling the image. */
    static byte[] arrow(int w, int h, int argb, int dir) throws IOException {
        Img im = new Img(w, h);
        switch (dir) {
            case 0: im.poly(argb, w / 2, 0, w, h / 2, 0, h / 2).rect(argb, w / 3, h / 2, w - 2 * (w / 3), h - h / 2); break;
            case 2: im.poly(argb, w / 2, h, w, h / 2, 0, h / 2).rect(argb, w / 3, 0, w - 2 * (w / 3), h / 2); break;
            case 1: im.poly(argb, 0, 0, w, h / 2, 0, h); break;
            default: im.poly(argb, w, 0, 0, h / 2, w, h); break;
        }
        return im.png();
    }

    static void writePacks() throws IOException {
        List<byte[]> p;

        // ui_main: title screen (app/screen/GameScreen)
        String[] menu = {"开始游戏", "声音开", "声音关", "帮助", "退出"};
        p = new ArrayList<>();
        p.add(flat(240, 320, BG));                                             // 0 background
        p.add(new Img(170, 56).button(TITLE, null, 0)
                .text("STA", GOLD, OUT, 0, 0, 170, 56, 40).png());             // 1 title logo
        p.add(button(90, 110, 0xFF5C5A48, "主角", FG));                          // 2 hero, slides in
        p.add(new Img(24, 24).poly(0xFFB07A3A, 12, 0, 24, 12, 12, 24, 0, 12).png()); // 3 decal
        p.add(button(160, 50, BTN, null, 0));                                  // 4 menu slot
        for (String s : menu) p.add(label(150, 40, s, FG));                    // 5..9 labels
        for (String s : menu) p.add(button(160, 50, HI, s, DARK));             // 10..14 highlighted
        p.add(label(150, 40, "更多游戏", FG));                                   // 15
        p.add(button(160, 50, HI, "更多游戏", DARK));                            // 16
        Container.write("ui_main", p);

        // ui_choose: mode select (app/screen/ModeSelectScreen)
        String[] modes = {"任务一", "任务二", "任务三", "任务四"};
        int[] modeColours = {0xFF4F6B3F, 0xFF6B5A3F, 0xFF3F5A6B, 0xFF6B3F4A};
        p = new ArrayList<>();
        p.add(new Img(240, 320).fill(BG).text("选择任务", GOLD, OUT, 0, 10, 240, 36, 24).png()); // 0
        p.add(new Img(100, 80).fill(0xA0000000).text("未开放", FG, OUT, 0, 0, 100, 80, 18).png()); // 1 lock
        p.add(button(110, 90, PANEL, null, 0));                                // 2 slot frame
        p.add(button(49, 24, SOFT, "进入", FG));                                 // 3 right soft
        p.add(button(49, 24, SOFT, "返回", FG));                                 // 4 left soft
        for (int i = 0; i < 4; i++) p.add(button(100, 80, modeColours[i], modes[i], FG)); // 5..8
        p.add(new Img(110, 90).border(HI, 3).png());                           // 9 selection
        Container.write("ui_choose", p);

        // loading (app/screen/TurnScreen): only 2 and 3 are drawn
        p = new ArrayList<>();
        p.add(label(120, 24, "加载中", FG));                                     // 0 unused
        p.add(unused());                                                       // 1 unused
        p.add(new Img(230, 16).fill(0xFF20262E).border(0xFF6A7A8A, 1).png());  // 2 bar background
        p.add(new Img(230, 16).fill(HI).border(darker(HI), 1).png());          // 3 bar fill
        Container.write("loading", p);

        // dialog: help panel, soft buttons, dialog panel (IntroScreen, ConfirmScreen, StageMenu)
        p = new ArrayList<>();
        p.add(new Img(240, 300).fill(PANEL).border(HI, 2).png());              // 0 help panel
        p.add(button(49, 24, SOFT, "返回", FG));                                 // 1 left soft: back / cancel
        p.add(button(49, 24, SOFT, "确定", FG));                                 // 2 right soft: yes / buy
        p.add(new Img(240, 140).fill(PANEL).border(HI, 2).png());              // 3 dialog panel
        Container.write("dialog", p);

        // shop (app/screen/MainMenu)
        p = new ArrayList<>();
        p.add(button(100, 26, TITLE, "道具", FG));                               // 0 items tab title
        p.add(button(100, 26, TITLE, "武器", FG));                               // 1 weapons tab title
        p.add(arrow(20, 20, GOLD, 1));                                         // 2 cursor
        p.add(new Img(50, 20).fill(0xC0803030).text("已拥有", FG, 0, 0, 0, 50, 20, 12).png()); // 3 owned
        p.add(column(50, 54, new String[] {"坐骑", "能量", "金币", "弹药"}));       // 4 item icons, rows at y 94..256
        p.add(column(50, 54, new String[] {"机枪", "火焰", "散弹"}));              // 5 weapon icons, rows at y 96..204
        p.add(digits(10, 14, GOLD));                                           // 6 coin digits
        p.add(new Img(240, 320).fill(0xFF3A352C)
                .text("◀", GOLD, 0, 40, 40, 30, 26, 16).text("▶", GOLD, 0, 170, 40, 30, 26, 16).png()); // 7
        p.add(button(60, 30, SOFT, "返回", FG));                                 // 8 left soft
        p.add(button(60, 30, SOFT, "购买", FG));                                 // 9 right soft
        Container.write("shop", p);

        // result (app/screen/ResultScreen): numbers at (170,140) bonus and (170,180) kills
        p = new ArrayList<>();
        p.add(new Img(240, 320).fill(BG).text("奖励金币", FG, OUT, 15, 128, 100, 24, 16)
                .text("消灭敌人", FG, OUT, 15, 168, 100, 24, 16).png());       // 0 background
        p.add(button(160, 40, 0xFF3F6B4A, "任务完成", FG));                      // 1
        p.add(button(160, 40, 0xFF6B3F3F, "任务失败", FG));                      // 2
        p.add(digits(12, 16, GOLD));                                           // 3
        p.add(button(49, 24, SOFT, "返回", FG));                                 // 4 back (clear)
        p.add(button(49, 24, SOFT, "下一关", FG));                               // 5 next
        p.add(button(49, 24, SOFT, "返回", FG));                                 // 6 back (fail)
        for (int i = 7; i < 10; i++) p.add(unused());
        Container.write("result", p);

        // guide (app/player/Stage tutorial)
        byte[][] g = new byte[21][];
        g[1] = arrow(20, 24, GOLD, 0);                                         // bouncing arrow, drawn flipped (transform 1)
        g[2] = arrow(24, 30, GOLD, 2);                                         // shop pointer at (60,150): press down
        g[5] = label(120, 24, "武器已解锁！", GOLD);                               // rises above the player
        g[9] = button(80, 40, 0xFF3F5A6B, "到这里来", FG);                        // sign at the gate (mode 0)
        g[16] = button(80, 40, 0xFF7A9AB0, "到这里来", DARK);                     // its blink overlay
        g[10] = button(80, 40, 0xFF3F5A6B, "到这里来", FG);                       // sign (mode 2)
        g[17] = button(80, 40, 0xFF7A9AB0, "到这里来", DARK);
        g[11] = new Img(64, 34).border(GOLD, 3).png();                          // ring around a soft key
        g[13] = button(200, 56, PANEL, "光环护罩：抵挡伤害\n持续消耗能量", FG);
        g[14] = button(200, 56, PANEL, "无敌坐骑：刀枪不入\n持续消耗能量", FG);
        p = new ArrayList<>();
        for (byte[] e : g) p.add(e != null ? e : unused());
        Container.write("guide", p);

        // ui: game-scene HUD, pause menu and banners (game/screen/GameScreen, app/sprite/Banner)
        String[] pause = {"继续", "声音开", "声音关", "帮助", "返回主菜单"};
        p = new ArrayList<>();
        p.add(new Img(160, 45).fill(0xC0202830).border(0xFF6A7A8A, 1)
                .text("生命", FG, 0, 4, 5, 60, 16, 12).text("能量", FG, 0, 4, 25, 60, 16, 12)
                .rect(0xFF101418, 67, 7, 87, 12).rect(0xFF101418, 67, 27, 73, 12).png()); // 0 HUD frame
        p.add(button(58, 29, SOFT, "商店", FG));                                 // 1 right soft
        p.add(button(50, 30, BTN, "坐骑", FG));                                  // 2 mount
        p.add(button(50, 30, BTN, "护罩", FG));                                  // 3 shield
        p.add(button(50, 30, HI, "坐骑", DARK));                                 // 4 mount active
        p.add(button(50, 30, HI, "护罩", DARK));                                 // 5 shield active
        p.add(button(58, 29, SOFT, "菜单", FG));                                 // 6 left soft
        for (String s : new String[] {"手枪", "机枪", "火焰", "散弹"})
            p.add(new Img(30, 20).button(0xFF505A64, null, 0).text(s, FG, 0, 0, 0, 30, 20, 12).png()); // 7..10
        p.add(new Img(26, 13).text("弹药", FG, OUT, 0, 0, 26, 13, 12).png());     // 11 ammo label
        p.add(digits(7, 10, FG));                                              // 12 ammo digits
        p.add(flat(87, 12, 0xFFB5483F));                                       // 13 HP fill
        p.add(flat(73, 12, 0xFF4C7FB8));                                       // 14 energy fill
        p.add(button(160, 44, BTN, null, 0));                                  // 15 pause slot
        for (String s : pause) p.add(label(150, 36, s, FG));                   // 16..20
        p.add(label(60, 40, "GO→", GOLD));                                     // 21
        for (int i = 1; i <= 4; i++) p.add(label(40, 40, String.valueOf(i), GOLD)); // 22..25 level numbers
        p.add(label(120, 40, "MISSION", GOLD));                                // 26
        p.add(label(120, 40, "START", GOLD));                                  // 27
        p.add(new Img(160, 20).text("正式版开放全部任务", FG, OUT, 0, 0, 160, 20, 13).png()); // 28 trial hint
        p.add(label(220, 40, "MISSION COMPLETE", GOLD));                       // 29
        for (String s : pause) p.add(button(160, 44, HI, s, DARK));            // 30..34 highlighted
        Container.write("ui", p);

        // logo: splash, drawn centred on black
        p = new ArrayList<>();
        p.add(new Img(160, 60).fill(0xFF1C232B).border(HI, 2).text("LANDEREX", GOLD, 0, 0, 0, 160, 60, 26).png());
        Container.write("logo", p);
    }

    /** A vertical column of icon cells (cw x ch each) with labels. */
    static byte[] column(int cw, int ch, String[] names) throws IOException {
        int[] colours = {0xFF6B5A3F, 0xFF3F5A6B, 0xFF7A6A30, 0xFF4F6B3F};
        Img im = new Img(cw, ch * names.length);
        for (int i = 0; i < names.length; i++) {
            im.rect(darker(colours[i]), 0, i * ch, cw, ch).rect(colours[i], 2, i * ch + 2, cw - 4, ch - 4);
            im.text(names[i], FG, 0, 0, i * ch, cw, ch, 14);
        }
        return im.png();
    }

    // ---------------------------------------------------------------- /moregame/*.png
    static void writeMoreGame() throws IOException {
        byte[][] m = new byte[18][];
        m[0] = arrow(8, 14, GOLD, 3);                                          // arrow (also drawn rotated 180)
        m[1] = flat(240, 30, 0xFF26303A);                                      // bottom bar
        m[2] = flat(240, 60, 0xFF26303A);                                      // top background
        m[3] = strip(60, 20, true, new String[] {"更多游戏", "更多游戏"}, new int[] {BTN, HI}); // blinking badge
        m[4] = flat(10, 10, GOLD);
        m[5] = flat(6, 230, 0xFF3A4654);                                       // side border
        m[6] = flat(16, 8, 0xFF8A6A3A);
        m[7] = strip(50, 20, true, new String[] {"进入", "进入"}, new int[] {SOFT, HI}); // left soft, 2 frames
        m[8] = flat(12, 8, 0xFF8A6A3A);
        m[9] = strip(40, 20, false, new String[] {"返回", "退出"}, new int[] {SOFT, SOFT}); // right soft: back | exit
        m[10] = tinyDigits("12345/");                                          // 4x5 px glyphs
        m[11] = new Img(60, 60).poly(0xFF4A5A6A, 0, 0, 60, 0, 0, 60).png();      // corner ornament
        m[12] = button(20, 20, 0xFFB5483F, "荐", FG);
        m[13] = flat(6, 6, GOLD);
        m[14] = new Img(160, 16).text("精品游戏 火热推荐", FG, 0, 0, 0, 160, 16, 12).png(); // scrolling banner
        String[] games = {"超级冒险岛2", "闪电战机", "水果武士"};
        int[] colours = {0xFF4F6B3F, 0xFF3F5A6B, 0xFF6B3F4A};
        for (int i = 0; i < 3; i++) m[15 + i] = button(170, 110, colours[i], games[i], FG); // previews
        for (int i = 0; i < 18; i++) {
            File f = new File(Container.OUT + "moregame/" + i + ".png");
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(m[i]);
            }
        }
    }

    /** Two frames of fw x fh, stacked vertically or side by side. */
    static byte[] strip(int fw, int fh, boolean vertical, String[] texts, int[] colours) throws IOException {
        Img im = new Img(vertical ? fw : 2 * fw, vertical ? 2 * fh : fh);
        for (int i = 0; i < 2; i++) {
            int x = vertical ? 0 : i * fw, y = vertical ? i * fh : 0;
            im.rect(darker(colours[i]), x, y, fw, fh).rect(colours[i], x + 1, y + 1, fw - 2, fh - 2);
            im.text(texts[i], colours[i] == HI ? DARK : FG, 0, x, y, fw, fh, 12);
        }
        return im.png();
    }

    /** 4x5 px cells (3x5 glyph + 1 px gap) drawn by hand: too small for a font. */
    static byte[] tinyDigits(String chars) throws IOException {
        String[] rows = {   // 3x5 bitmaps, 5 rows each, for 0-9 and '/'
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
            "001001010100100"};
        Img im = new Img(4 * chars.length(), 5);
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            String bits = rows[c == '/' ? 10 : c - '0'];
            for (int p = 0; p < 15; p++)
                if (bits.charAt(p) == '1') im.rect(0xFFFFFFFF, 4 * i + p % 3, p / 3, 1, 1);
        }
        return im.png();
    }

    // ---------------------------------------------------------------- /bgm_N.wav
    static void writeSounds() throws IOException {
        AudioFormat fmt = new AudioFormat(8000f, 8, 1, false, false);   // 8 kHz, 8-bit unsigned mono PCM
        byte[] silence = new byte[4000];                                // 0.5 s
        Arrays.fill(silence, (byte) 0x80);
        for (int i = 0; i < 5; i++) {
            AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(silence), fmt, silence.length);
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(Container.OUT + "bgm_" + i + ".wav"));
        }
    }
}
