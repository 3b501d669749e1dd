package com.landerex;

import javax.microedition.lcdui.Graphics;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;

public class Frame {
	public boolean enabled = true;
	private boolean active = true;
	
	private byte handleCount = 0;
	private byte[] handleIds;

	public String name;
	private short[] cellCounts;

	private short[][] cellX;
	private short[][] cellY;
	private short[][] cellTimes;
	private byte[][] cellImageIndex;
	private byte[][] cellTransforms;
	private int offsetX;
	private int offsetY;

	public byte partCount;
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
	private byte currentFrame;
	private int posX;
	private int posY;
	/** An anchor point of the image offset relative to its position. */
	public int anchor = 20;
	/** Sprite transform (0-7) applied to the whole frame. */
	private byte transform;
	public short[] frameDurations;
	private int bank = 0;
	private boolean looping;
	private boolean needsTimeInit = true;
	private long frameStartTime;
	private int rangeStart;
	private int rangeEnd;
	private int rangeLength;

	public Frame() {
	}

	public Frame(DataReader r, int nIndex, boolean looping, int path, boolean defLogic) {
		if (r == null) {
			return;
		}
		int flag = r.getOffset(nIndex);
		this.looping = looping;
		this.handleCount = r.getData()[flag++];
		this.handleIds = new byte[handleCount];
		for (int i = 0; i < handleCount; i++) {
			handleIds[i] = r.getData()[flag++];
		}

		short nLen = AppConfig.readShort(r.getData(), flag);
		flag += 2;
		byte[] s = new byte[nLen];
		System.arraycopy(r.getData(), flag, s, 0, nLen);
		flag += nLen;

		try {
			this.name = new String(s, "UTF-8");
		} catch (Exception e) {
		}

		this.partCount = r.getData()[flag++];
		this.frameCount = r.getData()[flag++];
		this.setRangeToCount(frameCount);

		partX = new short[this.partCount][this.frameCount];
		partY = new short[this.partCount][this.frameCount];
		partWidth = new short[this.partCount][this.frameCount];
		partHeight = new short[this.partCount][this.frameCount];
		labels = new String[this.partCount][this.frameCount];
		frameDurations = new short[this.frameCount];

		cellX = new short[this.frameCount][];
		cellY = new short[this.frameCount][];
		cellImageIndex = new byte[this.frameCount][];
		cellTimes = new short[this.frameCount][];
		cellTransforms = new byte[this.frameCount][];

		cellCounts = new short[this.frameCount];

		for (int i = 0; i < this.frameCount; i++) {
			cellCounts[i] = (short) r.getData()[flag++];
			if (cellCounts[i] < 0) {
				cellCounts[i] += 256;
			}
		}

		for (int i = 0; i < this.frameCount; i++) {
			frameDurations[i] = AppConfig.readShort(r.getData(), flag);
			flag += 2;
		}

		originX = AppConfig.readShort(r.getData(), flag);
		flag += 2;
		originY = AppConfig.readShort(r.getData(), flag);
		flag += 2;
		width = AppConfig.readShort(r.getData(), flag);
		flag += 2;
		height = AppConfig.readShort(r.getData(), flag);
		flag += 2;

		for (int i = 0; i < this.frameCount; i++) {
			cellX[i] = new short[cellCounts[i]];
			cellY[i] = new short[cellCounts[i]];
			cellImageIndex[i] = new byte[cellCounts[i]];
			cellTimes[i] = new short[cellCounts[i]];
			cellTransforms[i] = new byte[cellCounts[i]];
		}

		for (int i = 0; i < this.frameCount; i++) {
			for (int nCount = 0; nCount < cellCounts[i]; nCount++) {
				cellImageIndex[i][nCount] = r.getData()[flag++];
				cellTimes[i][nCount] = r.getData()[flag++];
				if (cellTimes[i][nCount] < 0) {
					cellTimes[i][nCount] += 256;
				}
				cellX[i][nCount] = (short) (AppConfig.readShort(r.getData(), flag) - (this.looping ? originX : 0));
				flag += 2;
				cellY[i][nCount] = (short) (AppConfig.readShort(r.getData(), flag) - (this.looping ? originY : 0));
				flag += 2;
				cellTransforms[i][nCount] = r.getData()[flag++];
			}
		}

		for (int i = 0; i < this.frameCount; i++) {
			for (int nCount = 0; nCount < this.partCount; nCount++) {
				partX[nCount][i] = (short) (AppConfig.readShort(r.getData(), flag) - (this.looping ? originX : 0));
				flag += 2;
				partY[nCount][i] = (short) (AppConfig.readShort(r.getData(), flag) - (this.looping ? originY : 0));
				flag += 2;
				partWidth[nCount][i] = AppConfig.readShort(r.getData(), flag);
				flag += 2;
				partHeight[nCount][i] = AppConfig.readShort(r.getData(), flag);
				flag += 2;
				short frameNameLength = AppConfig.readShort(r.getData(), flag);
				flag += 2;
				byte[] frameNames = new byte[frameNameLength];
				System.arraycopy(r.getData(), flag, frameNames, 0, frameNameLength);
				flag += frameNameLength;

				try {
					labels[nCount][i] = new String(frameNames, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		this.bank = path;
		for (int i = 0; i < handleCount; i++)
			if (!TextLoader.isClipLoaded(this.bank, handleIds[i])) {
				TextLoader.loadClip(this.bank, handleIds[i]);
				if (defLogic) {
					DataReader clipRes = TextLoader.getClip(this.bank, handleIds[i]);
					for (int j = 0; j < clipRes.getCount(); j++)
						clipRes.load(j);
				}
			}
	}

	public Frame copy() {
		Frame ret = new Frame();

		ret.frameStartTime = System.currentTimeMillis();

		ret.anchor = this.anchor;
		ret.offsetX = this.offsetX;
		ret.offsetY = this.offsetY;
		ret.transform = this.transform;

		ret.handleCount = this.handleCount;
		ret.handleIds = this.handleIds;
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
		ret.cellImageIndex = this.cellImageIndex;
		ret.cellTimes = this.cellTimes;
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
		for (int i = 0; i < this.handleCount; i++)
			if (!TextLoader.isClipLoaded(this.bank, this.handleIds[i]))
				TextLoader.loadClip(this.bank, this.handleIds[i]);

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

	public void setFrame(int frameSequence) {
		this.currentFrame = (byte) frameSequence;
		this.frameStartTime = System.currentTimeMillis();
	}

	public byte getFrame() {
		return this.currentFrame;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
		int w = getWidth();
		int h = getHeight();
		if ((this.anchor & 1) != 0)
			this.offsetX = -(w >> 1);
		else if ((this.anchor & 8) != 0)
			this.offsetX = -w;
		else
			this.offsetX = 0;
		if ((getAnchor() & 2) != 0)
			this.offsetY = -(h >> 1);
		else if ((this.anchor & 32) != 0)
			this.offsetY = -h;
		else
			this.offsetY = 0;
	}

	public int getAnchor() {
		return this.anchor;
	}

	public void setEnabled(boolean mode) {
		this.enabled = mode;
	}

	public boolean advance() {
		if (System.currentTimeMillis() >= this.frameStartTime + this.frameDurations[this.currentFrame]) {
			byte currentByteTime = (byte) nextFrameIndex(this.currentFrame, enabled);
			if (!enabled && isFinished())
				return true;
			this.currentFrame = currentByteTime;
			this.frameStartTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public boolean isFinished() {
		return this.currentFrame == this.rangeEnd
				&& System.currentTimeMillis() >= this.frameStartTime + this.frameDurations[this.currentFrame];
	}

	public void paint(Graphics g) {
		if (!active)
			return;
		if (this.needsTimeInit) {
			this.frameStartTime = System.currentTimeMillis();
			this.needsTimeInit = false;
		}

		switch (transform) {
			case 0 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + cellX[currentFrame][i] + this.offsetX,
							this.posY + cellY[currentFrame][i] + this.offsetY, 20,
							cellTransforms[currentFrame][i]);
				}
				break;

			case 1 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + cellX[currentFrame][i] + this.offsetX,
							this.posY + this.height - cellY[currentFrame][i] + this.offsetY, 36,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 2 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX - cellX[currentFrame][i] + this.offsetX,
							this.posY + cellY[currentFrame][i] + this.offsetY, 24,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 3 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + this.width - cellX[currentFrame][i] + this.offsetX,
							this.posY + this.height - cellY[currentFrame][i] + this.offsetY, 40,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 4 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + cellY[currentFrame][i] + this.offsetX,
							this.posY + cellX[currentFrame][i] + this.offsetY, 20,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 5 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + this.height - cellY[currentFrame][i] + this.offsetX,
							this.posY + cellX[currentFrame][i] + this.offsetY, 24,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 6 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + cellY[currentFrame][i] + this.offsetX,
							this.posY + this.width - cellX[currentFrame][i] + this.offsetY, 36,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;

			case 7 :
				for (int i = 0; i < cellCounts[currentFrame]; i++) {
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]]
							.select(cellTimes[currentFrame][i]);
					TextLoader.clipResources[bank][cellImageIndex[currentFrame][i]].draw(g,
							this.posX + this.height - cellY[currentFrame][i] + this.offsetX,
							this.posY + this.width - cellX[currentFrame][i] + this.offsetY, 40,
							Collision.combineTransform(cellTransforms[currentFrame][i],
									transform));
				}

				break;
		}
	}

	private void undoTransform(int i) {
		for (int j = 0; j < this.frameCount; j++) {
			short xTol = this.partX[i][j];
			short yTol = this.partY[i][j];
			short frameWidth = this.partWidth[i][j];
			short frameHeight = this.partHeight[i][j];

			switch (this.transform) {
				case 1 :
					this.partX[i][j] = xTol;
					this.partY[i][j] = (short) (this.height - yTol - frameHeight);
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 2 :
					this.partX[i][j] = (short) (-xTol - frameWidth);
					this.partY[i][j] = yTol;
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 3 :
					this.partX[i][j] = (short) (this.width - xTol - frameWidth);
					this.partY[i][j] = (short) (this.height - yTol - frameHeight);
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 4 :
					this.partX[i][j] = yTol;
					this.partY[i][j] = xTol;
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 5 :
					this.partX[i][j] = yTol;
					this.partY[i][j] = (short) (this.height - xTol - frameWidth);
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 6 :
					this.partX[i][j] = (short) (this.width - yTol - frameHeight);
					this.partY[i][j] = xTol;
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 7 :
					this.partX[i][j] = (short) (this.width - yTol - frameHeight);
					this.partY[i][j] = (short) (this.height - xTol - frameWidth);
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				default :
					break;
			}
		}
	}

	public void applyTransform(int i) {
		for (int j = 0; j < this.frameCount; j++) {
			short xTol = this.partX[i][j];
			short yTol = this.partY[i][j];
			short frameWidth = this.partWidth[i][j];
			short frameHeight = this.partHeight[i][j];

			switch (this.transform) {
				case 1 :
					this.partX[i][j] = xTol;
					this.partY[i][j] = (short) (this.height - yTol - frameHeight);
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 2 :
					this.partX[i][j] = (short) (-xTol - frameWidth);
					this.partY[i][j] = yTol;
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 3 :
					this.partX[i][j] = (short) (this.width - xTol - frameWidth);
					this.partY[i][j] = (short) (this.height - yTol - frameHeight);
					this.partWidth[i][j] = frameWidth;
					this.partHeight[i][j] = frameHeight;
					break;
				case 4 :
					this.partX[i][j] = yTol;
					this.partY[i][j] = xTol;
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 5 :
					this.partX[i][j] = (short) (this.height - yTol - frameHeight);
					this.partY[i][j] = xTol;
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 6 :
					this.partX[i][j] = yTol;
					this.partY[i][j] = (short) (this.width - xTol - frameWidth);
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				case 7 :
					this.partX[i][j] = (short) (this.height - yTol - frameHeight);
					this.partY[i][j] = (short) (this.width - xTol - frameWidth);
					this.partWidth[i][j] = frameHeight;
					this.partHeight[i][j] = frameWidth;
					break;
				default :
					break;
			}
		}
	}

	public boolean overlapsPart(int i, Frame other, int o_part) {
		if (this.partCount == 0)
			return false;
		if (other.partCount == 0)
			return false;
		if (i >= this.partCount) {
			return false;
		}
		if (o_part >= other.partCount) {
			return false;
		}

		return Collision.intersects(this.posX + this.offsetX + this.partX[i][this.currentFrame],
				this.posY + this.offsetY + this.partY[i][this.currentFrame],
				this.partWidth[i][this.currentFrame], this.partHeight[i][this.currentFrame], other.posX + other.offsetX
						+ other.partX[o_part][other.currentFrame],
				other.posY + other.offsetY + other.partY[o_part][other.currentFrame],
				other.partWidth[o_part][other.currentFrame], other.partHeight[o_part][other.currentFrame]);
	}

	public int collisionMask(int aiPart, Frame rb) {
		int mask = 0;
		for (int i = 0; i < rb.partCount; i++) {
			if (overlapsPart(aiPart, rb, i)) {
				mask |= (1 << i);
			}
		}
		return mask;
	}

	public void release(boolean unload) {
		for (int i = 0; i < handleCount; i++) {
			if (TextLoader.isClipLoaded(bank, handleIds[i])) {
				TextLoader.clipResources[bank][handleIds[i]].release();
				if (unload) {
					TextLoader.clipLoaded[bank][handleIds[i]] = -1;
					TextLoader.clipResources[bank][handleIds[i]].release();
					TextLoader.clipResources[bank][handleIds[i]] = null;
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
		this.cellImageIndex = null;
		this.cellTimes = null;
		this.cellTransforms = null;
		this.cellCounts = null;

		this.name = null;
	}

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

	public void setRange(int i1, int i2) {
		this.rangeStart = Math.min(i1, i2);
		this.rangeEnd = Math.max(i1, i2);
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

	public int nextFrameIndex(int i, boolean group) {
		if (i < rangeStart)
			return rangeStart;

		i++;
		if (i > rangeEnd)
			return group ? rangeStart : rangeEnd;
		else
			return i;
	}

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

	public boolean overlaps(Frame model) {
		for (int i = 0; i < model.partCount; i++)
			for (int em = 0; em < this.partCount; em++)
				if (overlapsPart(em, model, i))
					return true;
		return false;
	}
}
