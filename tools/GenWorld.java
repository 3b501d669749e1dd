import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates the WORLD resources (placeholder art): "clips" + clip strips, the animation
 * bundles (*_data), "tab", "train", "map_tile", nestingmap_01..04 and singlemap_01..08.
 * Run by hand from the project root:
 *   javac -d /tmp/genw tools/Container.java tools/GenWorld.java && java -cp /tmp/genw GenWorld
 * Layouts: com.landerex.TextLoader.loadClips, com.landerex.Frame ctor, com.d.LevelManager.load,
 * com.d.TileMap ctor (all shorts big-endian).
 *
 * Coordinates: actors (Hero subclasses, anchor 20) are relative to the feet centre (posX,posY);
 * shots (Entity.setSprite -> anchor 3) are relative to the box top-left.
 * Hero box width is 80 (>= 72): Hero.isTouchingGround/checkCollision(3) inset the ground probe by
 * 36 px from each box edge, so a narrower box never finds the floor and the actor falls through.
 * Effects drawn both with anchor 3 and 20 (explosion 5, impact 7, boss 13) get a 0x0 box and
 * cells centred on (0,0), so both anchors put them in the same place.
 */
public class GenWorld {
    /**
     * T is the tile size in px; GROUND = 9 * 36 = 324 is the top of ground row 9, the feet y of
     * actors on the floor.
     */
    static final int ROWS = 10, T = 36, GROUND = 324, HERO_W = 80;

    // ------------------------------------------------------------------ clip strips
    /** One clip strip container (one PNG per frame); cells name a frame of it. */
    static class Strip {
        final String name;
        final List<byte[]> png = new ArrayList<>();
        /**
         * Maps an image key to its frame, so equal images share one PNG and one frame index.
         */
        final Map<String, Integer> ids = new HashMap<>();
        Strip(String name) { this.name = name; }

        int img(int w, int h, int rgb) throws IOException { return img(w, h, rgb, false); }

        int img(int w, int h, int rgb, boolean ring) throws IOException {
            // The key holds every drawing input, so a ring and a filled box of the same size and
            // colour stay apart.
            String k = w + "x" + h + ":" + rgb + ":" + ring;
            Integer i = ids.get(k);
            if (i != null) return i;
            if (ring) {
                BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = b.createGraphics();
                g.setColor(new Color(rgb));
                // Three 1 px ovals inset by 0, 1 and 2 px draw a 3 px ring.
                for (int d = 0; d < 3; d++) g.drawOval(d, d, w - 1 - 2 * d, h - 1 - 2 * d);
                g.dispose();
                png.add(Container.png(b));
            } else {
                png.add(Container.png(w, h, rgb));
            }
            // The frame index is written as one byte (Anim.bytes); this throws once a strip
            // reaches 128 images, so indices stay 0..126.
            if (png.size() > 127) throw new IllegalStateException(name + ": clipFrame > 127");
            ids.put(k, png.size() - 1);
            return png.size() - 1;
        }

        /** A cell {clipFrame, x, y}: a flat w x h image with its top-left at (x,y). */
        int[] c(int x, int y, int w, int h, int rgb) throws IOException { return new int[] {img(w, h, rgb), x, y}; }

        void write() throws IOException { Container.write(name, png); }
    }

    // ------------------------------------------------------------------ animation record
    /** One bundle entry (Frame ctor layout); one clip (handle 0) per bank, one part list for all frames. */
    static class Anim {
        final String name;
        final int ox, oy, w, h;
        final int[][] parts;
        final List<Integer> durs = new ArrayList<>();
        final List<int[][]> cells = new ArrayList<>();

        Anim(String name, int ox, int oy, int w, int h, int[]... parts) {
            this.name = name; this.ox = ox; this.oy = oy; this.w = w; this.h = h; this.parts = parts;
        }

        Anim frame(int dur, int[]... c) { durs.add(dur); cells.add(c); return this; }

        byte[] bytes() throws IOException {
            // The frame count and each per-frame cell count are single bytes; an animation needs
            // 1..127 frames.
            if (durs.isEmpty() || durs.size() > 127) throw new IllegalStateException(name + " frames");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            o.writeByte(1); o.writeByte(0);                       // clipCount, clipIds[0] = clip 0 of the bank
            byte[] nm = name.getBytes(StandardCharsets.UTF_8);
            o.writeShort(nm.length); o.write(nm);
            o.writeByte(parts.length); o.writeByte(durs.size());
            // All cell counts come first, then all durations, then the box, then the cells frame
            // by frame.
            for (int[][] c : cells) o.writeByte(c.length);
            for (int d : durs) o.writeShort(d);
            o.writeShort(ox); o.writeShort(oy); o.writeShort(w); o.writeShort(h);
            for (int[][] fr : cells)
                for (int[] c : fr) { o.writeByte(0); o.writeByte(c[0]); o.writeShort(c[1]); o.writeShort(c[2]); o.writeByte(0); }
            for (int f = 0; f < durs.size(); f++)
                for (int[] p : parts) { o.writeShort(p[0]); o.writeShort(p[1]); o.writeShort(p[2]); o.writeShort(p[3]); o.writeShort(0); }
            return bo.toByteArray();
        }
    }

    /** Hero-style animation: box 80 x h with its origin at (-40,-h) from the feet centre. */
    static Anim hero(String name, int h, int[]... parts) { return new Anim(name, -HERO_W / 2, -h, HERO_W, h, parts); }

