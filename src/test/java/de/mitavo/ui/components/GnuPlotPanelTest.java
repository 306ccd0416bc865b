/*
 * Exercises GnuPlotPanel end to end. It covers the Example demo, plotting of table columns and of
 * a Point2DDataset, the PNG and SVG file actions, GnuPlotConfig properties turning into gnuplot
 * commands, and the preferences form editing the x range. Assertions read the command text of the
 * JavaPlot inside the panel's JPlot and count pixels in its ImageTerminal image. Tests that open
 * windows start the action with invokeLater and wait with showing() until the dialog is visible.
 * They then work it on the event thread with invokeAndWait.
 */
package de.mitavo.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.panayotis.gnuplot.JavaPlot;
import com.panayotis.gnuplot.style.Style;
import com.panayotis.gnuplot.swing.JPlot;
import com.panayotis.gnuplot.terminal.ImageTerminal;

import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.beans.customizerwidgets.de.brisarel.util.lang.MiniMaxCustomizer;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.util.lang.MiniMax;
import de.mitavo.model.gnuplot.Point2DDataset;
import de.mitavo.ui.beans.GnuPlotConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GnuPlotPanelTest
{
	/**
	 * 61 samples of sin(x) for x from 0 to 6 in steps of 0.1.
	 */
	private static Point2DDataset sine()
	{
		Point2DDataset ds = new Point2DDataset();
		for (int i = 0; i <= 60; i++)
			ds.add(i / 10.0, Math.sin(i / 10.0));
		return ds;
	}

	private static JavaPlot javaPlot(GnuPlotPanel panel)
	{
		// The assertions inspect the commands and the terminal of the JavaPlot held by the first
		// JPlot in the panel.
		return ExampleTest.find(panel, JPlot.class).get(0).getJavaPlot();
	}

	@Test
	void exampleDrawsTheDataSetAndTheTableWithThreeActions()
	{
		Component example = Example.create("GnuPlotPanel");
		GnuPlotPanel panel = ExampleTest.find(example, GnuPlotPanel.class).get(0);
		List<JButton> buttons = ExampleTest.find(ExampleTest.find(example, JToolBar.class).get(0), JButton.class);
		// The toolbar buttons must carry the panel's actions in this order: snapshot, SVG export,
		// preferences.
		assertEquals(List.of(panel.getSnapshotPngAction(), panel.getExportSVGAction(), panel.getPreferencesAction()),
			buttons.stream().map(JButton::getAction).toList());
		assertTrue(panel.getSnapshotPngAction().isEnabled() && panel.getExportSVGAction().isEnabled());
		String commands = javaPlot(panel).getCommands();
		assertTrue(commands.contains("title \"sin(x)\" with lines") && commands.contains("title \"Temperature\""));
		BufferedImage img = ((ImageTerminal) javaPlot(panel).getTerminal()).getImage();
		assertEquals(800, img.getWidth());
		// Blue is the plot colour before any configuration change, which the colour test also
		// relies on.
		assertTrue(count(img, Color.BLUE) > 100, "the blue curves are drawn");
	}

	@Test
	void numericTableColumnsArePlottedAndNullRowsFiltered()
	{
		// The declared column classes let the panel tell numbers (Integer, Double) from text. The
		// second row has a null y.
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { 1, 2.5, "a" }, { 2, null, "b" }, { 3, 4.5, "c" } }, new Object[] { "x", "y", "name" })
		{
			public Class<?> getColumnClass(int column)
			{
				return column == 0 ? Integer.class : column == 1 ? Double.class : String.class;
			}
		};
		GnuPlotPanel panel = new GnuPlotPanel(2, 1);
		panel.display(model, 0, 2, true);
		// Plotting against the String column adds nothing, so the snapshot action stays disabled.
		assertFalse(panel.getSnapshotPngAction().isEnabled(), "a text column is not plotted");
		// With true, rows holding null are dropped, so the "filtered" set has only x = 1 and x =
		// 3.
		panel.display(model, 0, 1, true, "filtered");
		panel.newGraph();
		panel.display(model, 0, 1, false, "kept");
		String commands = javaPlot(panel).getCommands();
		// The text between the two quoted titles holds the filtered set's data; the Integer x
		// values are printed as 1.0 and 3.0.
		String filtered = commands.substring(commands.indexOf("\"filtered\""), commands.indexOf("\"kept\""));
		assertTrue(filtered.contains("1.0 2.5") && filtered.contains("3.0 4.5") && !filtered.contains("2.0"));
		// With false the null row stays and is written as NaN.
		assertTrue(commands.substring(commands.indexOf("\"kept\"")).contains("2.0 NaN"));
	}

	@Test
	void snapshotAndSvgExportWriteTheChosenFiles(@TempDir Path dir) throws Exception
	{
		GnuPlotPanel panel = new GnuPlotPanel();
		panel.display(sine(), "sine");
		// The file is chosen without an extension, and the action writes chart.png; the SVG export
		// likewise writes chart.svg.
		choose(panel.getSnapshotPngAction(), dir.resolve("chart").toFile());
		BufferedImage png = ImageIO.read(dir.resolve("chart.png").toFile());
		assertEquals(800, png.getWidth());
		assertEquals(600, png.getHeight());
		choose(panel.getExportSVGAction(), dir.resolve("chart").toFile());
		String svg = Files.readString(dir.resolve("chart.svg"));
		assertTrue(svg.contains("<svg") && svg.contains("sine"));
	}

	@Test
	void configRangesStylesAndGridReachGnuplot()
	{
		GnuPlotPanel panel = new GnuPlotPanel();
		panel.display(sine(), "sine");
		GnuPlotConfig config = panel.getGnuPlotConfig();
		// Each setter takes effect at once: the commands read afterwards already contain the new
		// settings, without another call to display.
		config.setXMiniMax(new MiniMax(-1, 2));
		config.setStyle(Style.POINTS);
		config.setPlotColor(Color.RED);
		config.setPointSize(3);
		config.setxGridLines(true);
		config.setTitle("Wave");
		String commands = javaPlot(panel).getCommands();
		assertTrue(commands.contains("set xrange [-1.0:2.0]"));
		assertTrue(commands.contains("with points"));
		// The colour is passed to gnuplot as the hex string #ff0000.
		assertTrue(commands.contains("rgb \"#ff0000\"") && commands.contains("pointsize 3"));
		assertTrue(commands.contains("set grid xtics lc"));
		assertTrue(commands.contains("set title 'Wave'"));
		BufferedImage img = ((ImageTerminal) javaPlot(panel).getTerminal()).getImage();
		assertEquals(0, count(img, Color.BLUE), "redrawn in the new colour");
		assertTrue(count(img, Color.RED) > 0);

		// A null range and grid lines switched off remove the xrange and grid commands rather than
		// leaving old ones behind.
		config.setXMiniMax(null);
		config.setxGridLines(false);
		commands = javaPlot(panel).getCommands();
		assertFalse(commands.contains("xrange") || commands.contains("set grid"));
	}

	@Test
	void rangeEditedInThePreferencesFormRedrawsThePlot() throws Exception
	{
		GnuPlotPanel panel = new GnuPlotPanel();
		panel.display(sine(), "sine");
		// The action is posted with invokeLater so the test thread stays free to find and work the
		// form while the action runs.
		SwingUtilities.invokeLater(() -> panel.getPreferencesAction().actionPerformed(new ActionEvent(panel, 0, null)));
		// properties are listed by name, so the first range is the x range
		MiniMaxCustomizer xRange = showing(MiniMaxCustomizer.class);
		JButton button = ExampleTest.find(xRange, JButton.class).get(0);
		// An unset range shows NULL on its button.
		assertEquals("NULL", button.getText());
		// Clicking the range button opens a second window holding the spinners for the two ends.
		SwingUtilities.invokeLater(button::doClick);
		JSpinner min = showing(JSpinner.class);
		SwingUtilities.invokeAndWait(() -> {
			// The spinners come in the order minimum, then maximum.
			List<JSpinner> ends = ExampleTest.find(SwingUtilities.getWindowAncestor(min), JSpinner.class);
			ends.get(0).setValue(-1.0);
			ends.get(1).setValue(2.0);
			((GeneralPurposeOkCancelDialog) SwingUtilities.getWindowAncestor(min)).doProceed();
		});
		// Once the preferences window is closed, the new range must be seen in three places: the
		// config, the button label and the gnuplot command.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(xRange).dispose());
		assertEquals(2.0, panel.getGnuPlotConfig().getXMiniMax().getMax());
		assertEquals("[-1.0, 2.0]", button.getText());
		assertTrue(javaPlot(panel).getCommands().contains("set xrange [-1.0:2.0]"));
	}

	/**
	 * Counts pixels whose RGB equals the colour's RGB; the alpha byte is masked off on both sides.
	 */
	private static int count(BufferedImage img, Color colour)
	{
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == (colour.getRGB() & 0xffffff))
					n++;
		return n;
	}

	/** Runs a file action, picks the file in its chooser and waits until the action is done. */
	private static void choose(Action action, File file) throws Exception
	{
		// Posted with invokeLater because the action opens the chooser and the test must reach it
		// from this thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(action, 0, null)));
		JFileChooser c = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		// An empty task queued behind the approval returns only after the events before it have
		// run, so the file has been written before the caller reads it.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Waits for a showing component of the type in any window. */
	private static <T extends Component> T showing(Class<T> type) throws InterruptedException
	{
		// Polls up to 100 times with 50 ms pauses, about five seconds, before failing; components
		// that exist but are not showing are ignored.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				for (T c : ExampleTest.find(w, type))
					if (c.isShowing())
						return c;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
