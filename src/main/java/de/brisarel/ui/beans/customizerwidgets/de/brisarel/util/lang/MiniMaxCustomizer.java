/*
 * Edits a MiniMax bean property or table cell through a button labelled with the value's text. The
 * button opens an Ok/Cancel dialog, built on first use, that holds two unbounded Double spinners.
 * On the table path, backup and newMiniMax are set from the cell value. Ok builds a new MiniMax
 * from the spinners, passes it to the bean's write method if there is one, and refreshes the
 * button. Either way editing is reported stopped, so after Cancel getCellEditorValue still returns
 * the unchanged cell value.
 */
package de.brisarel.ui.beans.customizerwidgets.de.brisarel.util.lang;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.util.lang.MiniMax;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

/**
 * Editor and table renderer for MiniMax (range) properties, shown as "[min, max]"; the button
 * opens an Ok/Cancel dialog with a spinner for each end.
 */
public class MiniMaxCustomizer extends DialogBasedCustomizerWidget {

	private GeneralPurposeOkCancelDialog dialog;
	/**
	 * Double values with null bounds make the spinner unbounded and keep getValue a Double, so the
	 * casts made when Ok is pressed hold.
	 */
	private JSpinner min = new JSpinner(new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1)));
	private JSpinner max = new JSpinner(new SpinnerNumberModel(Double.valueOf(1), null, null, Double.valueOf(1)));
	private JPanel panel = new JPanel(new FlowLayout());
	private MiniMax newMiniMax;
	private MiniMax backup;

	public MiniMaxCustomizer() {
		super();
		init();
	}

	public MiniMaxCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext);
		init();
		// Shows the bean's current value at once; the no-argument table constructor has no bean to
		// read.
		updateVisuals();
	}

	private void init() {
		((JSpinner.DefaultEditor) min.getEditor()).getTextField().setColumns(6);
		((JSpinner.DefaultEditor) max.getEditor()).getTextField().setColumns(6);
		panel.add(min);
		panel.add(new JLabel("-"));
		panel.add(max);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		backup = (MiniMax) value;
		// Starting both fields from the cell value means a cancelled dialog hands the table back
		// what it had.
		newMiniMax = backup;
		return rv;
	}

	public Object getCellEditorValue() {
		return newMiniMax;
	}

	/** Without a range yet the spinners start at 0 and 1. */
	public void actionPerformed(ActionEvent e) {
		if (dialog == null)
			dialog = GeneralPurposeOkCancelDialog.create(this, "de.brisarel.util.lang.MiniMax");
		min.setValue(backup == null ? 0.0 : backup.getMin());
		max.setValue(backup == null ? 1.0 : backup.getMax());
		if (dialog.showDialog(panel) == JOptionPane.OK_OPTION) {
			setEditPerformed(true);
			newMiniMax = new MiniMax((Double) min.getValue(), (Double) max.getValue());
			// Any exception from the setter is caught, so the display and validation below still
			// run with the new range.
			try {
				if (propertydescriptor != null && propertydescriptor.getWriteMethod() != null)
					propertydescriptor.getWriteMethod().invoke(bean, newMiniMax);
			} catch (Exception ex) {
			}
			updateVisuals(newMiniMax);
			validate(newMiniMax);
		}
		fireEditingStoppedEvent();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == bean)
			updateVisuals((MiniMax) evt.getNewValue());
	}

	protected void updateVisuals(MiniMax range) {
		// Keeping the shown range as backup makes the next dialog open on it.
		backup = range;
		btn.setText(range == null ? "NULL" : generateTextRepresentation(range));
	}

	protected void updateVisuals() {
		try {
			if (propertydescriptor.getReadMethod() != null)
				updateVisuals((MiniMax) propertydescriptor.getReadMethod().invoke(bean));
		} catch (Exception ex) {
		}
	}

	protected String generateTextRepresentation(Object datacontainer) {
		return datacontainer.toString();
	}
}
