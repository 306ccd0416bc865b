/*
 * Opens the FilteringModelEditor example and edits the filter cells in row 0 of its JTable. It
 * checks which rows a chosen value leaves, that the reset item brings them all back, and how the
 * filter list renders Time and Timestamp values with medium DateFormat patterns.
 */
package de.brisarel.ui.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.model.table.FilteringModel;
import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;

import java.awt.Component;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

public class FilteringModelEditorTest
{
	@Test
	void filterRowPicksAValueAndTheResetItemClearsIt()
	{
		JTable table = ExampleTest.find(Example.create("FilteringModelEditor"), JTable.class).get(0);
		FilteringModel model = (FilteringModel) table.getModel();
		assertEquals(4, table.getRowCount());
		assertTrue(table.editCellAt(0, 2));
		JComboBox cb = (JComboBox) table.getEditorComponent();
		// the reset item, then the two distinct times
		assertEquals(3, cb.getItemCount());
		assertEquals(FilteringModel.reseticon, cb.getItemAt(0));
		cb.setSelectedItem(Time.valueOf("08:15:00"));
		// Choosing a time drops the table from four rows to three, and the filter row keeps the
		// chosen time as its own model value.
		assertEquals(3, table.getRowCount());
		assertEquals("gamma", table.getValueAt(2, 0));
		assertEquals(Time.valueOf("08:15:00"), model.getValueAt(0, 2));

		assertTrue(table.editCellAt(0, 2));
		((JComboBox) table.getEditorComponent()).setSelectedIndex(0);
		assertEquals(4, table.getRowCount());
	}

	@Test
	void timesAndTimestampsShowTheirTimeInTheFilterList()
	{
		JTable table = ExampleTest.find(Example.create("FilteringModelEditor"), JTable.class).get(0);
		table.editCellAt(0, 3);
		JComboBox cb = (JComboBox) table.getEditorComponent();
		JList list = new JList();
		Timestamp ts = Timestamp.valueOf("2024-06-01 18:45:30");
		// The renderer is asked for list index 1; a Timestamp shows its date and time, a Time only
		// its time.
		Component c = cb.getRenderer().getListCellRendererComponent(list, ts, 1, false, false);
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(ts), ((JLabel) c).getText());
		Time t = Time.valueOf("12:30:00");
		c = cb.getRenderer().getListCellRendererComponent(list, t, 1, false, false);
		assertEquals(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(t), ((JLabel) c).getText());
	}
}
