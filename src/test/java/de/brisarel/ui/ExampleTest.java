/*
 * Tests the spreadsheet colour chooser example and the factory's refusal of unknown names. It
 * provides a component search that the dialog tests also use.
 */
package de.brisarel.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

public class ExampleTest
{
	/** Collects the components of a type below a container, in tree order. */
	public static <T> List<T> find(Component root, Class<T> type)
	{
		// The search is depth-first: the root comes before its children, and the children come in
		// container order.
		List<T> rv = new ArrayList<T>();
		if (type.isInstance(root))
			rv.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				rv.addAll(find(c, type));
		return rv;
	}

	@Test
	void spreadsheetPanelPicksColourAndKeepsOneSelection()
	{
		JColorChooser chooser = (JColorChooser) Example.create("SpreadsheetColorChooserPanel");
		// The chooser embeds the panel, so the first match found is the panel itself.
		SpreadsheetColorChooserPanel panel = find(chooser, SpreadsheetColorChooserPanel.class).get(0);
		List<JList> lists = find(panel, JList.class);
		assertEquals(2, lists.size());
		lists.get(0).setSelectedIndex(1);
		Color first = chooser.getColor();
		lists.get(1).setSelectedIndex(2);
		// Selecting in the second list clears the first, so only one selection exists across both
		// lists.
		assertTrue(lists.get(0).isSelectionEmpty());
		// The second pick must change the chooser's colour, which shows that both lists drive it.
		assertTrue(!first.equals(chooser.getColor()));
	}

	@Test
	void unknownWidgetIsRefused()
	{
		// A name the factory does not know raises IllegalArgumentException instead of returning
		// null.
		assertThrows(IllegalArgumentException.class, () -> Example.create("NoSuchWidget"));
	}
}
