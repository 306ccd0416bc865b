/*
 * Checks that SVGRasterizer.generateQuadratic writes a square PNG from an SVG file. The picture is
 * fitted into the square with its aspect ratio kept, and a negative size falls back to the SVG's
 * larger side in pixels. A file that fails to parse throws and leaves no output behind. Every SVG
 * comes from svg() and goes into the JUnit temporary directory.
 */
package de.brisarel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SVGRasterizerTest
{
	@TempDir
	Path dir;

	/**
	 * Builds a 200x100 red rectangle that fills its viewBox, puts the given width and height
	 * attributes on the root element, and always writes it to the same a.svg.
	 */
	private File svg(String sizeAttributes) throws IOException
	{
		File f = dir.resolve("a.svg").toFile();
		Files.writeString(f.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' " + sizeAttributes
				+ " viewBox='0 0 200 100'><rect width='200' height='100' fill='#ff0000'/></svg>");
		return f;
	}

	@Test
	void rendersSquareKeepingAspectRatio() throws Exception
	{
		File png = dir.resolve("a.png").toFile();
		SVGRasterizer.generateQuadratic(svg("width='200' height='100'"), png, 64);
		BufferedImage img = ImageIO.read(png);
		assertEquals(64, img.getWidth());
		assertEquals(64, img.getHeight());
		// Fitted into 64 pixels, the 2:1 picture is 32 pixels tall, so the centre is opaque red
		// and a pixel near the top edge has alpha 0.
		assertEquals(0xffff0000, img.getRGB(32, 32));
		assertEquals(0, img.getRGB(32, 4) >>> 24);
	}

	@Test
	void naturalSizeIsTheLargerSideInPixels() throws Exception
	{
		File png = dir.resolve("a.png").toFile();
		// 1in is 96 pixels, which is larger than 48, so the side is 96. With only a percentage
		// width, the second call comes out at 200, the viewBox width.
		SVGRasterizer.generateQuadratic(svg("width='1in' height='48'"), png, -1);
		assertEquals(96, ImageIO.read(png).getWidth());
		SVGRasterizer.generateQuadratic(svg("width='100%'"), png, -1);
		assertEquals(200, ImageIO.read(png).getHeight());
	}

	@Test
	void brokenSvgLeavesNoBitmap() throws Exception
	{
		File bad = dir.resolve("bad.svg").toFile();
		Files.writeString(bad.toPath(), "<svg xmlns='http://www.w3.org/2000/svg'><rect");
		File png = dir.resolve("bad.png").toFile();
		// The truncated document makes the transcoder fail, and the partly written target must not
		// be left on disk.
		assertThrows(TranscoderException.class, () -> SVGRasterizer.generateQuadratic(bad, png, 32));
		assertFalse(png.exists());
	}
}
