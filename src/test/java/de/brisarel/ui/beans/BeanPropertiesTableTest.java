/*
 * Puts the "BeanPropertiesTable" example into a packed frame and edits the value column of rows
 * that it finds by the property name in column 0. After each editor it reads the model back: a
 * text field for an int, a combo box for an enum, a button with a calendar dialog for
 * java.sql.Date, and a label renderer for a Color.
 */
package de.brisarel.ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.model.table.BeanPropertiesModel;
import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.beans.customizerwidgets.CustomizersTest;
import de.brisarel.ui.datechooser.FlipCalendarPane;

import java.awt.Component;
import java.sql.Date;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class BeanPropertiesTableTest
{
	/**
	 * Linear search over column 0; an unknown name throws IllegalArgumentException carrying that
	 * name.
	 */
	private static int row(BeanPropertiesTable table, String property)
	{
		for (int i = 0; i < table.getRowCount(); i++)
			if (property.equals(table.getValueAt(i, 0)))
				return i;
		throw new IllegalArgumentException(property);
	}

	@Test
	void tableEditsTheBeanWithTypeSpecificEditors() throws Exception
	{
		JFrame frame = new JFrame();
		frame.getContentPane().add(Example.create("BeanPropertiesTable"));
		frame.pack();
		BeanPropertiesTable table = ExampleTest.find(frame.getContentPane(), BeanPropertiesTable.class).get(0);
		BeanPropertiesModel model = (BeanPropertiesModel) table.getModel();

		// int: a text field refusing letters
		int count = row(table, "count");
		assertTrue(table.editCellAt(count, 1));
		JTextField f = (JTextField) table.getEditorComponent();
		f.setText("");
		// Keys go in one at a time through the document, so its filter sees each one; "q" is
		// refused and "7", "5" leave 75.
		for (String key : new String[] { "7", "q", "5" })
			f.getDocument().insertString(f.getDocument().getLength(), key, null);
		table.getCellEditor().stopCellEditing();
		assertEquals(75, model.getValueAt(count, 1));

		// enum: a combo box of the constants
		int mode = row(table, "mode");
		assertTrue(table.editCellAt(mode, 1));
		JComboBox cb = (JComboBox) table.getEditorComponent();
		// Index 2 of the combo is Mode.SAFE.
		cb.setSelectedIndex(2);
		assertEquals(Example.ExampleBean.Mode.SAFE, model.getValueAt(mode, 1));

		// java.sql.Date: a button opening the calendar dialog
		int day = row(table, "day");
		assertTrue(table.editCellAt(day, 1));
		// Armed before the click, since the watcher thread waits for the dialog that the button
		// opens and presses Ok in it.
		CustomizersTest.answerDialog(true, w -> {
			Calendar c = Calendar.getInstance();
			c.setTime(Date.valueOf("2024-05-24"));
			ExampleTest.find(w, FlipCalendarPane.class).get(0).setSelectedDate(c);
		});
		((JButton) table.getEditorComponent()).doClick();
		assertEquals("2024-05-24", model.getValueAt(day, 1).toString());

		// Color: rendered by its customizer
		int colour = row(table, "colour");
		Component c = table.prepareRenderer(table.getCellRenderer(colour, 1), colour, 1);
		// The renderer shows the colour's red, green and blue parts separated by commas.
		assertEquals("255, 200, 0", ((JLabel) c).getText());
		frame.dispose();
	}
}
