/*
 * Turns a ReportingItemSpecification into its name followed by its port type's simple class name
 * in parentheses, then lets DefaultListCellRenderer draw that string; other values pass through
 * unchanged.
 */
package de.brisarel.ui.renderer.list;

import de.brisarel.util.lang.ReportingItemSpecification;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a reporting item with the type of its port, e.g. "speed (double)".
 */
public class ReportingItemRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		if (value instanceof ReportingItemSpecification)
		{
			ReportingItemSpecification spec = (ReportingItemSpecification) value;
			// A port type of Double.class would give "speed (Double)" instead.
			value = spec.getName() + " (" + spec.getPortType().getSimpleName() + ")";
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
