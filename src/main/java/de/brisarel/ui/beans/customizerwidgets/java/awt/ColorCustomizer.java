/*
 * Edits a Color bean property or table cell. The button and the table cells show the colour as a
 * Swatch icon beside its red, green and blue values. The button opens a JColorChooser in an
 * Ok/Cancel dialog created on first use. The cell value is kept both as backup and as the result,
 * so cancelling returns it unchanged. Ok takes the chooser's colour, writes it through the
 * property's setter when one exists, and updates the button.
 */
package de.brisarel.ui.beans.customizerwidgets.java.awt;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Editor and table renderer for Color properties: a swatch with the RGB values; the button opens a
 * colour chooser in an Ok/Cancel dialog.
 */
public class ColorCustomizer extends DialogBasedCustomizerWidget {

	private GeneralPurposeOkCancelDialog dialog;
	private JColorChooser chooser = new JColorChooser();
	private Color newColor;
	private Color backup;

	public ColorCustomizer() {
		super();
	}

	public ColorCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext);
		updateVisuals();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		backup = (Color) value;
		newColor = backup;
		return rv;
	}

	public Object getCellEditorValue() {
		return newColor;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog == null)
			dialog = new GeneralPurposeOkCancelDialog((JFrame) null, "java.awt.Color");
		// With no current colour the chooser is not reset, so it opens on whatever colour it held
		// last.
		if (backup != null)
			chooser.setColor(backup);
		if (dialog.showDialog(chooser) == JOptionPane.OK_OPTION) {
			setEditPerformed(true);
			newColor = chooser.getColor();
			// Any exception from the setter is caught, so the button update and validation below
			// still use the chosen colour.
			try {
				if (propertydescriptor != null && propertydescriptor.getWriteMethod() != null)
					propertydescriptor.getWriteMethod().invoke(bean, newColor);
			} catch (Exception ex) {
			}
			updateVisuals(newColor);
			validate(newColor);
		}
		fireEditingStoppedEvent();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == bean)
			updateVisuals((Color) evt.getNewValue());
	}

	protected void updateVisuals(Color color) {
		backup = color;
		btn.setText(color == null ? "NULL" : generateTextRepresentation(color));
		btn.setIcon(color == null ? null : new Swatch(color));
	}

	protected void updateVisuals() {
		try {
			if (propertydescriptor.getReadMethod() != null)
				updateVisuals((Color) propertydescriptor.getReadMethod().invoke(bean));
		} catch (Exception ex) {
		}
	}

	protected String generateTextRepresentation(Object datacontainer) {
		Color c = (Color) datacontainer;
		// Alpha is left out: a colour of red 255, green 200, blue 0 gives "255, 200, 0".
		return c.getRed() + ", " + c.getGreen() + ", " + c.getBlue();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component rv = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Each rendered cell gets a fresh swatch of its own colour; a null cell gets no icon.
		tablecellrendererlabel.setIcon(value == null ? null : new Swatch((Color) value));
		return rv;
	}

	/** A small filled square in the colour. */
	static class Swatch implements Icon {
		private final Color color;

		Swatch(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.black);
			// The outline is drawn one pixel smaller because drawRect covers width plus one
			// pixels, which keeps it inside the 12 by 12 square.
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
