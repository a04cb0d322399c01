/*
 * Builds a two-frame looping GIF in memory with the JDK's ImageIO GIF writer and feeds it to
 * GifDecoder. The test checks the header values, the first delay, each decoded frame's pixels and
 * the wrap back to the first frame, then the status codes for non-GIF and null input. twoFrameGif
 * writes a red and blue striped frame followed by an all-green frame, each carrying a graphic
 * control delay and a NETSCAPE loop block, and node finds or creates the metadata element it
 * edits. assertStripes repeats the writer's stripe rule, so the two must change together.
 */
package net.daum.android.webtoon19.gui.viewer.multi.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class GifDecoderTest {

	/**
	 * Opaque ARGB values in the form Bitmap.getPixel returns them; the writer below uses the same
	 * colors without alpha.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

	@Test
	public void decodesTheFramesOfALoopingGif() throws IOException {
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(twoFrameGif()));
		assertEquals(2, decoder.getFrameCount());
		assertEquals(16, decoder.getWidth());
		assertTrue(decoder.isRepeat);
		// The loop block written below carries a count of 0, which is read back as 0 with isRepeat
		// set.
		assertEquals(0, decoder.getLoopCount());
		// The writer's delayTime counts hundredths of a second, so the 5 written there reads back
		// as 50 ms.
		assertEquals(50, decoder.getNextDelay());
		assertStripes(decoder.getNextFrame());
		decoder.advance();
		Bitmap green = decoder.getNextFrame();
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				assertEquals(GREEN, green.getPixel(x, y));
			}
		}
		// after the last frame the first comes again, drawn anew
		decoder.advance();
		assertStripes(decoder.getNextFrame());

		// The same decoder is reused: bytes that are not a GIF give a format error, and null gives
		// an open error.
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.read("not a picture".getBytes()));
		assertEquals(GifDecoder.STATUS_OPEN_ERROR, decoder.read(null));
	}

	private static void assertStripes(Bitmap frame) {
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				// Pixel (x, y) is red when x + y is a multiple of 3 and blue otherwise; for
				// example (0,0) and (1,2) are red and (1,0) is blue.
				assertEquals(x + "," + y, (x + y) % 3 == 0 ? RED : BLUE, frame.getPixel(x, y));
			}
		}
	}

	/** Stripes of red and blue, then all green; 50 ms a frame, looping forever (written by the JDK's GIF writer). */
	private static byte[] twoFrameGif() throws IOException {
		BufferedImage stripes = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		BufferedImage green = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				stripes.setRGB(x, y, (x + y) % 3 == 0 ? 0xFF0000 : 0x0000FF);
				green.setRGB(x, y, 0x00FF00);
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		writer.setOutput(out);
		// After prepareWriteSequence, each writeToSequence call appends one frame to the same GIF
		// stream.
		writer.prepareWriteSequence(null);
		for (BufferedImage image : new BufferedImage[] { stripes, green }) {
			ImageWriteParam param = writer.getDefaultWriteParam();
			// Default metadata is fetched per frame, edited as a native tree, and written back
			// with setFromTree before that frame is written.
			IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
			String format = meta.getNativeMetadataFormatName();
			IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
			node(root, "GraphicControlExtension").setAttribute("delayTime", "5");
			IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
			loop.setAttribute("applicationID", "NETSCAPE");
			loop.setAttribute("authenticationCode", "2.0");
			// The NETSCAPE sub-block is id 1 followed by the loop count as two little-endian
			// bytes, here 0.
			loop.setUserObject(new byte[] { 1, 0, 0 });
			node(root, "ApplicationExtensions").appendChild(loop);
			meta.setFromTree(format, root);
			writer.writeToSequence(new IIOImage(image, null, meta), param);
		}
		writer.endWriteSequence();
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Returns the first descendant with this tag, or else appends a new empty one to root, so the
	 * caller always gets a node to set attributes on.
	 */
	private static IIOMetadataNode node(IIOMetadataNode root, String name) {
		if (root.getElementsByTagName(name).getLength() > 0) {
			return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
		}
		IIOMetadataNode node = new IIOMetadataNode(name);
		root.appendChild(node);
		return node;
	}
}
