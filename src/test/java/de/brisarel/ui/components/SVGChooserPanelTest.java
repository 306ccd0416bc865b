/*
 * Tests the SVG chooser panel over folders of SVG files under a temporary directory. Each folder
 * holds one type, and each reporting item gets a card of toggle-button thumbnails for its type.
 * One test runs the example dialog and reads the choice it prints on System.out after a double
 * click. The other builds panels directly, switches cards through the combo box, and checks the
 * thumbnail and preview images that a selection yields.
 */
package de.brisarel.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.util.lang.ReportingItemSpecification;
import de.brisarel.util.lang.URLTriple;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SVGChooserPanelTest
{
	/**
	 * JUnit supplies a fresh empty directory for each test.
	 */
	@TempDir
	Path dir;

	@Test
	void exampleDoubleClickOnAThumbnailConfirmsTheChoice() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to read the example's message and is set back in the finally
		// block.
		System.setOut(new PrintStream(printed, true));
		try
		{
			SwingUtilities.invokeLater(() -> Example.create("SVGChooserPanel"));
			GeneralPurposeOkCancelDialog dialog = null;
			// Polls up to 200 times, 50 ms apart, for the example's Ok/Cancel dialog to show.
			for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
				for (Window w : Window.getWindows())
					if (w instanceof GeneralPurposeOkCancelDialog && w.isShowing())
						dialog = (GeneralPurposeOkCancelDialog) w;
			SVGChooserCard card = visibleCard(dialog);
			JToggleButton thumbnail = ExampleTest.find(card, JToggleButton.class).get(1);
			SwingUtilities.invokeAndWait(() -> {
				thumbnail.doClick();
				// doClick selects the thumbnail, and a MOUSE_CLICKED with a click count of two
				// then confirms it.
				thumbnail.dispatchEvent(new MouseEvent(thumbnail, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
						MouseEvent.BUTTON1));
			});
			// other examples still running in this JVM may print too
			for (int i = 0; i < 100 && !printed.toString().contains("selected"); i++)
				Thread.sleep(50);
			// The whole printed line must match, so output from other examples cannot satisfy it
			// by accident.
			assertTrue(printed.toString().lines().anyMatch(("selected {speed=" + card.getSelected() + "}")::equals));
		}
		finally
		{
			System.setOut(out);
		}
	}

	@Test
	void eachSpecShowsItsTypesCardOfRenderedBitmaps() throws Exception
	{
		svg("svg/numeric/a.svg");
		svg("svg/numeric/b.svg");
		svg("svg/numeric/upper.SVG");
		svg("svg/boolean/c.SVG");
		ReportingItemSpecification altitude = new ReportingItemSpecification("altitude", double.class);
		SVGChooserPanel panel = new SVGChooserPanel(dir.toFile(), List.of(new ReportingItemSpecification("on",
				boolean.class), new ReportingItemSpecification("speed", double.class), altitude));
		// The panel opens on the card for "on", the first item, which shows one thumbnail.
		assertEquals(1, ExampleTest.find(visibleCard(panel), JToggleButton.class).size());
		ExampleTest.find(panel, JComboBox.class).get(0).setSelectedItem(altitude);
		// Choosing altitude in the combo box makes the numeric card visible.
		SVGChooserCard numeric = visibleCard(panel);
		List<JToggleButton> thumbnails = ExampleTest.find(numeric, JToggleButton.class);
		assertEquals(2, thumbnails.size());
		thumbnails.get(0).doClick();
		URLTriple triple = panel.getSelected().get(altitude);
		assertTrue(triple.getSvg().getPath().matches(".*/svg/numeric/[ab]\\.svg"));
		BufferedImage thumbnail = ImageIO.read(triple.getThumbnail());
		// Thumbnails are 128 by 128 pixels, and the preview below is 100 pixels high.
		assertEquals(128, thumbnail.getWidth());
		assertEquals(128, thumbnail.getHeight());
		assertEquals(100, ImageIO.read(triple.getPreview()).getHeight());
		// a boolean instrument whose preview went missing is rendered again, not left out
		for (File preview : dir.resolve("medium/boolean").toFile().listFiles())
			assertTrue(preview.delete());
		panel = new SVGChooserPanel(dir.toFile(), List.of(new ReportingItemSpecification("on", boolean.class)));
		assertEquals(1, ExampleTest.find(visibleCard(panel), JToggleButton.class).size());
	}

	private void svg(String path) throws IOException
	{
		File f = dir.resolve(path).toFile();
		f.getParentFile().mkdirs();
		// A minimal SVG 100 wide and 50 high, filled by a blue rectangle.
		Files.writeString(f.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='50'>"
				+ "<rect width='100' height='50' fill='blue'/></svg>");
	}

	private static SVGChooserCard visibleCard(java.awt.Component root)
	{
		for (SVGChooserCard card : ExampleTest.find(root, SVGChooserCard.class))
			if (card.isVisible())
				return card;
		// Returns null when no card is visible.
		return null;
	}
}
