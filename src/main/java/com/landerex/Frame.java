/*
 * Parses one animated, multi-part sprite record from a DataReader byte blob, draws it through the
 * clip resources held in TextLoader's static tables, and answers rectangle collision queries. The
 * constructor reads the record with a single moving cursor and makes sure every referenced clip is
 * loaded. setTransform and setAnchor then rewrite the part rectangles and the anchor offset.
 * advance steps the current frame through an inclusive range using millisecond durations, and
 * paint draws every cell of the current frame. Copies share the cell tables but own their part
 * rectangles, because setTransform mutates those in place.
 */
package com.landerex;

import javax.microedition.lcdui.Graphics;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;

/**
 * Mutable playback state (current frame, position, range, timing, transform) sits on top of the
 * parsed cell and part tables.
 */
public class Frame {
	/**
	 * Read by advance: when false, playback holds on rangeEnd instead of wrapping to rangeStart.
	 */
	public boolean looping = true;
	/**
	 * paint draws nothing while this is false.
	 */
	private boolean active = true;
	
	private byte clipCount = 0;
	/**
	 * Clip ids within bank that this frame loads in the constructor and in copy, and hands back in
	 * release.
	 */
	private byte[] clipIds;

	public String name;
	/**
	 * Number of cells in each frame, in the range 0-255 because it is read as an unsigned byte.
	 */
	private short[] cellCounts;

	/**
	 * Cell tables are indexed [frame][cell] and are ragged, since each frame has its own cell
	 * count.
	 */
	private short[][] cellX;
	private short[][] cellY;
	private short[][] cellClipFrames;
	private byte[][] cellClipIds;
	private byte[][] cellTransforms;
	/**
	 * Shift from posX/posY to the top-left of the box, set by setAnchor from the anchor and the
	 * transformed size.
	 */
	private int offsetX;
	private int offsetY;

	public byte partCount;
	/**
	 * Part tables are indexed [part][frame], the reverse of the cell tables, and setTransform
	 * rewrites them in place.
	 */
	private String[][] labels;
	private short[][] partX;
	private short[][] partY;
	private short[][] partWidth;
	private short[][] partHeight;
	// Top-left of image
	private short originX;
	private short originY;
	// Dimensions of bounding box relative to origin.
	private short width;
	private short height;
	/** The number of frames. */
	public byte frameCount;
	/**
	 * Index into every per-frame array; it is stored as a byte.
	 */
	private byte currentFrame;
	private int posX;
	private int posY;
	/** An anchor point of the image offset relative to its position. */
	public int anchor = 20;
	/** Sprite transform (0-7) applied to the whole frame. */
	private byte transform;
	/**
	 * Milliseconds, because advance and isFinished add these values to System.currentTimeMillis().
	 */
	public short[] frameDurations;
	/**
	 * First index into TextLoader's clip tables, paired with each entry of clipIds.
	 */
	private int bank = 0;
	/**
	 * When true, the loader subtracts originX/originY from cell and part coordinates, so they
	 * become relative to the box's top-left.
	 */
	private boolean relativeToOrigin;
	/**
	 * Makes the first paint restart frame timing, so time spent before the first paint is not
	 * counted toward frame 0.
	 */
	private boolean needsTimeInit = true;
	private long frameStartTime;
	/**
	 * Inclusive frame bounds, kept ordered by setRange.
	 */
	private int rangeStart;
	private int rangeEnd;
	private int rangeLength;

	public Frame() {
	}

