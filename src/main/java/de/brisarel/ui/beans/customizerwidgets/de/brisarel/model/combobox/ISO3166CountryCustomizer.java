package de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.combobox;

import de.brisarel.model.combobox.ISO3166CountryModel;
import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Widget to select an ISO 3166 country from a combo box. It can also be used
 * as table cell renderer, table cell editor and list cell renderer.
 * 
 */
public class ISO3166CountryCustomizer extends BeanCustomizerWidget implements
		PropertyChangeListener, ActionListener, TableCellRenderer,
		TableCellEditor, ListCellRenderer {

	private final static ResourceBundle i18n = ResourceBundle.getBundle(
			"de.brisarel.ui.i18n", Locale.getDefault());

	/**
	 * The editor / display Combo box we use
	 */
	private JComboBox cb = new JComboBox(ISO3166CountryModel.getSharedInstance());
	
	/**
	 * Text label to display the current status when the property is read only.
	 */
	private JLabel readonly = new JLabel();

	/**
	 * Creates the widget for the given property descriptor.
	 */
	public ISO3166CountryCustomizer(final PropertyDescriptor pd) {
		super(pd);

		// Only this constructor and the default one register the listener and renderer without
		// adding the combo box itself.
		cb.setRenderer(this);
		cb.addActionListener(this);
		readonly.setOpaque(true);
	}

	/**
	 * Default constructor.
	 */
	public ISO3166CountryCustomizer() {
		cb.setRenderer(this);
		cb.addActionListener(this);
		readonly.setOpaque(true);
	}

	/**
	 * Main constructor.
	 */
	public ISO3166CountryCustomizer(final PropertyDescriptor pd,
			final Object beanObject, final Boolean editAllowed, String labelText) {
		super(pd, beanObject, editAllowed);
		// A property without a setter, or with editing disallowed, shows only the label. If it
		// also has no getter, no child component is added.
		if (propertydescriptor.getWriteMethod() == null || !editable) {

			// Read only case
			if (propertydescriptor.getReadMethod() != null) {
				this.add(readonly);
				readonly.setToolTipText(propertydescriptor.getShortDescription());
			}
		} else {

			// Write access
			this.add(cb);
			cb.setRenderer(this);
			cb.setToolTipText(propertydescriptor.getShortDescription());
		}
		updateVisuals();
		// Listening starts after the first selection, so building the widget writes nothing back.
		if (cb.getParent() == this) {
			cb.addActionListener(this);
		}
		readonly.setOpaque(true);
	}

	/*
	 * TableCellRenderer implementation.
	 * 
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
	 * javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// One label serves every table cell and list cell, so its text must be set on every call.
		// A null value shows as empty text.
		readonly.setText(value != null ? value.toString() : "");
		return readonly;
	}

	/*
	 * Implementation of TableCellEditor
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return cb.getSelectedItem();
	}

	/*
	 * Combo box factory method as required by TableCellEditor
	 * 
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing
	 * .JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value, final boolean isSelected, final int row,
			final int column) {
		// The same combo box is handed out for every edited cell, so the selection is reset from
		// the cell value each time.
		cb.setSelectedItem(value);
		cb.setBackground(table.getBackground());
		return cb;
	}

	/**
	 * Implementation of ListCellRenderer to render the data represented by the
	 * widget as a string. This method facilitates displaying property objects
	 * in lists.
	 * 
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.
	 *      swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		readonly.setText(value != null ? value.toString() : "");
		// The background must be set in both branches, or a shared label keeps the selection
		// colour of the last selected row.
		if (isSelected) {
			readonly.setBackground(list.getSelectionBackground());
		} else {
			readonly.setBackground(list.getBackground());
		}
		return readonly;
	}

	/**
	 * Implementation of action listener.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object[] params = new Object[1];
		// The edit is marked before writing, so it counts even when the setter throws, because its
		// exception is swallowed below.
		setEditPerformed(true);
		params[0] = cb.getSelectedItem();
		try {
			if (propertydescriptor.getWriteMethod() != null) {
				propertydescriptor.getWriteMethod().invoke(bean, params);
			}

		} catch (final Exception ex) {
		}
		fireEditingStoppedEvent();
	}

	/**
	 * Implementation of PropertyChangeListener
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only events from the edited bean are followed. Setting the selection here fires
		// actionPerformed again, which writes the same value back to the bean.
		if (evt.getSource() == bean) {

			cb.setSelectedItem(evt.getNewValue());
		}
	}

	/**
	 * Implementation of updateVisuals()
	 */
	@Override
	protected void updateVisuals() {
		// The read method takes no arguments, so an empty array is passed. A missing read method
		// or a failing getter ends up in the empty catch and leaves the display unchanged.
		final Object[] params = new Object[0];

		try {

			final Object o = propertydescriptor.getReadMethod().invoke(bean,
					params);

			cb.setSelectedItem(o);
			cb.setEnabled(propertydescriptor.getWriteMethod() != null);
			readonly.setText(o != null?o.toString():"");
		} catch (final Exception ex) {
		}

	}
}
