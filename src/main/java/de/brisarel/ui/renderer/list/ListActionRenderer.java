/*
 * Renders Action values in a JList as their NAME text, SMALL_ICON icon and SHORT_DESCRIPTION
 * tooltip, reusing the DefaultListCellRenderer label, while any other value goes through the
 * default rendering unchanged.
 */
package de.brisarel.ui.renderer.list;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a list's Actions by their name and small icon.
 */
public class ListActionRenderer extends DefaultListCellRenderer {

	public static ListCellRenderer create() {
		return new ListActionRenderer();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof Action) {
			Action action = (Action) value;
			Object name = action.getValue(Action.NAME);
			super.getListCellRendererComponent(list, name != null ? name : "", index, isSelected, cellHasFocus);
			// This is set after the super call, because for a non-Icon value super clears the
			// icon; a null SMALL_ICON leaves the cell without one.
			setIcon((Icon) action.getValue(Action.SMALL_ICON));
			setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
			return this;
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
