/*
 * Decodes a GIF held in a byte array in two stages. read() walks the block structure once,
 * recording each image's position, size, colour table and control values as a GifFrame; pixel data
 * is LZW-decoded only later, when getNextFrame() composes frames onto an int canvas. Stepping in
 * order with advance() draws one frame per call, while any other jump clears the canvas and
 * replays from frame 0. Frames point into the array given to read(), so that array must stay
 * unchanged while frames are rendered.
 */
package net.daum.android.webtoon19.gui.viewer.multi.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF (87a/89a) held in memory. read() parses the blocks and keeps each frame's
 * place in the data; getNextFrame() composes the frame at framePointer onto the canvas, honouring
 * the disposal of the frame before it, and advance() moves to the next frame.
 */
public class GifDecoder {

	/**
	 * Status values returned by read(): OPEN_ERROR for a null array, FORMAT_ERROR for a missing
	 * GIF signature or no frame at all.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * Size of the LZW string table, since 12-bit codes address at most 4096 entries.
	 */
	private static final int MAX_CODES = 4096;
	/**
	 * Browsers play delays of 10 ms or less at 100 ms, as do we.
	 */
	private static final int MIN_DELAY = 20;
	/**
	 * Delays are parsed as hundredths times ten, so a stored 0 or 1 becomes 0 or 10 ms and plays
	 * at this value.
	 */
	private static final int DEFAULT_DELAY = 100;

	/**
	 * Disposal values handled by renderFrame; any other value leaves the previous frame's pixels
	 * in place.
	 */
	private static final int DISPOSE_BACKGROUND = 2;
	private static final int DISPOSE_PREVIOUS = 3;

	/**
	 * The composed canvas of the last rendered frame.
	 */
	public Bitmap currentImage;
	/**
	 * The canvas saved before a frame whose disposal restores to the previous image.
	 */
	public Bitmap previousImage;
	public List<GifFrame> frames = new ArrayList<GifFrame>();
	/**
	 * Index of the frame getNextFrame() renders; out-of-range values are reset to 0 there.
	 */
	public int framePointer;
	/**
	 * True when the GIF carries a looping (NETSCAPE2.0) extension.
	 */
	public boolean isRepeat;

	/**
	 * pos is the parse cursor into data; decodeImageData reads data again later from each frame's
	 * dataStart.
	 */
	private byte[] data;
	private int pos;
	private int status = STATUS_OK;
	private int width;
	private int height;
	private int[] globalColorTable;
	/**
	 * Set from the NETSCAPE2.0 block; stays 1 when the GIF has none.
	 */
	private int loopCount = 1;

	/**
	 * Composed pixels, width*height in rows; lastRendered is the last frame drawn into it, or -1
	 * when it is blank.
	 */
	private int[] canvas;
	private int lastRendered = -1;

	// graphic control extension values for the next image
	private int gceDispose;
	private boolean gceTransparency;
	private int gceTransIndex;
	private int gceDelay;

	/**
	 * dataStart is the offset of the image's LZW minimum code size byte; colorTable is null when
	 * the image has no local table.
	 */
	public static class GifFrame {
		public int ix, iy, iw, ih;
		public boolean interlace;
		public int[] colorTable;
		public boolean transparency;
		public int transIndex;
		public int dispose;
		public int delay;
		int dataStart;
	}

