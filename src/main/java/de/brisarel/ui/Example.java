package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;
import de.mitavo.algorithms.ode.MagneticPendulum;
import de.mitavo.ui.visualization.MagneticPendulumVisualizer2D;
import de.mitavo.ui.visualization.PendulumVisualizer;
import de.mitavo.ui.visualization.Voxel;

import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Timer;

/**
 * The library example: opens the widget named by the first argument in a window, one short case
 * per widget.
 */
public class Example
{
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			System.err.println("usage: Example WIDGET, e.g. SpreadsheetColorChooserPanel");
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> show(args[0]));
	}

	/**
	 * Shows the widget's case in a frame; a case that opens its own dialog or window returns null.
	 */
	static void show(String name)
	{
		Component c = create(name);
		if (c == null)
			return;
		JFrame f = new JFrame(name);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(c);
		f.pack();
		f.setVisible(true);
	}

	public static Component create(String name)
	{
		switch (name)
		{
			case "SpreadsheetColorChooserPanel":
			{
				JColorChooser chooser = new JColorChooser();
				chooser.addChooserPanel(new SpreadsheetColorChooserPanel());
				chooser.getSelectionModel().addChangeListener(e -> System.out.println("colour " + chooser.getColor()));
				return chooser;
			}
			case "Voxel":
			{
				// fly with the number pad keys (8 faster, 2 slower, 4/6 turn, 7/1 up/down) after a click
				BufferedImage map = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < 512; ++y)
					for (int x = 0; x < 512; ++x)
					{
						double v = 128 + 90 * Math.sin(x * Math.PI / 64) * Math.cos(y * Math.PI / 128) + 30 * Math.sin((x + y) * Math.PI / 32);
						map.setRGB(x, y, Math.max(0, Math.min(255, (int) v)) * 0x010101);
					}
				Voxel voxel = new Voxel();
				voxel.setMap(map, null);
				try
				{
					voxel.init();
				}
				catch (java.io.IOException e)
				{
					throw new IllegalStateException(e);
				}
				voxel.setPreferredSize(new Dimension(640, 400));
				return voxel;
			}
			case "PendulumVisualizer":
			{
				PendulumVisualizer pv = new PendulumVisualizer();
				long start = System.currentTimeMillis();
				new Timer(30, e -> {
					double t = (System.currentTimeMillis() - start) / 1000.0;
					double a1 = 0.8 * Math.sin(t * 2.0), a2 = 1.2 * Math.sin(t * 3.1 + 1);
					Point2D p1 = new Point2D.Double(150 * Math.sin(a1), 150 * Math.cos(a1));
					pv.update(p1, new Point2D.Double(p1.getX() + 120 * Math.sin(a2), p1.getY() + 120 * Math.cos(a2)));
				}).start();
				return pv;
			}
			case "MagneticPendulumVisualizer2D":
			{
				List<MagneticPendulum.Magnet> magnets = new ArrayList<MagneticPendulum.Magnet>();
				for (int i = 0; i < 3; ++i)
					magnets.add(new MagneticPendulum.Magnet(150 * Math.cos(i * 2 * Math.PI / 3), 150 * Math.sin(i * 2 * Math.PI / 3)));
				MagneticPendulumVisualizer2D mv = new MagneticPendulumVisualizer2D(magnets);
				// basin pixels: the nearest magnet, the loop count growing with the distance to it
				for (int y = -300; y < 300; ++y)
					for (int x = -300; x < 300; ++x)
					{
						int fav = 0;
						for (int i = 1; i < magnets.size(); ++i)
							if (Point2D.distance(x, y, magnets.get(i).getX(), magnets.get(i).getY()) < Point2D.distance(x, y, magnets.get(fav).getX(), magnets.get(fav).getY()))
								fav = i;
						int count = (int) Point2D.distance(x, y, magnets.get(fav).getX(), magnets.get(fav).getY());
						mv.setPixel(x, y, new Point(count, fav), magnets.size());
					}
				int[] tick = { 0 };
				new Timer(30, e -> {
					double t = tick[0]++ * 0.05;
					mv.update(new Point2D.Double(250 * Math.exp(-t / 8) * Math.cos(t * 1.3), 250 * Math.exp(-t / 8) * Math.sin(t * 1.7)));
					if (tick[0] == 200)
					{
						((Timer) e.getSource()).stop();
						try
						{
							mv.writeImage();
							System.out.println("PNG written to the temporary directory");
						}
						catch (java.io.IOException ex)
						{
							ex.printStackTrace();
						}
					}
				}).start();
				return mv.getComponent();
			}
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}
}
