/*
 * Tests small Swing components one at a time. These are buttons and a label that draw their text
 * as a rotated icon, a text length counter, a splash screen, and a saved and restored toolbar
 * layout. Two components run on timers, a column-drag autoscroller and an elapsed-time label, and
 * their tests poll with short sleeps before they assert. Work that must run on the event thread
 * goes through DialogsTest.onEdt.
 */
package de.brisarel.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.dialog.DialogsTest;
import de.brisarel.util.ResourceLoader;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

class ComponentsTest
{
	@Test
	void textButtonsAndLabelDrawTheirTextRotatedAsIcon()
	{
		TextButton b = new TextButton("Rotated");
		Icon flat = b.getIcon();
		// Unrotated, the text icon is wider than it is tall.
		assertTrue(flat.getIconWidth() > flat.getIconHeight());
		b.setOrientation(RotatedTextRenderer.VERTICAL_UP);
		assertEquals(flat.getIconWidth(), b.getIcon().getIconHeight());
		// Turning the text vertical swaps the icon's width and height.
		assertEquals(flat.getIconHeight(), b.getIcon().getIconWidth());
		b.setSize(30);
		// A larger size makes the rotated icon longer than the flat one was wide.
		assertTrue(b.getIcon().getIconHeight() > flat.getIconWidth());

		TextToggleButton t = new TextToggleButton(new AbstractAction("Toggle") {
			public void actionPerformed(ActionEvent e) {
			}
		});
		assertTrue(t.getIcon().getIconWidth() > 0);
		t.doClick();
		assertTrue(t.isSelected());
		// an action with an icon and no name keeps its icon
		AbstractAction iconOnly = new AbstractAction(null, flat) {
			public void actionPerformed(ActionEvent e) {
			}
		};
		// With no name to draw, both button types keep the action's own icon.
		assertEquals(flat, new TextToggleButton(iconOnly).getIcon());
		assertEquals(flat, new TextButton(iconOnly).getIcon());

		TextLabel l = new TextLabel("Label");
		l.setOrientation(RotatedTextRenderer.VERTICAL_DOWN);
		assertTrue(l.getPreferredSize().height > l.getPreferredSize().width);
	}

	@Test
	void textLengthWatcherCountsAndTurnsRedPastTheLimit() throws Exception
	{
		JTextArea area = new JTextArea();
		// The limit is 5: six characters show 6 in red, and five are no longer red.
		TextLengthWatcher w = new TextLengthWatcher(area.getDocument(), 5);
		w.setWatchedComponent(area);
		JLabel info = ExampleTest.find(w, JLabel.class).get(0);
		area.setText("123456");
		assertEquals("6", info.getText());
		assertEquals(Color.RED, info.getForeground());
		assertTrue(w.isExceedingLimit());
		area.setText("12345");
		assertNotEquals(Color.RED, info.getForeground());
	}

	@Test
	void splashScreenShowsStatusAndGoes() throws Exception
	{
		// The one-element array lets the lambda run on the event thread hand out the splash screen
		// it builds.
		SplashScreen[] s = new SplashScreen[1];
		DialogsTest.onEdt(() -> s[0] = new SplashScreen("1.0") {
			protected void createImages() {
				// createImages is overridden so the splash screen shows an icon loaded as a
				// resource.
				img = ResourceLoader.getIcon("de/brisarel/ressources/gfx/ca/info_48.png");
			}
		});
		DialogsTest.await(SplashScreen.class);
		s[0].updateStatus("Reading settings");
		// The empty task goes through DialogsTest.onEdt before the bar is read, so the
		// event-thread work started by updateStatus can run first.
		DialogsTest.onEdt(() -> { });
		assertEquals("Reading settings", ExampleTest.find(s[0], JProgressBar.class).get(0).getString());
		s[0].destroy();
		DialogsTest.onEdt(() -> { });
		assertFalse(s[0].isDisplayable());
	}

	@Test
	void toolBarCustomizerSavesAndLoadsTheArrangement()
	{
		JToolBar bar = new JToolBar();
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		for (String name : new String[] {"New", "Open", "Save"})
			buttons.add(bar.add(new AbstractAction(name) {
				public void actionPerformed(ActionEvent e) {
				}
			}));
		bar.addSeparator();
		JToolBarCustomizer c = new JToolBarCustomizer(bar);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		c.saveConfig(all);
		// An XMLEncoder document for a LinkedList of "Save" then "New"; loading it leaves those
		// two buttons in that order and drops "Open" and the separator.
		String two = "<java><object class=\"java.util.LinkedList\"><void method=\"add\"><string>Save</string></void>"
			+ "<void method=\"add\"><string>New</string></void></object></java>";
		c.loadConfig(new ByteArrayInputStream(two.getBytes()));
		assertEquals(2, bar.getComponentCount());
		assertEquals(buttons.get(2), bar.getComponentAtIndex(0));
		assertEquals(buttons.get(0), bar.getComponentAtIndex(1));
		c.loadConfig(new ByteArrayInputStream(all.toByteArray()));
		// The full layout saved earlier restores all four items, three buttons and the separator,
		// with "Open" back at index 1.
		assertEquals(4, bar.getComponentCount());
		assertEquals(buttons.get(1), bar.getComponentAtIndex(1));
	}

	@Test
	void autoScrollerScrollsWhileAColumnIsDraggedPastTheEdge() throws Exception
	{
		// Thirty columns with auto-resize off make the table wider than the 300-pixel frame, so
		// there is room to scroll.
		JTable table = new JTable(3, 30);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		new JTableColumnReorderingAutoScroller(table);
		JFrame f = new JFrame();
		DialogsTest.onEdt(() -> {
			f.add(new JScrollPane(table));
			f.setSize(300, 200);
			f.setVisible(true);
			table.getTableHeader().setDraggedColumn(table.getColumnModel().getColumn(0));
			// The drag point, x 500, lies past the right edge of the visible area.
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_DRAGGED,
				0, MouseEvent.BUTTON1_DOWN_MASK, 500, 5, 1, false));
		});
		JViewport vp = (JViewport) table.getParent();
		// Waits up to 100 rounds of 20 ms for the view to move.
		for (int i = 0; i < 100 && vp.getViewPosition().x == 0; i++)
			Thread.sleep(20);
		assertTrue(vp.getViewPosition().x > 0);
		// once the column is dropped the view stays where the user puts it
		DialogsTest.onEdt(() -> {
			// With the dragged column cleared, the scroller must stop moving the view that was set
			// back to 0.
			table.getTableHeader().setDraggedColumn(null);
			vp.setViewPosition(new Point(0, 0));
		});
		Thread.sleep(300);
		DialogsTest.onEdt(() -> f.dispose());
		assertEquals(0, vp.getViewPosition().x);
	}

	@Test
	void elapsedLabelCountsOnlyWhileShown() throws Exception
	{
		ElapsedLabel l = new ElapsedLabel();
		JFrame f = new JFrame();
		DialogsTest.onEdt(() -> {
			f.add(l);
			f.pack();
			f.setVisible(true);
		});
		// Polls until the text leaves "0:00:00", then closes the frame at once.
		for (int i = 0; i < 100 && l.getText().equals("0:00:00"); i++)
			Thread.sleep(20);
		DialogsTest.onEdt(() -> f.dispose());
		String shown = l.getText();
		Thread.sleep(1100);
		DialogsTest.onEdt(() -> { });
		assertEquals("0:00:01", shown);
		// After 1.1 more seconds hidden, the text has not advanced.
		assertEquals(shown, l.getText());
	}
}
