package de.brisarel.ui.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * Draws a small decoration image onto one corner of a base image.
 */
public class DecoratedImageProducer
{
	/**
	 * The decoration goes to the lower right corner.
	 */
	public static Image produceImage(URL base, URL decoration) throws IOException
	{
		return produceImage(base, decoration, SwingConstants.SOUTH_EAST);
	}

	/**
	 * @param corner SwingConstants.NORTH_EAST, SOUTH_EAST, SOUTH_WEST or NORTH_WEST
	 */
	public static Image produceImage(URL base, URL decoration, int corner) throws IOException
	{
		BufferedImage b = ImageIO.read(base);
		BufferedImage d = ImageIO.read(decoration);
		BufferedImage rv = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = rv.createGraphics();
		g.drawImage(b, 0, 0, null);
		int x = corner == SwingConstants.SOUTH_WEST || corner == SwingConstants.NORTH_WEST ? 0 : b.getWidth() - d.getWidth();
		int y = corner == SwingConstants.NORTH_WEST || corner == SwingConstants.NORTH_EAST ? 0 : b.getHeight() - d.getHeight();
		g.drawImage(d, x, y, null);
		g.dispose();
		return rv;
	}
}
