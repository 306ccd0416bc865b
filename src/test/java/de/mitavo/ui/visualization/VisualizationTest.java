/*
 * Tests three visualisation components. For Voxel it checks how a green height map becomes its
 * height and texture arrays, read through reflection. For PendulumVisualizer it checks the arms
 * and the trace it draws across updates. For MagneticPendulumVisualizer2D it checks the drawn
 * basins, magnets and position, and that it writes a PNG to the temporary directory. paint()
 * renders a component at its preferred size into an image so single pixels can be checked.
 */
package de.mitavo.ui.visualization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.Example;
import de.mitavo.algorithms.ode.MagneticPendulum;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class VisualizationTest
{
	private static BufferedImage paint(JComponent c)
	{
		// The component is in no window, so it needs a size before it can paint.
		c.setSize(c.getPreferredSize());
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		return img;
	}

	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void voxelKeepsTheHighestGroundHighest() throws Exception
	{
		// green 255, 0, 128, 64 in the first row, the rest 128
		BufferedImage map = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 81; ++i)
			map.setRGB(i % 9, i / 9, i < 4 ? new int[] { 0x00ff00, 0, 0x008000, 0x004000 }[i] : 0x008000);
		Voxel voxel = new Voxel(1);
		voxel.setMap(map, null);
		// Each green byte is stored as a signed byte 128 lower: 255 gives 127, 0 gives -128, 128
		// gives 0 and 64 gives -64.
		assertArrayEquals(new byte[] { 127, -128, 0, -64, 0 }, Arrays.copyOf((byte[]) field(voxel, "height"), 5));
		// the texture is built through the terrain gradient, whose top is snow white; the corner takes
		// the shading step of (1,1), which falls away from the light (white * 0.3)
		assertEquals(new Color(77, 77, 77).getRGB(), ((BufferedImage) field(voxel, "texture")).getRGB(0, 0));
	}

	@Test
	void pendulumDrawsBothArmsAndTheTrace()
	{
		PendulumVisualizer pv = new PendulumVisualizer();
		pv.update(new Point2D.Double(0, 100), new Point2D.Double(100, 100));
		paint(pv);
		// The component is painted after the first update as well, and the expected pixels come
		// from the picture after the second update.
		pv.update(new Point2D.Double(0, 100), new Point2D.Double(100, 200));
		BufferedImage img = paint(pv);
		assertEquals(Color.RED.getRGB(), img.getRGB(300, 150));
		assertEquals(Color.RED.getRGB(), img.getRGB(350, 250));
		assertEquals(Color.BLUE.getRGB(), img.getRGB(400, 250));
	}

	@Test
	void magneticVisualizerDrawsBasinsMagnetsAndWritesItsPicture() throws Exception
	{
		List<MagneticPendulum.Magnet> magnets = Arrays.asList(new MagneticPendulum.Magnet(-100, 0), new MagneticPendulum.Magnet(100, 0));
		MagneticPendulumVisualizer2D mv = new MagneticPendulumVisualizer2D(magnets);
		mv.setPixel(0, 0, 2, 2);
		mv.setPixel(1, 0, 1, 2);
		mv.update(new Point2D.Double(50, 50));
		BufferedImage img = paint(mv);
		// Screen pixels are the grid or world coordinates shifted by 300: cell (0,0) is at
		// (300,300), and the magnets at x = -100 and 100 are at 200 and 400.
		assertEquals(Color.BLACK.getRGB(), img.getRGB(300, 300));
		assertEquals(Color.CYAN.getRGB(), img.getRGB(301, 300));
		assertEquals(Color.RED.getRGB(), img.getRGB(200, 300));
		assertEquals(Color.CYAN.getRGB(), img.getRGB(400, 300));

		// raw basin pixels: brightness follows the loop count, scaled between the smallest and largest
		mv.setPixel(0, 10, new Point(10, 0), 2);
		mv.setPixel(1, 10, new Point(30, 1), 2);
		// For example, the third pixel's count of 20 lies halfway between 10 and 30, so it is
		// expected as red 128.
		mv.setPixel(2, 10, new Point(20, 0), 2);
		File dir = new File(System.getProperty("java.io.tmpdir"));
		// The directory is listed before writing, so that only the newly written picture is
		// counted and deleted.
		Set<String> before = new HashSet<String>(Arrays.asList(dir.list()));
		mv.writeImage();
		img = paint(mv);
		assertEquals(Color.BLACK.getRGB(), img.getRGB(300, 310));
		assertEquals(Color.CYAN.getRGB(), img.getRGB(301, 310));
		assertEquals(new Color(128, 0, 0).getRGB(), img.getRGB(302, 310));
		int written = 0;
		for (File f : dir.listFiles())
			if (!before.contains(f.getName()) && f.getName().startsWith("mag") && f.getName().endsWith(".png"))
			{
				written++;
				assertTrue(f.length() > 0);
				f.delete();
			}
		// Exactly one new mag*.png must appear.
		assertEquals(1, written);
	}

	@Test
	void exampleShowsTheVisualizers()
	{
		// Example.create returns the visualiser itself, not a wrapping panel.
		assertTrue(Example.create("Voxel") instanceof Voxel);
		assertTrue(Example.create("PendulumVisualizer") instanceof PendulumVisualizer);
		assertTrue(Example.create("MagneticPendulumVisualizer2D") instanceof MagneticPendulumVisualizer2D);
	}
}
