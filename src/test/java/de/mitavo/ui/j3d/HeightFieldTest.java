/*
 * Builds HeightField meshes from small images and checks the vertex heights, the strip layout and
 * the texture coordinates. It also checks that an image which never loads still ends the build.
 * generate works in the background and reports the end of a build by setting the working property
 * to false. Each test waits for that with a latch before reading the result.
 */
package de.mitavo.ui.j3d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class HeightFieldTest
{
	/**
	 * Builds the mesh of a 3x2 grey image the way the canvas does, with a fresh CanvasConfig, and
	 * returns the vertex heights.
	 */
	private double[] mesh(boolean normals, int... greys) throws Exception
	{
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < greys.length; ++i)
			img.setRGB(i % 3, i / 3, greys[i] * 0x010101);
		CanvasConfig config = new CanvasConfig();
		config.setCalcNormalsFlag(normals);
		HeightField hf = new HeightField();
		CountDownLatch done = new CountDownLatch(1);
		hf.addPropertyChangeListener("working", e -> {
			// Only the change to false releases the latch, since that marks the end of the build.
			if (Boolean.FALSE.equals(e.getNewValue()))
				done.countDown();
		});
		// The arguments come from a fresh CanvasConfig, so the expected heights follow its default
		// height scale, tiling and sea level.
		hf.generate(HeightFieldCanvas.createTerrain(img, 1f), null, config.getHeightScale(), config.getuTileing(),
				config.getvTileing(), config.isCalcNormalsFlag(), config.getSeaLevel(), null);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		GeometryArray g = (GeometryArray) hf.getGeometry();
		double[] y = new double[6];
		Point3d p = new Point3d();
		// Without normals the geometry comes back as an indexed strip; with them, the else branch
		// reads an unrolled vertex list.
		if (g instanceof IndexedTriangleStripArray)
		{
			// two rows of three vertices make one strip zigzagging between them
			IndexedTriangleStripArray its = (IndexedTriangleStripArray) g;
			int[] strip = new int[1];
			its.getStripIndexCounts(strip);
			assertEquals(6, strip[0]);
			int[] idx = new int[6];
			its.getCoordinateIndices(0, idx);
			// The indices alternate between the rows: vertex i of the first row, then vertex i + 3
			// of the second.
			assertArrayEquals(new int[] { 0, 3, 1, 4, 2, 5 }, idx);
			for (int i = 0; i < 6; ++i)
			{
				its.getCoordinate(i, p);
				y[i] = p.y;
			}
		}
		else
		{
			// with normals the strip is unrolled: vertex order 0,3,1,4,2,5
			int[] order = { 0, 3, 1, 4, 2, 5 };
			for (int i = 0; i < 6; ++i)
			{
				g.getCoordinate(i, p);
				// order maps each position in the unrolled array back to its grid index, so y is
				// returned in grid order either way.
				y[order[i]] = p.y;
			}
			assertTrue((g.getVertexFormat() & GeometryArray.TEXTURE_COORDINATE_2) != 0);
		}
		return y;
	}

	@Test
	void heightsFollowTheGreyLevelsAndTheDefaultSeaLevelFlattensNothing() throws Exception
	{
		// heights are grey/255 - 0.5, times the height scale 0.4
		double[] y = mesh(false, 0, 255, 51, 204, 102, 153);
		// For example grey 51 gives 51/255 - 0.5 = -0.3, and -0.3 * 0.4 = -0.12.
		double[] expected = { -0.2, 0.2, -0.12, 0.12, -0.04, 0.04 };
		for (int i = 0; i < 6; ++i)
			assertEquals(expected[i], y[i], 1e-3, "vertex " + i);
	}

	@Test
	void imageThatNeverLoadsEndsTheBuild() throws Exception
	{
		// a missing file gives an image whose width and height stay -1
		Image img = Toolkit.getDefaultToolkit().createImage("missing-terrain.png");
		HeightField hf = new HeightField();
		CountDownLatch done = new CountDownLatch(1);
		hf.addPropertyChangeListener("working", e -> {
			if (Boolean.FALSE.equals(e.getNewValue()))
				done.countDown();
		});
		hf.generate(img, null, 0.4f, 1f, 1f, false, null);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// After the build ends, isWorking must also be false.
		assertFalse(hf.isWorking());
	}

	@Test
	void meshWithNormalsCarriesTextureCoordinates() throws Exception
	{
		double[] y = mesh(true, 0, 255, 51, 204, 102, 153);
		// With normals the heights are the same as without.
		assertEquals(-0.2, y[0], 1e-3);
		assertEquals(0.2, y[1], 1e-3);
	}
}