	/**
	 * Playback state is reset before any check, so a failed read leaves no old frames. Reading
	 * past the end throws ArrayIndexOutOfBoundsException from readByte, which counts as success if
	 * at least one frame was recorded.
	 */
	public int read(byte[] bytes) {
		frames.clear();
		framePointer = 0;
		lastRendered = -1;
		isRepeat = false;
		loopCount = 1;
		if (bytes == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		data = bytes;
		pos = 0;
		status = STATUS_OK;
		try {
			readHeader();
			if (status == STATUS_OK) {
				readContents();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// truncated data: keep the frames read so far
			if (frames.isEmpty()) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		// A well-formed file without any image is still a format error.
		if (frames.isEmpty() && status == STATUS_OK) {
			status = STATUS_FORMAT_ERROR;
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public int getCurrentFrameIndex() {
		return framePointer;
	}

	/**
	 * 0 means forever. Without a looping extension the GIF plays once.
	 */
	public int getLoopCount() {
		return loopCount;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void advance() {
		if (!frames.isEmpty()) {
			framePointer = (framePointer + 1) % frames.size();
		}
	}

	/**
	 * Delay in ms of the frame at framePointer.
	 */
	public int getNextDelay() {
		if (frames.isEmpty() || framePointer < 0 || framePointer >= frames.size()) {
			return 0;
		}
		// A stored 5 gives 50 ms and passes through; 0 or 10 ms give DEFAULT_DELAY.
		int delay = frames.get(framePointer).delay;
		return delay < MIN_DELAY ? DEFAULT_DELAY : delay;
	}

	/**
	 * Renders the frame at framePointer. Frames are composed in order, so a jump back (or forward)
	 * redraws from the first frame.
	 */
	public synchronized Bitmap getNextFrame() {
		// The Bitmap returned is the same currentImage each time and is overwritten by the next
		// call.
		if (frames.isEmpty() || width <= 0 || height <= 0) {
			return null;
		}
		if (framePointer < 0 || framePointer >= frames.size()) {
			framePointer = 0;
		}
		if (canvas == null || canvas.length != width * height) {
			canvas = new int[width * height];
			lastRendered = -1;
		}
		// Each frame depends on the disposal of the one before, so only the next frame can be
		// added. With lastRendered 4 and framePointer 5 just frame 5 is drawn; after wrapping to
		// 0, or asking for 4 again, frames are replayed from 0.
		if (lastRendered < 0 || framePointer != lastRendered + 1) {
			java.util.Arrays.fill(canvas, 0);
			lastRendered = -1;
		}
		while (lastRendered < framePointer) {
			renderFrame(lastRendered + 1);
			lastRendered++;
		}
		if (currentImage == null || currentImage.isRecycled()
				|| currentImage.getWidth() != width || currentImage.getHeight() != height) {
			currentImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		currentImage.setPixels(canvas, 0, width, 0, 0, width, height);
		return currentImage;
	}

	/**
	 * The previous frame's disposal is applied first: DISPOSE_BACKGROUND clears its rectangle to
	 * transparent 0, DISPOSE_PREVIOUS copies back the canvas saved before it was drawn.
	 */
	private void renderFrame(int index) {
		GifFrame frame = frames.get(index);
		if (index > 0) {
			GifFrame last = frames.get(index - 1);
			if (last.dispose == DISPOSE_BACKGROUND) {
				fillRect(last, 0);
			} else if (last.dispose == DISPOSE_PREVIOUS && previousImage != null && !previousImage.isRecycled()) {
				previousImage.getPixels(canvas, 0, width, 0, 0, width, height);
			}
		}
		// Saved after the previous disposal and before drawing, so the next frame can restore
		// exactly this state.
		if (frame.dispose == DISPOSE_PREVIOUS) {
			if (previousImage == null || previousImage.isRecycled()
					|| previousImage.getWidth() != width || previousImage.getHeight() != height) {
				previousImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			previousImage.setPixels(canvas, 0, width, 0, 0, width, height);
		}

		byte[] indices = decodeImageData(frame);
		int[] colors = frame.colorTable != null ? frame.colorTable : globalColorTable;
		// Without any colour table nothing is drawn, though disposal was still applied.
		if (colors == null) {
			return;
		}
		// Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
		// 2, every 2nd from 1. For ih = 10 the rows go 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 1, step = 8, line = 0;
		for (int row = 0; row < frame.ih; row++) {
			int y = row;
			if (frame.interlace) {
				while (line >= frame.ih && pass < 4) {
					pass++;
					switch (pass) {
						case 2: line = 4; break;
						case 3: line = 2; step = 4; break;
						case 4: line = 1; step = 2; break;
						default: break;
					}
				}
				y = line;
				line += step;
			}
			int canvasY = y + frame.iy;
			if (canvasY < 0 || canvasY >= height) {
				continue;
			}
			int src = row * frame.iw;
			int dest = canvasY * width + frame.ix;
			for (int x = 0; x < frame.iw; x++, src++, dest++) {
				if (frame.ix + x >= width) {
					break;
				}
				int colorIndex = indices[src] & 0xff;
				// Transparent pixels and indices past the table keep what the canvas already
				// holds.
				if (frame.transparency && colorIndex == frame.transIndex) {
					continue;
				}
				if (colorIndex < colors.length) {
					canvas[dest] = colors[colorIndex];
				}
			}
		}
	}

	private void fillRect(GifFrame frame, int color) {
		for (int y = frame.iy; y < frame.iy + frame.ih && y < height; y++) {
			for (int x = frame.ix; x < frame.ix + frame.iw && x < width; x++) {
				canvas[y * width + x] = color;
			}
		}
	}

	/**
	 * LZW decoding of one image's data sub-blocks into colour indices, one byte per pixel.
	 */
	private byte[] decodeImageData(GifFrame frame) {
		// Output starts as all index 0, so short or missing data leaves the remaining pixels at
		// colour 0.
		int pixelCount = frame.iw * frame.ih;
		byte[] out = new byte[pixelCount];
		int p = frame.dataStart;
		int minCodeSize = data[p++] & 0xff;
		// At 12 the clear code would already be 4096, outside the tables.
		if (minCodeSize < 1 || minCodeSize > 11) {
			return out;
		}
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// For minCodeSize 8: clear 256, end 257, first free code 258, codes 9 bits wide.
		int clear = 1 << minCodeSize;
		int endOfInformation = clear + 1;
		int next = clear + 2;
		int codeSize = minCodeSize + 1;
		int prev = -1;
		int first = 0;
		int outPos = 0;

		int bitBuffer = 0, bitCount = 0, blockLeft = 0;
		try {
			while (outPos < pixelCount) {
				// read one code, least significant bit first, across sub-blocks
				while (bitCount < codeSize) {
					if (blockLeft == 0) {
						blockLeft = data[p++] & 0xff;
						if (blockLeft == 0) {
							return out;
						}
					}
					// New bytes go above the bits still held; at 9-bit codes two bytes give 16
					// bits, the low 9 form the code and 7 carry over.
					bitBuffer |= (data[p++] & 0xff) << bitCount;
					bitCount += 8;
					blockLeft--;
				}
				int code = bitBuffer & ((1 << codeSize) - 1);
				bitBuffer >>>= codeSize;
				bitCount -= codeSize;

				if (code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = minCodeSize + 1;
					next = clear + 2;
					prev = -1;
					continue;
				}
				// The first code after a clear must be a literal index; anything above clear stops
				// decoding.
				if (prev == -1) {
					if (code > clear) {
						break;
					}
					out[outPos++] = (byte) code;
					prev = code;
					first = code;
					continue;
				}
				int inCode = code;
				int top = 0;
				// A code equal to next names the entry about to be made: previous string plus its
				// own first character. So first goes to the bottom of the stack and prev is
				// expanded above it; codes beyond next end decoding.
				if (code >= next) {
					if (code > next) {
						break;
					}
					stack[top++] = (byte) first;
					code = prev;
				}
				// The chain runs from last character back to the root, so the stack holds the
				// string reversed and pops it in order.
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = code & 0xff;
				stack[top++] = (byte) first;
				// The new entry is the previous string plus this one's first character. Width
				// grows when next reaches a power of two, e.g. 512 at 9 bits; a full table stops
				// adding entries.
				if (next < MAX_CODES) {
					prefix[next] = prev;
					suffix[next] = (byte) first;
					next++;
					if (next == (1 << codeSize) && codeSize < 12) {
						codeSize++;
					}
				}
				// prev keeps the code as read, not the one substituted in the code == next case.
				prev = inCode;
				while (top > 0 && outPos < pixelCount) {
					out[outPos++] = stack[--top];
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// truncated image data: the rest of the pixels stay index 0
		}
		return out;
	}

	/**
	 * Only the first three signature bytes are checked, so 87a and 89a both pass. The low three
	 * packed bits n give 2 << n colours, e.g. 7 gives 256.
	 */
	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		boolean globalColorTableFlag = (packed & 0x80) != 0;
		int globalColorTableSize = 2 << (packed & 7);
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		if (globalColorTableFlag) {
			globalColorTable = readColorTable(globalColorTableSize);
		}
	}

	private void readContents() {
		boolean done = false;
		while (!done && status == STATUS_OK) {
			int code = readByte();
			switch (code) {
				case 0x2C: // image descriptor
					readImage();
					break;
				case 0x21: // extension
					int label = readByte();
					if (label == 0xF9) {
						readGraphicControlExtension();
					} else if (label == 0xFF) {
						readApplicationExtension();
					} else {
						skipSubBlocks();
					}
					break;
				case 0x3B: // trailer
					done = true;
					break;
				default:
					// anything else ends the data; frames read so far are kept
					done = true;
					break;
			}
		}
	}

	/**
	 * Disposal is bits 2 to 4 of the packed byte and transparency bit 0; these values wait in the
	 * gce fields until the next image descriptor.
	 */
	private void readGraphicControlExtension() {
		readByte(); // block size (4)
		int packed = readByte();
		gceDispose = (packed & 0x1C) >> 2;
		gceTransparency = (packed & 1) != 0;
		gceDelay = readShort() * 10;
		gceTransIndex = readByte();
		readByte(); // block terminator
	}

	private void readApplicationExtension() {
		int size = readByte();
		StringBuilder app = new StringBuilder();
		for (int i = 0; i < size; i++) {
			app.append((char) readByte());
		}
		// A sub-block whose first byte has low bits 1 carries a little-endian loop count; pos then
		// skips each sub-block whatever it held.
		if ("NETSCAPE2.0".equals(app.toString())) {
			int blockSize;
			while ((blockSize = readByte()) > 0) {
				int start = pos;
				if (blockSize >= 3 && (data[start] & 7) == 1) {
					loopCount = (data[start + 1] & 0xff) | ((data[start + 2] & 0xff) << 8);
					isRepeat = true;
				}
				pos = start + blockSize;
			}
		} else {
			skipSubBlocks();
		}
	}

	/**
	 * Records the frame without decoding it, skipping its data to leave dataStart for
	 * decodeImageData. The pending control values are copied in and then cleared, so they apply to
	 * one image only.
	 */
	private void readImage() {
		GifFrame frame = new GifFrame();
		frame.ix = readShort();
		frame.iy = readShort();
		frame.iw = readShort();
		frame.ih = readShort();
		int packed = readByte();
		boolean localColorTableFlag = (packed & 0x80) != 0;
		frame.interlace = (packed & 0x40) != 0;
		int localColorTableSize = 2 << (packed & 7);
		if (localColorTableFlag) {
			frame.colorTable = readColorTable(localColorTableSize);
		}
		frame.dispose = gceDispose;
		frame.transparency = gceTransparency;
		frame.transIndex = gceTransIndex;
		frame.delay = gceDelay;
		frame.dataStart = pos;

		readByte(); // LZW minimum code size
		skipSubBlocks();
		frames.add(frame);

		gceDispose = 0;
		gceTransparency = false;
		gceTransIndex = 0;
		gceDelay = 0;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			// Colours are stored opaque; transparency works by skipping pixels, not by alpha.
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void skipSubBlocks() {
		int blockSize;
		while ((blockSize = readByte()) > 0) {
			pos += blockSize;
		}
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	/**
	 * Little-endian, low byte first.
	 */
	private int readShort() {
		int lo = readByte();
		return lo | (readByte() << 8);
	}
}