	/**
	 * The cursor pos is the only record of position, so fields must be read in exactly this order:
	 * clip ids, name, counts, cell counts, durations, box, cells, then parts. Changing the data
	 * layout means changing this sequence.
	 */
	public Frame(DataReader reader, int index, boolean relativeToOrigin, int bank, boolean preload) {
		// A null reader leaves every table null, so such a Frame cannot be painted.
		if (reader == null) {
			return;
		}
		int pos = reader.getOffset(index);
		this.relativeToOrigin = relativeToOrigin;
		this.clipCount = reader.getData()[pos++];
		this.clipIds = new byte[clipCount];
		for (int i = 0; i < clipCount; i++) {
			clipIds[i] = reader.getData()[pos++];
		}

		// The name is a 2-byte length followed by that many UTF-8 bytes.
		short nameLength = AppConfig.readShort(reader.getData(), pos);
		pos += 2;
		byte[] nameBytes = new byte[nameLength];
		System.arraycopy(reader.getData(), pos, nameBytes, 0, nameLength);
		pos += nameLength;

		// If decoding fails, name stays null.
		try {
			this.name = new String(nameBytes, "UTF-8");
		} catch (Exception e) {
		}

		this.partCount = reader.getData()[pos++];
		this.frameCount = reader.getData()[pos++];
		// The default range covers all frames, for example 6 frames gives 0..5. currentFrame is 0
		// here, so setRange does not reset the timing.
		this.setRangeToCount(frameCount);

		partX = new short[this.partCount][this.frameCount];
		partY = new short[this.partCount][this.frameCount];
		partWidth = new short[this.partCount][this.frameCount];
		partHeight = new short[this.partCount][this.frameCount];
		labels = new String[this.partCount][this.frameCount];
		frameDurations = new short[this.frameCount];

		cellX = new short[this.frameCount][];
		cellY = new short[this.frameCount][];
		cellClipIds = new byte[this.frameCount][];
		cellClipFrames = new short[this.frameCount][];
		cellTransforms = new byte[this.frameCount][];

		cellCounts = new short[this.frameCount];

		// Adding 256 reads each signed byte as unsigned, for example -56 becomes 200.
		for (int i = 0; i < this.frameCount; i++) {
			cellCounts[i] = reader.getData()[pos++];
			if (cellCounts[i] < 0) {
				cellCounts[i] += 256;
			}
		}

		for (int i = 0; i < this.frameCount; i++) {
			frameDurations[i] = AppConfig.readShort(reader.getData(), pos);
			pos += 2;
		}

		originX = AppConfig.readShort(reader.getData(), pos);
		pos += 2;
		originY = AppConfig.readShort(reader.getData(), pos);
		pos += 2;
		width = AppConfig.readShort(reader.getData(), pos);
		pos += 2;
		height = AppConfig.readShort(reader.getData(), pos);
		pos += 2;

		// Rows are sized per frame, so a frame's count bounds the cell loop in paint.
		for (int i = 0; i < this.frameCount; i++) {
			cellX[i] = new short[cellCounts[i]];
			cellY[i] = new short[cellCounts[i]];
			cellClipIds[i] = new byte[cellCounts[i]];
			cellClipFrames[i] = new short[cellCounts[i]];
			cellTransforms[i] = new byte[cellCounts[i]];
		}

		// Each cell takes 7 bytes: clip id, unsigned clip frame, x and y shorts, and a transform.
		// With relativeToOrigin, originX -10 and a stored x of -4, cellX becomes 6.
		for (int i = 0; i < this.frameCount; i++) {
			for (int j = 0; j < cellCounts[i]; j++) {
				cellClipIds[i][j] = reader.getData()[pos++];
				cellClipFrames[i][j] = reader.getData()[pos++];
				if (cellClipFrames[i][j] < 0) {
					cellClipFrames[i][j] += 256;
				}
				cellX[i][j] = (short) (AppConfig.readShort(reader.getData(), pos) - (this.relativeToOrigin ? originX : 0));
				pos += 2;
				cellY[i][j] = (short) (AppConfig.readShort(reader.getData(), pos) - (this.relativeToOrigin ? originY : 0));
				pos += 2;
				cellTransforms[i][j] = reader.getData()[pos++];
			}
		}

		// The loop runs frame-outer and part-inner but stores into [part][frame]. Each part is x,
		// y, width and height, followed by a length-prefixed UTF-8 label.
		for (int i = 0; i < this.frameCount; i++) {
			for (int j = 0; j < this.partCount; j++) {
				partX[j][i] = (short) (AppConfig.readShort(reader.getData(), pos) - (this.relativeToOrigin ? originX : 0));
				pos += 2;
				partY[j][i] = (short) (AppConfig.readShort(reader.getData(), pos) - (this.relativeToOrigin ? originY : 0));
				pos += 2;
				partWidth[j][i] = AppConfig.readShort(reader.getData(), pos);
				pos += 2;
				partHeight[j][i] = AppConfig.readShort(reader.getData(), pos);
				pos += 2;
				short labelLength = AppConfig.readShort(reader.getData(), pos);
				pos += 2;
				byte[] labelBytes = new byte[labelLength];
				System.arraycopy(reader.getData(), pos, labelBytes, 0, labelLength);
				pos += labelLength;

				try {
					labels[j][i] = new String(labelBytes, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		// Only clips not yet loaded are loaded. With preload, every entry of the clip's DataReader
		// is loaded up front as well.
		this.bank = bank;
		for (int i = 0; i < clipCount; i++)
			if (!TextLoader.isClipLoaded(this.bank, clipIds[i])) {
				TextLoader.loadClip(this.bank, clipIds[i]);
				if (preload) {
					DataReader clipRes = TextLoader.getClip(this.bank, clipIds[i]);
					for (int j = 0; j < clipRes.getCount(); j++)
						clipRes.load(j);
				}
			}
	}

	/**
	 * clipIds and all cell tables are shared with the copy, while part rectangles and durations
	 * get fresh arrays. Position, currentFrame, looping and relativeToOrigin are not carried over,
	 * so the copy starts at frame 0 at (0,0) with looping on.
	 */
	public Frame copy() {
		Frame ret = new Frame();

		// needsTimeInit is still true in the copy, so the first paint overwrites this value.
		ret.frameStartTime = System.currentTimeMillis();

		ret.anchor = this.anchor;
		ret.offsetX = this.offsetX;
		ret.offsetY = this.offsetY;
		ret.transform = this.transform;

		ret.clipCount = this.clipCount;
		ret.clipIds = this.clipIds;
		ret.name = this.name;
		ret.partCount = this.partCount;
		ret.frameCount = this.frameCount;
		ret.rangeStart = this.rangeStart;
		ret.rangeEnd = this.rangeEnd;
		ret.rangeLength = this.rangeLength;

		ret.partX = new short[this.partCount][this.frameCount];
		ret.partY = new short[this.partCount][this.frameCount];
		ret.partWidth = new short[this.partCount][this.frameCount];
		ret.partHeight = new short[this.partCount][this.frameCount];
		ret.labels = new String[this.partCount][this.frameCount];

		// Copied element by element because the arrays are [part][frame] and are mutated by
		// setTransform.
		for (int i = 0; i < frameCount; i++)
			for (int j = 0; j < partCount; j++) {
				ret.partX[j][i] = this.partX[j][i];
				ret.partY[j][i] = this.partY[j][i];
				ret.partWidth[j][i] = this.partWidth[j][i];
				ret.partHeight[j][i] = this.partHeight[j][i];
				ret.labels[j][i] = this.labels[j][i];
			}

		ret.cellX = this.cellX;
		ret.cellY = this.cellY;
		ret.cellClipIds = this.cellClipIds;
		ret.cellClipFrames = this.cellClipFrames;
		ret.cellTransforms = this.cellTransforms;
		ret.cellCounts = this.cellCounts;
		ret.frameDurations = new short[this.frameCount];
		for (int i = 0; i < this.frameCount; i++)
			ret.frameDurations[i] = this.frameDurations[i];
		ret.originX = this.originX;
		ret.originY = this.originY;
		ret.width = this.width;
		ret.height = this.height;
		ret.bank = this.bank;
		// Reloads any clip that a release(true) on another Frame removed from the shared tables.
		for (int i = 0; i < this.clipCount; i++)
			if (!TextLoader.isClipLoaded(this.bank, this.clipIds[i]))
				TextLoader.loadClip(this.bank, this.clipIds[i]);

		return ret;
	}

	// Transforms 4-7 swap the axes.
	public int getWidth() {
		return (transform != 7 && transform != 4
				&& transform != 6 && transform != 5)
						? this.width
						: this.height;
	}

	public int getHeight() {
		return (transform != 7 && transform != 4
				&& transform != 6 && transform != 5)
						? this.height
						: this.width;
	}

	/**
	 * Order matters. undoTransform reads the old transform to restore the untransformed
	 * rectangles, and only then is the new value stored and applied. setAnchor runs last because
	 * the size swaps for transforms 4-7 and the offsets depend on it.
	 */
	public void setTransform(int transform) {
		for (int i = 0; i < this.partCount; i++)
			undoTransform(i);
		this.transform = (byte) transform;
		for (int i = 0; i < this.partCount; i++)
			applyTransform(i);

		setAnchor(this.anchor);
	}

	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Does not check the range. It also restarts timing, so the new frame gets its full duration.
	 */
	public void setFrame(int frame) {
		this.currentFrame = (byte) frame;
		this.frameStartTime = System.currentTimeMillis();
	}

	public byte getFrame() {
		return this.currentFrame;
	}

	/**
	 * Example: HCENTER|TOP with width 15 gives offsetX -7 (15 >> 1 is 7) and offsetY 0. BOTTOM
	 * with height 20 gives offsetY -20. Any other bits, such as BASELINE, leave an offset of 0.
	 */
	public void setAnchor(int anchor) {
		this.anchor = anchor;
		int w = getWidth();
		int h = getHeight();
		if ((this.anchor & Graphics.HCENTER) != 0)
			this.offsetX = -(w >> 1);
		else if ((this.anchor & Graphics.RIGHT) != 0)
			this.offsetX = -w;
		else
			this.offsetX = 0;
		if ((getAnchor() & Graphics.VCENTER) != 0)
			this.offsetY = -(h >> 1);
		else if ((this.anchor & Graphics.BOTTOM) != 0)
			this.offsetY = -h;
		else
			this.offsetY = 0;
	}

	public int getAnchor() {
		return this.anchor;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Returns true once the current frame's duration has elapsed. With durations {100, 50} and
	 * looping, the frame moves to 1 after 100 ms, then wraps to 0 after 50 more.
	 */
	public boolean advance() {
		if (System.currentTimeMillis() >= this.frameStartTime + this.frameDurations[this.currentFrame]) {
			byte nextFrame = (byte) nextFrameIndex(this.currentFrame, looping);
			// A non-looping animation that has passed rangeEnd keeps its frame and its start time,
			// so every later call returns true.
			if (!looping && isFinished())
				return true;
			this.currentFrame = nextFrame;
			// Timing restarts from now rather than from the scheduled end, so a late call's
			// lateness is not carried into the next frame.
			this.frameStartTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Checks only that the last frame of the range has lived out its duration, independent of
	 * looping.
	 */
	public boolean isFinished() {
		return this.currentFrame == this.rangeEnd
				&& System.currentTimeMillis() >= this.frameStartTime + this.frameDurations[this.currentFrame];
	}

	/**
	 * Each cell is drawn at the position plus the anchor offset. Per transform, the draw anchor
	 * picks which cell corner is pinned (20 TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT, 40
	 * BOTTOM|RIGHT), and the cell's own transform is combined with the frame's.
	 */
	public void paint(Graphics g) {
		if (!active)
			return;
		if (this.needsTimeInit) {
			this.frameStartTime = System.currentTimeMillis();
			this.needsTimeInit = false;
		}

		// A transform outside 0-7 draws nothing.
		switch (transform) {
			case 0 :
				// Transform 0 passes the cell transforms through unchanged.
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + cellX[currentFrame][i] + this.offsetX,
							this.posY + cellY[currentFrame][i] + this.offsetY, 20,
							cellTransforms[currentFrame][i]);
				}
				break;

			case 1 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					// Mirrors vertically inside the box height: in a box 30 high, a cell at y 2
					// gets its bottom edge at 28.
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + cellX[currentFrame][i] + this.offsetX,
							this.posY + this.height - cellY[currentFrame][i] + this.offsetY, 36,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 2 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					// Mirrors x about posX rather than across the width, putting the right edge at
					// -cellX. applyTransform case 2 uses -x-w in the same way, so parts stay
					// aligned with what is drawn.
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX - cellX[currentFrame][i] + this.offsetX,
							this.posY + cellY[currentFrame][i] + this.offsetY, 24,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 3 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					// Mirrors both axes inside width and height.
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + this.width - cellX[currentFrame][i] + this.offsetX,
							this.posY + this.height - cellY[currentFrame][i] + this.offsetY, 40,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 4 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					// Swaps the x and y coordinates.
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + cellY[currentFrame][i] + this.offsetX,
							this.posY + cellX[currentFrame][i] + this.offsetY, 20,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 5 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					// In the transposed box, height bounds x and width bounds y, which is why
					// cases 5 and 7 use them this way round.
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + this.height - cellY[currentFrame][i] + this.offsetX,
							this.posY + cellX[currentFrame][i] + this.offsetY, 24,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 6 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + cellY[currentFrame][i] + this.offsetX,
							this.posY + this.width - cellX[currentFrame][i] + this.offsetY, 36,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 7 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]]
							.select(cellClipFrames[currentFrame][i]);
					TextLoader.clipResources[bank][cellClipIds[currentFrame][i]].draw(g,
							this.posX + this.height - cellY[currentFrame][i] + this.offsetX,
							this.posY + this.width - cellX[currentFrame][i] + this.offsetY, 40,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;
		}
	}

	/**
	 * Maps each frame's rectangle for one part back to untransformed coordinates using the current
	 * transform, so it must run before the field changes. Transforms 1-4 invert themselves, while
	 * 5-7 use different formulas than applyTransform. With height 40 and transform 5, the applied
	 * rectangle (32,2,5,4) returns to (2,3,4,5).
	 */
	private void undoTransform(int part) {
		for (int j = 0; j < this.frameCount; j++) {
			short x = this.partX[part][j];
			short y = this.partY[part][j];
			short w = this.partWidth[part][j];
			short h = this.partHeight[part][j];

			switch (this.transform) {
				case 1 :
					this.partX[part][j] = x;
					this.partY[part][j] = (short) (this.height - y - h);
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 2 :
					this.partX[part][j] = (short) (-x - w);
					this.partY[part][j] = y;
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 3 :
					this.partX[part][j] = (short) (this.width - x - w);
					this.partY[part][j] = (short) (this.height - y - h);
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 4 :
					this.partX[part][j] = y;
					this.partY[part][j] = x;
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 5 :
					this.partX[part][j] = y;
					this.partY[part][j] = (short) (this.height - x - w);
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 6 :
					this.partX[part][j] = (short) (this.width - y - h);
					this.partY[part][j] = x;
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 7 :
					this.partX[part][j] = (short) (this.width - y - h);
					this.partY[part][j] = (short) (this.height - x - w);
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Called by setTransform for each part. A direct call applies the transform again on top of
	 * rectangles that are already transformed.
	 */
	public void applyTransform(int part) {
		for (int j = 0; j < this.frameCount; j++) {
			short x = this.partX[part][j];
			short y = this.partY[part][j];
			short w = this.partWidth[part][j];
			short h = this.partHeight[part][j];

			switch (this.transform) {
				case 1 :
					this.partX[part][j] = x;
					this.partY[part][j] = (short) (this.height - y - h);
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 2 :
					this.partX[part][j] = (short) (-x - w);
					this.partY[part][j] = y;
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 3 :
					this.partX[part][j] = (short) (this.width - x - w);
					this.partY[part][j] = (short) (this.height - y - h);
					this.partWidth[part][j] = w;
					this.partHeight[part][j] = h;
					break;
				case 4 :
					this.partX[part][j] = y;
					this.partY[part][j] = x;
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 5 :
					this.partX[part][j] = (short) (this.height - y - h);
					this.partY[part][j] = x;
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 6 :
					this.partX[part][j] = y;
					this.partY[part][j] = (short) (this.width - x - w);
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				case 7 :
					this.partX[part][j] = (short) (this.height - y - h);
					this.partY[part][j] = (short) (this.width - x - w);
					this.partWidth[part][j] = h;
					this.partHeight[part][j] = w;
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Returns false when either frame has no parts or an index is past its count. Otherwise it
	 * compares screen-space rectangles: position plus anchor offset plus each part's rectangle in
	 * that frame's own current frame.
	 */
	public boolean overlapsPart(int part, Frame other, int otherPart) {
		if (this.partCount == 0)
			return false;
		if (other.partCount == 0)
			return false;
		if (part >= this.partCount) {
			return false;
		}
		if (otherPart >= other.partCount) {
			return false;
		}

		return Collision.intersects(this.posX + this.offsetX + this.partX[part][this.currentFrame],
				this.posY + this.offsetY + this.partY[part][this.currentFrame],
				this.partWidth[part][this.currentFrame], this.partHeight[part][this.currentFrame], other.posX + other.offsetX
						+ other.partX[otherPart][other.currentFrame],
				other.posY + other.offsetY + other.partY[otherPart][other.currentFrame],
				other.partWidth[otherPart][other.currentFrame], other.partHeight[otherPart][other.currentFrame]);
	}

	/**
	 * Bit i is set when the given part overlaps part i of other. For example, hits on parts 0 and
	 * 2 give 5. Java takes int shift distances mod 32, so part 32 would share bit 0.
	 */
	public int collisionMask(int part, Frame other) {
		int mask = 0;
		for (int i = 0; i < other.partCount; i++) {
			if (overlapsPart(part, other, i)) {
				mask |= (1 << i);
			}
		}
		return mask;
	}

	/**
	 * TextLoader's tables are indexed only by bank and clip id, so unloading clears slots that
	 * every Frame drawing those clips reads. After unload, this Frame's tables are null and it can
	 * no longer paint or collide, while copies keep their own references.
	 */
	public void release(boolean unload) {
		for (int i = 0; i < clipCount; i++) {
			if (TextLoader.isClipLoaded(bank, clipIds[i])) {
				TextLoader.clipResources[bank][clipIds[i]].release();
				if (unload) {
					TextLoader.clipLoaded[bank][clipIds[i]] = -1;
					TextLoader.clipResources[bank][clipIds[i]].release();
					TextLoader.clipResources[bank][clipIds[i]] = null;
				}
			}
		}

		if (!unload) {
			return;
		}
		this.partX = null;
		this.partY = null;
		this.partWidth = null;
		this.partHeight = null;
		this.labels = null;
		this.frameDurations = null;

		this.cellX = null;
		this.cellY = null;
		this.cellClipIds = null;
		this.cellClipFrames = null;
		this.cellTransforms = null;
		this.cellCounts = null;

		this.name = null;
	}

	/**
	 * Tests the whole bounding box, with width and height swapped for transforms 4-7, against one
	 * rectangle.
	 */
	public boolean overlaps(int otherX, int otherY, int otherWidth, int otherHeight) {
		return Collision.intersects((this.posX + this.offsetX), (this.posY + this.offsetY),
				(transform != 7 && transform != 4
						&& transform != 6
						&& transform != 5)
								? this.width
								: this.height,
				(transform != 7 && transform != 4
						&& transform != 6
						&& transform != 5)
								? this.height
								: this.width,
				otherX, otherY,
				otherWidth, otherHeight);
	}

	/**
	 * Accepts the bounds in either order: setRange(5, 2) gives 2..5 with length 4. If the current
	 * frame is, say, 7, it jumps to 2 and restarts timing.
	 */
	public void setRange(int from, int to) {
		this.rangeStart = Math.min(from, to);
		this.rangeEnd = Math.max(from, to);
		setRangeLength(rangeEnd - rangeStart + 1);

		if (this.currentFrame < this.rangeStart || this.currentFrame > this.rangeEnd) {
			setFrame(this.rangeStart);
		}
	}

	private void setRangeLength(int length) {
		this.rangeLength = length;
	}

	private void setRangeToCount(int count) {
		setRange(0, count - 1);
	}

	/**
	 * Example with range 2..4: 1 gives 2, 3 gives 4, and 4 gives 2 with wrap or stays 4 without.
	 */
	public int nextFrameIndex(int frame, boolean wrap) {
		if (frame < rangeStart)
			return rangeStart;

		frame++;
		if (frame > rangeEnd)
			return wrap ? rangeStart : rangeEnd;
		else
			return frame;
	}

	/**
	 * The edges of the anchored bounding box; right and bottom are the left or top plus the
	 * transformed size.
	 */
	public int getLeft() {
		return this.posX + this.offsetX;
	}

	public int getRight() {
		return this.posX + this.offsetX + getWidth();
	}

	public int getTop() {
		return this.posY + this.offsetY;
	}

	public int getBottom() {
		return this.posY + this.offsetY + getHeight();
	}

	/**
	 * True as soon as any part pair overlaps, so the search stops at the first hit.
	 */
	public boolean overlaps(Frame other) {
		for (int i = 0; i < other.partCount; i++)
			for (int j = 0; j < this.partCount; j++)
				if (overlapsPart(j, other, i))
					return true;
		return false;
	}
}