    static int shade(int rgb, int i) {
        // Even frames keep the colour and odd ones darken each channel to 4/5 (0xFF -> 0xCC), so
        // two-frame loops flicker.
        if (i % 2 == 0) return rgb;
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        return ((r * 4 / 5) << 16) | ((g * 4 / 5) << 8) | (b * 4 / 5);
    }

    static int[][] cells(int[]... c) {
        List<int[]> l = new ArrayList<>();
        // Drops the null optional cells (gun, flash), so the cell count may differ between frames.
        for (int[] x : c) if (x != null) l.add(x);
        return l.toArray(new int[0][]);
    }

    static final int GUN = 0x303030, FLASH = 0xFFF060, DEAD = 0x707070;
    /** The boss parts' beam (anims 3 and 11): from the part down to the floor. */
    static final int[] BEAM = {-5, 0, 10, 144};

    // ------------------------------------------------------------------ player / ride
    /** Player animation s (0..21) of one form; n frames; ride = the mount (form 5). */
    static Anim playerAnim(Strip st, int col, int s, int n, boolean ride, int dur) throws IOException {
        // Poses by index: 21 dead, 6 and 7 prone (never on the mount), 18 melee; up, shoot and
        // jump as listed.
        boolean dead = s == 21, prone = !ride && (s == 6 || s == 7), melee = s == 18;
        boolean up = s == 4 || s == 10 || s == 15 || s == 17;
        boolean shoot = s == 1 || s == 3 || s == 4 || s == 7 || s == 9 || s == 10 || s == 13 || s == 15 || s == 17;
        boolean jump = s >= 8 && s <= 15;
        // Body 24 x 60 on foot, 52 x 70 on the mount; the box height h shrinks to 20 when dead and
        // 30 when prone.
        int bw = ride ? 52 : 24, bh = ride ? 70 : 60;
        int h = dead ? 20 : prone ? 30 : bh;
        int[] part = dead ? new int[] {-28, -16, 56, 16} : prone ? new int[] {-28, -22, 56, 22}
                : ride ? new int[] {-26, -70, 52, 70} : new int[] {-15, -60, 30, 60};
        // hero(name, 60, ...) gives a box at (-40,-60), 80 wide, so the feet centre is its bottom
        // middle.
        Anim a = hero((ride ? "ride_" : "player_") + s, h, part);
        for (int i = 0; i < n; i++) {
            int c = shade(col, i);
            int[] body, gun = null, fx = null;
            if (dead) {
                body = st.c(-28, -16, 56, 16, shade(DEAD, i));
            } else if (prone) {
                body = st.c(-28, -22, 56, 22, c);
                gun = st.c(26, -18, 22, 5, GUN);
                // The muzzle flash shows on odd frames only, so firing blinks.
                if (shoot && i % 2 == 1) fx = st.c(48, -20, 8, 8, FLASH);
            } else {
                int lift = jump ? -6 : 0;                     // jump poses float a little
                // Jumping raises the top by 6 and shortens the body by 6: for bh 60 it spans y
                // -66..-12, 12 px above the feet.
                body = st.c(-bw / 2, -bh + lift, bw, bh - (jump ? 6 : 0), c);
                if (up) {
                    gun = st.c(-3, -bh - 26, 6, 28, GUN);
                    if (shoot && i % 2 == 1) fx = st.c(-4, -bh - 34, 8, 8, FLASH);
                } else {
                    int gw = ride ? 34 : 26, gh = ride ? 10 : 6, gy = ride ? -52 : -56;
                    // The gun starts 4 px inside the body's front edge; the flash sits just past
                    // its muzzle.
                    gun = st.c(bw / 2 - 4, gy + lift, gw, gh, GUN);
                    if (shoot && i % 2 == 1) fx = st.c(bw / 2 - 4 + gw, gy - 1 + lift, 8, 8, FLASH);
                }
                // The melee streak steps down 6 px a frame and repeats every four frames.
                if (melee) fx = st.c(bw / 2, -46 + (i % 4) * 6, 20, 4, 0xE0E0E0);
            }
            a.frame(dur, cells(body, gun, fx));
        }
        return a;
    }

    // ------------------------------------------------------------------ enemies
    /** Soldier (or gunner/swordsman) frame: body + weapon + optional flash. */
    static Anim soldier(Strip st, String name, int col, int n, int dur, int bw, int bh, int wx, int wy, int ww, int wh,
                        int flashFrame, int[] part) throws IOException {
        Anim a = hero(name, bh, part);
        for (int i = 0; i < n; i++) {
            // flashFrame -1 never matches, so idle and walk get no flash.
            int[] fx = i == flashFrame ? st.c(wx + ww, wy - 1, 8, 8, FLASH) : null;
            a.frame(dur, cells(st.c(-bw / 2, -bh, bw, bh, shade(col, i)), st.c(wx, wy, ww, wh, GUN), fx));
        }
        return a;
    }

    static Anim death(Strip st, String name, int w, int h, int n, int col) throws IOException {
        Anim a = hero(name, h);                               // no parts: corpses are never hit
        for (int i = 0; i < n; i++) a.frame(90, st.c(-w / 2, -h, w, h, shade(col, i)));
        return a;
    }

    /** Centred effect with a 0x0 box (anchor 3 and anchor 20 draw it alike). */
    static Anim effect(Strip st, String name, int w, int h, int dy, int n, int dur, int col) throws IOException {
        Anim a = new Anim(name, 0, 0, 0, 0);
        for (int i = 0; i < n; i++) {
            // Full size for the first half, then shrinking by w/(n+1) a frame, never under 4: w
            // 40, n 6 gives 40, 40, 40, 35, 29, 23.
            int s = Math.max(4, w - (i >= n / 2 ? (i - n / 2 + 1) * w / (n + 1) : 0));
            // The height keeps the first frame's w:h ratio.
            int sh = Math.max(4, h * s / w);
            a.frame(dur, st.c(-s / 2, -sh / 2 + dy, s, sh, shade(col, i)));
        }
        return a;
    }

