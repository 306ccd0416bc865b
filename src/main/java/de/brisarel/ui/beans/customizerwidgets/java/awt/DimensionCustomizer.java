/*
 * Edits a Dimension bean property or table cell through a button showing "width x height". The
 * button opens an Ok/Cancel dialog, created on first use, with two integer spinners. The table
 * path keeps the cell value both as backup and as the editor value, so Cancel returns it
 * unchanged. Ok builds a new Dimension, hands it to the setter if there is one, and relabels the
 * button.
 */
package de.brisarel.ui.beans.customizerwidgets.java.awt;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

/**
 * Editor and table renderer for Dimension properties, shown as "width x height"; the button opens
 * an Ok/Cancel dialog with a spinner for each.
 */
public class DimensionCustomizer extends DialogBasedCustomizerWidget {

	private GeneralPurposeOkCancelDialog dialog;
	/**
	 * Integer models from 0 to Integer.MAX_VALUE, so getValue yields an Integer for the casts made
	 * when Ok is pressed.
	 */
	private JSpinner width = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	private JSpinner height = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	private JPanel panel = new JPanel(new FlowLayout());
	private Dimension newDimension;
	private Dimension backup;

	public DimensionCustomizer() {
		super();
		init();
	}

	public DimensionCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext);
		init();
		// Shows the bean's current value on the button from the start.
		updateVisuals();
	}

	private void init() {
		panel.add(width);
		panel.add(new JLabel("x"));
		panel.add(height);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		backup = (Dimension) value;
		newDimension = backup;
		return rv;
	}

	public Object getCellEditorValue() {
		return newDimension;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog == null)
			dialog = new GeneralPurposeOkCancelDialog((JFrame) null, "java.awt.Dimension");
		// A null value opens the dialog at 0 x 0.
		width.setValue(backup == null ? 0 : backup.width);
		height.setValue(backup == null ? 0 : backup.height);
		if (dialog.showDialog(panel) == JOptionPane.OK_OPTION) {
			setEditPerformed(true);
			newDimension = new Dimension((Integer) width.getValue(), (Integer) height.getValue());
			// Any exception from the setter is caught, so the button and validation below still
			// reflect the new size.
			try {
				if (propertydescriptor != null && propertydescriptor.getWriteMethod() != null)
					propertydescriptor.getWriteMethod().invoke(bean, newDimension);
			} catch (Exception ex) {
			}
			// Updating also stores newDimension as backup, so reopening the dialog starts from it.
			updateVisuals(newDimension);
			validate(newDimension);
		}
		fireEditingStoppedEvent();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == bean)
			updateVisuals((Dimension) evt.getNewValue());
	}

	protected void updateVisuals(Dimension dim) {
		backup = dim;
		btn.setText(dim == null ? "NULL" : generateTextRepresentation(dim));
	}

	protected void updateVisuals() {
		try {
			if (propertydescriptor.getReadMethod() != null)
				updateVisuals((Dimension) propertydescriptor.getReadMethod().invoke(bean));
		} catch (Exception ex) {
		}
	}

	protected String generateTextRepresentation(Object datacontainer) {
		Dimension d = (Dimension) datacontainer;
		// A 640 by 480 size reads "640 x 480".
		return d.width + " x " + d.height;
	}
}
