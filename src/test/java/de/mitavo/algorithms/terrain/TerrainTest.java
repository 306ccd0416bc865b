/*
 * Tests LandscapeRawDataContainer's normalisation and the GEOLOGY picture from ImageBuilder.
 * Heights are coloured through a black-to-white gradient, shading brightens or darkens by slope,
 * and contours paint the contour colour where the height band changes. terrain() builds a
 * container from row-major heights of a given width, and build() renders it with a fresh grey
 * gradient.
 */
package de.mitavo.algorithms.terrain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.model.table.ColorGradientTableModel;
import de.mitavo.algorithms.terrain.fbm.LandscapeRawDataContainer;
import de.mitavo.algorithms.terrain.fbm.TerrainPictureType;
import de.mitavo.algorithms.terrain.logic.ImageBuilderConfig;
import de.mitavo.algorithms.terrain.visualization.ImageBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TerrainTest
{
	private static LandscapeRawDataContainer terrain(int w, float... heights)
	{
		// The number of rows is the count of heights divided by the width, so 6 values at width 3
		// give 2 rows. Integer division drops any incomplete row.
		LandscapeRawDataContainer c = new LandscapeRawDataContainer(w, heights.length / w);
		c.setHeightfield(heights);
		return c;
	}

	private static BufferedImage build(ImageBuilderConfig config, LandscapeRawDataContainer terrain)
	{
		ColorGradientTableModel grey = new ColorGradientTableModel();
		grey.addColorSample(0f, Color.BLACK);
		grey.addColorSample(1f, Color.WHITE);
		return new ImageBuilder(config, grey, terrain).buildImage(TerrainPictureType.GEOLOGY);
	}

	@Test
	void normScalesHeightsIntoUnitRange()
	{
		LandscapeRawDataContainer c = terrain(3, -2f, 4f, 1f);
		assertEquals(-2, c.getHeightfieldMiniMax().getMin());
		c.norm();
		// norm maps the minimum to 0 and the maximum to 1, so 1 becomes (1 - -2) / (4 - -2) = 0.5.
		assertArrayEquals(new float[] { 0f, 1f, 0.5f }, c.getHeightfield(), 1e-6f);
		LandscapeRawDataContainer flat = terrain(2, 3f, 3f);
		flat.norm();
		// Equal heights give a zero range, and the test expects all zeros rather than a division
		// by zero.
		assertArrayEquals(new float[] { 0f, 0f }, flat.getHeightfield());
	}

	@Test
	void heightsAreColouredThroughTheGradient()
	{
		BufferedImage img = build(new ImageBuilderConfig(), terrain(3, 0f, 0.5f, 1f));
		assertEquals(Color.BLACK.getRGB(), img.getRGB(0, 0));
		// 0.5 between black and white is 127.5, which comes out as 128.
		assertEquals(new Color(128, 128, 128).getRGB(), img.getRGB(1, 0));
		assertEquals(Color.WHITE.getRGB(), img.getRGB(2, 0));
	}

	@Test
	void shadingLightsSlopesFacingTheUpperLeft()
	{
		ImageBuilderConfig config = new ImageBuilderConfig();
		config.setDoshading(true);
		// (1,1) is higher than (0,0), (2,1) lower than (1,0)
		BufferedImage img = build(config, terrain(3, 0.4f, 0.6f, 0.5f, 0.5f, 0.5f, 0.5f));
		int plain = 128;
		// Without shading, height 0.5 would be grey 128, so comparing the blue channel with 128
		// tells lightening from darkening.
		assertTrue((img.getRGB(1, 1) & 0xff) > plain);
		assertTrue((img.getRGB(2, 1) & 0xff) < plain);
	}

	@Test
	void contoursRunWhereTheHeightBandChanges()
	{
		ImageBuilderConfig config = new ImageBuilderConfig();
		config.setDocontour(true);
		config.setContourLevels(2);
		config.setContourColor(Color.RED);
		BufferedImage img = build(config, terrain(3, 0.1f, 0.2f, 0.7f));
		// Only the middle pixel turns red. The outer ones keep their gradient greys: 0.1 and 0.7
		// give 25.5 and 178.5, which come out as 26 and 179.
		assertEquals(new Color(26, 26, 26).getRGB(), img.getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), img.getRGB(1, 0));
		assertEquals(new Color(179, 179, 179).getRGB(), img.getRGB(2, 0));
	}
}