    /** Shot: box w x h with one full part; image iw x ih centred in the box. */
    static Anim shot(Strip st, String name, int w, int h, int iw, int ih, int n, int dur, int col) throws IOException {
        // The one part spans the whole box, so the whole box can hit.
        Anim a = new Anim(name, 0, 0, w, h, new int[] {0, 0, w, h});
        // The image is centred: shot_form0 (box 16 x 6, image 12 x 4) has its cell at (2,1).
        for (int i = 0; i < n; i++) a.frame(dur, st.c((w - iw) / 2, (h - ih) / 2, iw, ih, shade(col, i)));
        return a;
    }

    // ------------------------------------------------------------------ maps
    static class Lay {
        final int w, h;
        /**
         * t holds tile numbers and c collision codes, both row-major (index row * w + col).
         */
        final byte[] t, c;
        final List<byte[]> objs = new ArrayList<>();
        final List<String> notes = new ArrayList<>();
        Lay(int w, int h) { this.w = w; this.h = h; t = new byte[w * h]; c = new byte[w * h]; }

        void set(int col, int row, int tile, int coll) { t[row * w + col] = (byte) tile; c[row * w + col] = (byte) coll; }

        /** Object: id, x (feet-centre x), y (feet y), params (written as n x {data 0, param}). */
        Lay obj(int id, int x, int y, int... p) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            byte[] s = Integer.toString(id).getBytes(StandardCharsets.UTF_8);
            // The id is written as its decimal text with a short length, then x, y and the
            // parameter count as shorts.
            o.writeShort(s.length); o.write(s); o.writeShort(x); o.writeShort(y); o.writeShort(p.length);
            // Each parameter is a 0 byte and one byte, so only the low 8 bits of each value are
            // written.
            for (int v : p) { o.writeByte(0); o.writeByte(v); }
            objs.add(bo.toByteArray());
            StringBuilder sb = new StringBuilder().append(id).append('@').append(x);
            // Notes read like 101@1650[0]; y is added only when it is off the floor.
            if (y != GROUND) sb.append(",y").append(y);
            if (p.length > 0) { sb.append('['); for (int i = 0; i < p.length; i++) sb.append(i > 0 ? "," : "").append(p[i]); sb.append(']'); }
            notes.add(sb.toString());
            return this;
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            o.writeShort(0);                                  // tile sets
            // Tile width and height, then the map size in cells.
            o.writeShort(T); o.writeShort(T); o.writeShort(w); o.writeShort(h);
            o.write(t);
            o.writeShort(0);                                  // decorations
            o.write(c);
            o.writeShort(objs.size());
            for (byte[] b : objs) o.write(b);
            return bo.toByteArray();
        }
    }

    /** Far background: 10 x 10 sky tiles (tile 3), no collision. */
    static Lay farBg() { Lay l = new Lay(10, ROWS); for (int i = 0; i < l.t.length; i++) l.t[i] = 3; return l; }

    /** Near background: same width as the main layer, bumpy hills (tile 4) on the lower rows. */
    static Lay nearBg(int cols) {
        Lay l = new Lay(cols, ROWS);
        // The hill top row changes every 2 columns, and the pattern repeats every 20.
        int[] top = {6, 5, 5, 6, 7, 7, 6, 5, 6, 7};
        // Fills from that top row down to row 9.
        for (int x = 0; x < cols; x++) for (int r = top[(x / 2) % top.length]; r < ROWS; r++) l.set(x, r, 4, 0);
        return l;
    }

    /** Main layer: ground row 9 (floor 2, tile 1), start cell 1, walls (rows 7-8 = 3, tile 2), pits. */
    static Lay mainLayer(int cols, int start, int[] walls, int[] pits) {
        // Collision codes used here: 0 none, 1 start, 2 floor, 3 wall, 4 slope end.
        Lay l = new Lay(cols, ROWS);
        // Order matters: ground first, then pits clear whole columns over it, then walls, then the
        // start cell, which turns its ground collision 2 into 1.
        for (int x = 0; x < cols; x++) l.set(x, 9, 1, 2);
        for (int p : pits) for (int r = 0; r < ROWS; r++) l.set(p, r, 0, 0);
        for (int wc : walls) { l.set(wc, 7, 2, 3); l.set(wc, 8, 2, 3); }
        // The start sits at x = start * 36: col 7 gives 252.
        l.set(start, 9, 1, 1);
        return l;
    }

    /** Ramp rising to the right from ground (L = (xl,8)) to a 4-col block at row 7 (R = (xl+5,7)). The block is solid
     *  below (row 8 = 3): Hero.landOnPlatform tests only the slope's bounding box, so walking left under an open
     *  platform would lift the walker onto the slope. */
    static void slope(Lay l, int xl) {
        // For xl 8 the ends are cols 8 and 13 and the block is cols 14..17, as (0,1) uses.
        int xr = xl + 5;
        // Only the two ends carry collision 4; the ramp cells between have collision 0.
        l.set(xl, 8, 5, 4);
        l.set(xr, 7, 5, 4);
        for (int x = xl + 1; x <= xr; x++) l.set(x, 8, 5, 0); // ramp fill (looks only)
        for (int x = xr + 1; x <= xr + 4; x++) { l.set(x, 7, 1, 2); l.set(x, 8, 2, 3); }  // block: floor on a wall
    }

    static byte[] bind(int... e) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // A short count, then one byte per entry; each entry indexes the layer list of the paired
        // singlemap file.
        o.writeShort(e.length);
        for (int v : e) o.writeByte(v);
        return bo.toByteArray();
    }

    static final List<String> SUMMARY = new ArrayList<>();

    static void note(String stage, Lay m, String end) {
        int gates = 0;
        // Gates are the 101 objects, counted by their note prefix.
        for (String s : m.notes) if (s.startsWith("101@")) gates++;
        // W is the map width in px: 56 cols * 36 = 2016.
        SUMMARY.add(stage + " W=" + m.w * T + " (" + m.w + " cols), gates " + gates + ": " + String.join(" ", m.notes) + " | " + end);
    }

    // ------------------------------------------------------------------ main
    public static void main(String[] args) throws IOException {
        // ---- clips: 9 banks, one strip per bank (bank 3 unused)
        String[] bank = {"clip_boss", "clip_bullet", "clip_gunner", null, "clip_player", "clip_ride",
                "clip_soldiers", "clip_sword", "clip_tank"};
        // The list index is the bank number, so a null bank becomes an entry with count 0 and the
        // banks after it keep their place.
        List<byte[]> clips = new ArrayList<>();
        for (String b : bank) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            if (b == null) o.writeShort(0);
            else { byte[] s = b.getBytes(StandardCharsets.UTF_8); o.writeShort(1); o.writeShort(s.length); o.write(s); }
            clips.add(bo.toByteArray());
        }
        Container.write("clips", clips);

        // ---- player_data (88 = 4 forms x 22, 8 frames each), ride_data (22 x 17 frames)
        Strip ps = new Strip("clip_player");
        int[] formCol = {0x3366CC, 0x2A9DB8, 0x6A4FC8, 0x1F3F8F};
        List<byte[]> pd = new ArrayList<>();
        // Entry f * 22 + s is form f's pose s.
        for (int f = 0; f < 4; f++) for (int s = 0; s < 22; s++) pd.add(playerAnim(ps, formCol[f], s, 8, false, 60).bytes());
        Container.write("player_data", pd);
        // The strip is written only after every animation has added its frames to it.
        ps.write();
        Strip rs = new Strip("clip_ride");
        List<byte[]> rd = new ArrayList<>();
        for (int s = 0; s < 22; s++) rd.add(playerAnim(rs, 0xD08020, s, 17, true, 50).bytes());
        Container.write("ride_data", rd);
        rs.write();

        // ---- bullet_data (14): shots relative to the box top-left; effects centred with a 0x0 box
        Strip bs = new Strip("clip_bullet");
        List<byte[]> bd = new ArrayList<>();
        // The bullet_data index is the shot id; WeaponTest looks for 12, 4 and 13 as the form 1, 3
        // and 2 shots, so the order must stay.
        bd.add(shot(bs, "shot_form0", 16, 6, 12, 4, 2, 80, 0xFFE040).bytes());      // 0 player form 0 (speed 40)
        bd.add(shot(bs, "shot_enemy1", 10, 4, 10, 4, 2, 80, 0xFF4040).bytes());    // 1 rifleman
        bd.add(shot(bs, "shot_ride", 18, 8, 16, 6, 2, 80, 0xFF9020).bytes());      // 2 ride / trooper kind 7
        bd.add(shot(bs, "grenade", 10, 10, 10, 10, 2, 80, 0x405020).bytes());      // 3 grenade arc
        bd.add(shot(bs, "shot_form3", 24, 6, 20, 5, 2, 80, 0xFFFFA0).bytes());     // 4 form 3 (speed 60) / gunner
        bd.add(effect(bs, "explosion", 40, 40, -4, 6, 70, 0xFF8020).bytes());       // 5 explosion, once
        // Entry 6 keeps the later entries at their indices.
        bd.add(shot(bs, "unused6", 12, 12, 12, 12, 1, 80, 0xC040C0).bytes());      // 6 never created
        bd.add(effect(bs, "impact", 16, 16, 0, 3, 60, 0xFFFFFF).bytes());          // 7 player-shot impact, once
        Anim shield = new Anim("shield", -32, -78, 64, 76);                         // 8 shield (anchor 20, at feet+5)
        // Ring frames (img with ring = true) in alternating shades, placed like the box at
        // (-32,-78).
        for (int i = 0; i < 2; i++) shield.frame(120, new int[] {bs.img(64, 76, shade(0x40E0FF, i), true), -32, -78});
        bd.add(shield.bytes());
        bd.add(shot(bs, "shot_para", 12, 4, 12, 4, 2, 80, 0xFF6030).bytes());      // 9 paratrooper
        bd.add(shot(bs, "tank_shell", 14, 8, 14, 8, 2, 80, 0x802020).bytes());    // 10 tank shell
        bd.add(shot(bs, "shot_heavy", 14, 6, 14, 6, 2, 80, 0xE02020).bytes());    // 11 heavy soldier
        bd.add(shot(bs, "beam_form1", 230, 16, 230, 16, 4, 60, 0x80E0FF).bytes()); // 12 form 1 beam (speed 0, once)
        bd.add(shot(bs, "flame_form2", 200, 26, 200, 26, 4, 80, 0xFF7030).bytes()); // 13 form 2 flame (speed 8, once)
        Container.write("bullet_data", bd);
        bs.write();

        // ---- soldiers_data (16): v*3 + {idle, walk, shoot}; 12 parachute; 15 death
        Strip ss = new Strip("clip_soldiers");
        int[] vcol = {0x3C8C3C, 0x8A8A30, 0x2F8F8F, 0x1F5F2F};
        // The shoot frame that shows the flash, per variant.
        int[] trig = {3, 4, 4, 8};
        int[] spart = {-20, -58, 40, 58};
        List<byte[]> sd = new ArrayList<>();
        for (int v = 0; v < 4; v++) {
            int wy = v == 3 ? -32 : -50, ww = v == 3 ? 26 : 22, wh = v == 3 ? 8 : 5;
            // Entries v * 3 + 0, 1, 2 are idle, walk and shoot of variant v, filling 0..11.
            sd.add(soldier(ss, "soldier" + v + "_idle", vcol[v], 4, 120, 28, 58, 10, wy, ww, wh, -1, spart).bytes());
            sd.add(soldier(ss, "soldier" + v + "_walk", vcol[v], 4, 90, 28, 58, 10, wy, ww, wh, -1, spart).bytes());
            sd.add(soldier(ss, "soldier" + v + "_shoot", vcol[v], 10, 70, 28, 58, 10, wy, ww, wh, trig[v], spart).bytes());
        }
        Anim chute = hero("paratrooper", 58, spart);
        for (int i = 0; i < 2; i++)
            chute.frame(150, ss.c(-14, -58, 28, 58, shade(vcol[2], i)), ss.c(-26, -100, 52, 24, shade(0xE0E0E0, i)));
        sd.add(chute.bytes());                                                     // 12
        // Entries 13 and 14 fill their slots so the death animation stays at 15.
        sd.add(soldier(ss, "unused13", vcol[0], 1, 100, 28, 58, 10, -50, 22, 5, -1, spart).bytes());
        sd.add(soldier(ss, "unused14", vcol[0], 1, 100, 28, 58, 10, -50, 22, 5, -1, spart).bytes());
        sd.add(death(ss, "soldier_death", 52, 14, 6, 0x607060).bytes());           // 15
        Container.write("soldiers_data", sd);
        ss.write();

        // ---- gunner_data (6): 0 idle, 1 walk, 2 jump/aim, 3 burst (301: trigger 4), 4 spread (fires on 4), 5 death
        Strip gs = new Strip("clip_gunner");
        int gcol = 0xA02828;
        int[] gpart = {-22, -70, 44, 70};
        List<byte[]> gd = new ArrayList<>();
        gd.add(soldier(gs, "gunner_idle", gcol, 4, 120, 36, 70, 14, -42, 28, 8, -1, gpart).bytes());
        gd.add(soldier(gs, "gunner_walk", gcol, 4, 90, 36, 70, 14, -42, 28, 8, -1, gpart).bytes());
        gd.add(soldier(gs, "gunner_jump", gcol, 4, 90, 36, 70, 14, -42, 28, 8, -1, gpart).bytes());
        gd.add(soldier(gs, "gunner_burst", gcol, 6, 70, 36, 70, 14, -42, 28, 8, 4, gpart).bytes());
        Anim spread = hero("gunner_spread", 70, gpart);
        for (int i = 0; i < 6; i++)                           // frame 4 short: the spread fires on every tick of frame 4
            spread.frame(i == 4 ? 20 : 90, cells(gs.c(-18, -70, 36, 70, shade(gcol, i)), gs.c(-3, -96, 6, 28, GUN),
                    i == 4 ? gs.c(-4, -104, 8, 8, FLASH) : null));
        gd.add(spread.bytes());
        gd.add(death(gs, "gunner_death", 60, 16, 6, 0x805050).bytes());
        Container.write("gunner_data", gd);
        gs.write();

        // ---- sword_data (4): 0 idle, 1 walk, 2 slash, 3 death
        Strip ws = new Strip("clip_sword");
        int wcol = 0x7030A0;
        int[] wpart = {-20, -60, 40, 60};
        List<byte[]> wd = new ArrayList<>();
        wd.add(soldier(ws, "sword_idle", wcol, 4, 120, 30, 60, 12, -44, 26, 4, -1, wpart).bytes());
        wd.add(soldier(ws, "sword_walk", wcol, 4, 90, 30, 60, 12, -44, 26, 4, -1, wpart).bytes());
        // the slash reaches 80 px ahead: Chaser stops to slash at 80 px (Chaser.attackRange) and hurts by contact
        // (Player.checkEnemyContact, contactMode 5), so a blade within the body's part would never reach the player
        Anim slash = hero("sword_slash", 60, new int[] {-20, -60, 100, 60});
        for (int i = 0; i < 6; i++)
            slash.frame(70, ws.c(-15, -60, 30, 60, shade(wcol, i)), ws.c(12, -56 + i * 7, 68, 5, 0xE0E0F0));
        wd.add(slash.bytes());
        wd.add(death(ws, "sword_death", 56, 16, 6, 0x604070).bytes());
        Container.write("sword_data", wd);
        ws.write();

        // ---- tank_data (3), art faces LEFT: 0 idle, 1 fire (shell on frame 6), 2 idle/move
        Strip ts = new Strip("clip_tank");
        int tcol = 0x607040;
        int[] tpart = {-45, -56, 90, 56};
        List<byte[]> td = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            // Only the fire animation has 8 frames; frame 6 is the short shot frame.
            int n = k == 1 ? 8 : 2;
            Anim a = new Anim(k == 0 ? "tank_idle" : k == 1 ? "tank_fire" : "tank_move", -48, -60, 96, 60, tpart);
            for (int i = 0; i < n; i++) {
                // From frame 6 the barrel moves 4 px right, recoiling from a shot to the left.
                int recoil = k == 1 && i >= 6 ? 4 : 0;
                a.frame(k == 1 && i == 6 ? 20 : 100, cells(
                        ts.c(-45, -36, 90, 26, shade(tcol, i)),
                        ts.c(-46, -12, 92, 12, 0x303020),
                        ts.c(-22, -56, 44, 20, shade(0x4F6030, i)),
                        ts.c(-58 + recoil, -50, 36, 6, GUN),
                        k == 1 && i == 6 ? ts.c(-68, -53, 10, 12, FLASH) : null));
            }
            td.add(a.bytes());
        }
        Container.write("tank_data", td);
        ts.write();

        // ---- boss_01_data (16); variant 2 uses 2, 3, 9, 10, 11, 13, 14
        Strip os = new Strip("clip_boss");
        List<byte[]> od = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            Anim a;
            switch (i) {
                case 0: case 8: case 9: {                      // bodies (no parts: only turret/segments are targets)
                    a = new Anim("boss_body" + i, -60, -70, 120, 120);
                    for (int f = 0; f < 2; f++)
                        a.frame(200, os.c(-60, -70, 120, 110, shade(0x505060, f)), os.c(-20, -84, 40, 16, 0x90A0C0));
                    break;
                }
                case 2: case 3: {                              // turret (Trooper kind 2) / its shot; short last frame
                    // The turret loops 4 frames and its fire 3; the last frame of each lasts 30
                    // ms.
                    int n = i == 2 ? 4 : 3;
                    // 3 is the turret's attack (Trooper.pauseThenRestart, every 50 ticks): variant 2 makes no
                    // projectiles, so the shot is a beam down to the floor (the parts hang at y 180, floor 324)
                    // whose part hurts the player by contact (contactMode 4, Player.checkEnemyContact)
                    a = i == 2 ? new Anim("boss_turret", -20, -40, 40, 40, new int[] {-20, -40, 40, 40})
                            : new Anim("boss_turret_fire", -20, -40, 40, 40, new int[] {-20, -40, 40, 40}, BEAM);
                    for (int f = 0; f < n; f++)
                        a.frame(f == n - 1 ? 30 : 110, cells(os.c(-20, -40, 40, 40, shade(i == 2 ? 0x8080A0 : 0x606080, f)),
                                os.c(-4, -6, 8, 14, GUN), i == 3 ? os.c(-5, 0, 10, 144, FLASH) : null));
                    break;
                }
                case 7: case 10: case 11: {                    // arm segments (kind 10) / their shot (11, as 3); kind 7
                    int n = i == 11 ? 3 : 4;
                    a = i == 11 ? new Anim("boss_segment_fire", -15, -30, 30, 30, new int[] {-20, -30, 40, 30}, BEAM)
                            : new Anim("boss_segment" + i, -15, -30, 30, 30, new int[] {-20, -30, 40, 30});
                    for (int f = 0; f < n; f++)
                        a.frame(f == n - 1 ? 30 : 110, cells(os.c(-15, -30, 30, 30, shade(i == 11 ? 0x803030 : 0xB04040, f)),
                                i == 11 ? os.c(-5, 0, 10, 144, FLASH) : null));
                    break;
                }
                case 13: a = effect(os, "boss_blast", 40, 40, -4, 6, 70, 0xFFA000); break;  // marker + death blast, once
                case 6: a = effect(os, "boss_effect6", 24, 24, 0, 3, 80, 0xFFD040); break;
                case 14: case 15: {                            // thrusters under the body (14), overlay (15)
                    a = new Anim("boss_extra" + i, 0, 0, 0, 0);
                    for (int f = 0; f < 2; f++)
                        a.frame(100, os.c(-40, 40, 20, 14 + 6 * f, 0x40C0FF), os.c(20, 40, 20, 14 + 6 * f, 0x40C0FF));
                    break;
                }
                // Indices 1, 4, 5 and 12 get an 8 x 8 filler so the others keep their index.
                default: a = new Anim("boss_unused" + i, 0, 0, 8, 8).frame(100, os.c(-4, -4, 8, 8, 0x808080));
            }
            od.add(a.bytes());
        }
        Container.write("boss_01_data", od);
        os.write();

        // ---- tab: 0 gate, 1..4 crates (102..105), 5/6 springboards (106/107)
        List<byte[]> tab = new ArrayList<>();
        tab.add(Container.png(40, 120, 0x707880));
        // Crates must stay at 1..4 and springboards at 5 and 6.
        for (int rgb : new int[] {0xA0703A, 0x8A6030, 0xB08040, 0x906848}) tab.add(Container.png(36, 36, rgb));
        tab.add(Container.png(36, 20, 0xC03030));
        tab.add(Container.png(36, 20, 0x3060C0));
        Container.write("tab", tab);

        // ---- train: 0..7 placeholders, 8 = the strip (ScrollBanner). Width > 640: the exit phase
        // needs offsetX to reach 450 (speed 15) and 640 (speed 5) before it wraps at the image width.
        List<byte[]> train = new ArrayList<>();
        for (int i = 0; i < 8; i++) train.add(Container.png(36, 36, 0x604040 + i * 0x101010));
        // 660 px holds three 220 px cars and is wider than 640.
        train.add(Container.png(trainStrip(660, 360)));
        Container.write("train", train);

        // ---- map_tile: 5 sheets 180x36: tile 1 ground, 2 wall, 3 sky, 4 hills, 5 ramp fill
        int[][] pal = {
                {0x7A5A30, 0x8A8A8A, 0x9FD8F0, 0x5FA050, 0x9A7A48},  // 0: levelType 0
                {0x4A4A4A, 0x6A7080, 0xE0A070, 0x404868, 0x5A5A5A},  // 1: levelType 1 and (3,3)
                {0xD8B060, 0xA07040, 0xF0E0A0, 0xE0C080, 0xE0C070},  // 2: levelType 2
                {0x505860, 0x303840, 0x202840, 0x384050, 0x606870},  // 3: (3,0) (3,1)
                {0x3A5A2A, 0x6A4A2A, 0x80C0B0, 0x2A6A3A, 0x4A6A3A}}; // 4: (3,2)
        List<byte[]> sheets = new ArrayList<>();
        // Each sheet is 5 x 36 = 180 px; tile n is drawn at x (n - 1) * 36.
        for (int[] p : pal) sheets.add(Container.png(tileSheet(p)));
        Container.write("map_tile", sheets);

        // ---- maps
        byte[] far = farBg().bytes(), empty = new Lay(1, 1).bytes();

        // (0,0) tutorial: gate centre 1650 in (1618,1682); start col 7 (x 252) so steps 0/1 can reach x<200 / x>205;
        // a two-column pit (x 1116..1188) between the riflemen (patrols 900..1100 and 1200..1400) and behind the wall,
        // so walking right from the start still meets the wall first; falling in ends in ResultScreen(false)
        Lay m00 = mainLayer(56, 7, new int[] {24}, new int[] {31, 32});
        m00.obj(102, 560, GROUND).obj(111, 1000, GROUND).obj(111, 1300, GROUND)
                .obj(101, 1650, GROUND, 0).obj(111, 1880, GROUND, 1);
        note("(0,0)", m00, "end: x>=W & clear & tutorialActive -> (0,1)");
        // (0,1): ramp cols 8..13 up to a platform (row 7, cols 14..17); wave behind the gate (riflemen, a paratrooper); tank
        Lay m01 = mainLayer(28, 3, new int[0], new int[0]);
        slope(m01, 8);
        // y 252 = 7 * 36 puts the 115 on the platform top (row 7); x 560 lies in its cols 14..17
        // (504..648).
        m01.obj(103, 200, GROUND).obj(111, 430, GROUND).obj(115, 560, 252, 0, 0).obj(101, 720, GROUND, 0)
                .obj(113, 880, GROUND, 1, 2, 2, 1).obj(123, 820, 120, 1, 0).obj(125, 960, GROUND, 1, 0);
        note("(0,1)", m01, "end: x>=W & clear -> (0,2)");
        // This file holds two stages: (0,0) in layers 0..3, and (0,1) with main layer 4 and near
        // layer 5, picked by bind(0, 5, 4, 3).
        Container.write("singlemap_01", List.of(far, nearBg(56).bytes(), m00.bytes(), empty, m01.bytes(), nearBg(28).bytes()));
        // (0,2): gate centre 580 in (557,601), nothing alive before it; final tank
        Lay m02 = mainLayer(34, 3, new int[] {26}, new int[0]);
        m02.obj(104, 300, GROUND).obj(106, 400, GROUND).obj(101, 580, GROUND, 0).obj(111, 760, GROUND, 1, 0)
                .obj(117, 900, GROUND, 1, 0).obj(125, 1120, GROUND, 1, 0);
        note("(0,2)", m02, "final: clear & viewX+240==W -> Result -> (1,0)");
        Container.write("singlemap_04", List.of(far, nearBg(34).bytes(), m02.bytes(), empty));

        // (1,0) train: W 2880 (train enters at viewX 720, leaves at viewX > 2550). No 201 here: it idles and
        // ignores hits while StageView.cutsceneActive (the whole train cruise), which would lock a gate.
        Lay m10 = mainLayer(80, 3, new int[] {30, 55}, new int[0]);
        m10.obj(111, 520, GROUND).obj(115, 800, GROUND, 0, 0).obj(119, 1000, 120, 0, 0).obj(105, 1150, GROUND)
                .obj(113, 1300, GROUND, 0, 2, 2, 1).obj(101, 1500, GROUND, 0).obj(117, 1700, GROUND, 1, 0)
                .obj(301, 1950, GROUND, 1, 1).obj(119, 2150, 120, 1, 0).obj(101, 2350, GROUND, 1)
                .obj(301, 2480, GROUND, 2, 0);
        note("(1,0)", m10, "end: x>=W & clear -> (1,1)");
        Container.write("singlemap_03", List.of(far, nearBg(80).bytes(), m10.bytes(), empty));
        // (1,1): the pit (cols 13-14), layer 1 as big as main (it scrolls 1:1 here); final tank
        Lay m11 = mainLayer(30, 3, new int[] {22}, new int[] {13, 14});
        m11.obj(102, 300, GROUND).obj(115, 400, GROUND, 0, 0).obj(117, 650, GROUND, 0, 0).obj(101, 760, GROUND, 0)
                .obj(113, 880, GROUND, 1, 0, 2, 1).obj(125, 1000, GROUND, 1, 0);
        note("(1,1)", m11, "final: clear & viewX+240==W -> (2,0)");
        Container.write("singlemap_02", List.of(far, nearBg(30).bytes(), m11.bytes(), empty));

        // (2,0) gunner stage, (2,1) tank stage
        Lay m20 = mainLayer(30, 3, new int[] {12}, new int[0]);
        m20.obj(103, 250, GROUND).obj(111, 480, GROUND).obj(301, 700, GROUND, 0, 1).obj(101, 800, GROUND, 0)
                .obj(115, 860, GROUND, 1, 0).obj(201, 980, GROUND, 1);
        note("(2,0)", m20, "end: x>=W & clear -> (2,1)");
        Lay m21 = mainLayer(30, 3, new int[] {16}, new int[0]);
        m21.obj(107, 350, GROUND).obj(113, 450, GROUND, 0, 2, 2, 1).obj(119, 620, 120, 0, 0).obj(101, 760, GROUND, 0)
                .obj(117, 880, GROUND, 1, 0).obj(125, 990, GROUND, 1, 0);
        note("(2,1)", m21, "final: clear & viewX+240==W -> (3,0)");
        Container.write("singlemap_05", List.of(far, nearBg(30).bytes(), m20.bytes(), empty, m21.bytes(), nearBg(30).bytes()));

        // (3,0) swordsmen + tank, (3,1) + boss 204 at y = 0, 620 px past the gate and 600 px before the end. The boss comes
        // down when the player passes its x and patrols viewX+70..170 while its turret lives (it follows the camera, so
        // the fight drifts with the player); then its outer arms hang 90..190 px to either side of it
        // (game/scene/Stage.layoutX/updatePositions). The player cannot stand under an arm past x = W, nor left of a
        // cleared gate (StageView.minScrollX): the fight needs that room on both sides.
        Lay m30 = mainLayer(30, 3, new int[] {11}, new int[0]);
        m30.obj(121, 480, GROUND).obj(111, 640, GROUND).obj(101, 760, GROUND, 0).obj(122, 600, GROUND, 1)
                .obj(125, 990, GROUND, 1, 0);
        note("(3,0)", m30, "end: x>=W & clear -> (3,1)");
        Lay m31 = mainLayer(55, 3, new int[] {10}, new int[0]);
        m31.obj(121, 450, GROUND).obj(117, 620, GROUND, 0, 0).obj(101, 740, GROUND, 0).obj(125, 880, GROUND, 1, 0)
                .obj(204, 55 * T - 600, 0, 1);
        note("(3,1)", m31, "end: x>=W & clear -> (3,2)");
        Container.write("singlemap_06", List.of(far, nearBg(30).bytes(), m30.bytes(), empty, m31.bytes(), nearBg(55).bytes()));
        // (3,2) swordsmen + gunners
        Lay m32 = mainLayer(30, 3, new int[] {14}, new int[0]);
        m32.obj(105, 300, GROUND).obj(121, 430, GROUND).obj(301, 640, GROUND, 0, 2).obj(101, 780, GROUND, 0)
                .obj(122, 650, GROUND, 1).obj(201, 960, GROUND, 1);
        note("(3,2)", m32, "end: x>=W & clear -> (3,3)");
        Container.write("singlemap_07", List.of(far, nearBg(30).bytes(), m32.bytes(), empty));
        // (3,3) final: tank, gunner boss 201 and boss 204
        Lay m33 = mainLayer(54, 3, new int[] {12}, new int[0]);
        m33.obj(121, 450, GROUND).obj(115, 600, GROUND, 0, 0).obj(101, 720, GROUND, 0).obj(125, 850, GROUND, 1, 0)
                .obj(201, 980, GROUND, 1).obj(204, 54 * T - 600, 0, 1);
        note("(3,3)", m33, "final: clear & viewX+240==W (no next levelType)");
        Container.write("singlemap_08", List.of(far, nearBg(54).bytes(), m33.bytes(), empty));

        // binds (entry = variant): 4 layers each, entries into the singlemap file the code pairs with it
        Container.write("nestingmap_01", List.of(bind(0, 1, 2, 3), bind(0, 5, 4, 3), bind(0, 1, 2, 3)));
        // Each bind is one variant: 0, 1, 2, 3 takes far, near, main and the empty layer; 0, 5, 4,
        // 3 takes the file's second stage.
        Container.write("nestingmap_02", List.of(bind(0, 1, 2, 3), bind(0, 1, 2, 3)));
        Container.write("nestingmap_03", List.of(bind(0, 1, 2, 3), bind(0, 5, 4, 3)));
        Container.write("nestingmap_04", List.of(bind(0, 1, 2, 3), bind(0, 5, 4, 3), bind(0, 1, 2, 3), bind(0, 1, 2, 3)));

        // One summary line per stage, for checking the layouts by hand.
        for (String s : SUMMARY) System.out.println(s);
    }

    static BufferedImage tileSheet(int[] p) {
        BufferedImage b = new BufferedImage(T * p.length, T, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        for (int i = 0; i < p.length; i++) {
            g.setColor(new Color(p[i]));
            g.fillRect(i * T, 0, T, T);
        }
        // Tile 1 gets a darker top 4 px and tile 2 brick lines, both in shade's odd-frame
        // darkening.
        g.setColor(new Color(shade(p[0], 1)));                // ground: darker top edge
        g.fillRect(0, 0, T, 4);
        g.setColor(new Color(shade(p[1], 1)));                // wall: brick lines
        g.fillRect(T, T / 2 - 1, T, 2);
        g.fillRect(T + T / 2 - 1, 0, 2, T / 2);
        g.dispose();
        return b;
    }

    static BufferedImage trainStrip(int w, int h) {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        // One car every 220 px; 660 ends on a whole car.
        for (int x = 0; x < w; x += 220) {
            g.setColor(new Color(0x803030));
            g.fillRect(x + 4, 196, 212, 112);
            g.setColor(new Color(0xC0E0F0));
            for (int wx = x + 20; wx < x + 200; wx += 60) g.fillRect(wx, 214, 36, 30);
            g.setColor(new Color(0x202020));
            g.fillRect(x + 30, 300, 40, 24);
            g.fillRect(x + 150, 300, 40, 24);
        }
        g.setColor(new Color(0x505050));
        // Rails at y 322..328, around the floor y 324.
        g.fillRect(0, 322, w, 6);
        g.dispose();
        return b;
    }
}
