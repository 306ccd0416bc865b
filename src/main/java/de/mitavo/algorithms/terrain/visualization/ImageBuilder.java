package de.mitavo.algorithms.terrain.visualization;

import de.brisarel.model.table.ColorGradientTableModel;
import de.mitavo.algorithms.terrain.fbm.LandscapeRawDataContainer;
import de.mitavo.algorithms.terrain.fbm.TerrainPictureType;
import de.mitavo.algorithms.terrain.logic.ImageBuilderConfig;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Paints a terrain whose heights lie in 0..1 (see LandscapeRawDataContainer.norm): each height is
 * coloured through the gradient, optionally shaded by a light from the upper left and crossed by
 * contour lines.
 */
public class ImageBuilder
{
	/**
	 * Brightness change per unit of height difference to the upper left neighbour.
	 */
	private static final float SHADING = 10f;
	private final ImageBuilderConfig config;
	private final ColorGradientTableModel gradient;
	private final LandscapeRawDataContainer terrain;

	public ImageBuilder(ImageBuilderConfig config, ColorGradientTableModel gradient, LandscapeRawDataContainer terrain)
	{
		this.config = config;
		this.gradient = gradient;
		this.terrain = terrain;
	}

	public BufferedImage buildImage(TerrainPictureType type)
	{
		int w = terrain.getWidth();
		int h = terrain.getHeight();
		float[] hf = terrain.getHeightfield();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int levels = config.getContourLevels();
		for (int y = 0; y < h; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				float v = hf[x + y * w];
				Color c = gradient.getColor(v);
				if (config.isDoshading())
				{
					// lit from the upper left: a slope facing it gets brighter, one facing away darker; the
					// first row and column, without an upper left neighbour, take the step of the next one
					int sx = Math.max(x, 1), sy = Math.max(y, 1);
					float shade = Math.max(0.3f, Math.min(1.7f, 1f + (hf[sx + sy * w] - hf[sx - 1 + (sy - 1) * w]) * SHADING));
					c = new Color(Math.min(255, Math.round(c.getRed() * shade)), Math.min(255, Math.round(c.getGreen() * shade)),
							Math.min(255, Math.round(c.getBlue() * shade)));
				}
				if (config.isDocontour())
				{
					// a contour runs where the height band changes towards the right or lower neighbour
					int band = (int) (v * levels);
					if ((x + 1 < w && (int) (hf[x + 1 + y * w] * levels) != band) || (y + 1 < h && (int) (hf[x + (y + 1) * w] * levels) != band))
						c = config.getContourColor();
				}
				img.setRGB(x, y, c.getRGB());
			}
		}
		return img;
	}
}
