package de.brisarel.model.table;

import de.brisarel.util.beans.InterfaceFactory;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a bean's readable properties: column 0 the property's display name, column 1 its
 * value, editable where the property has a setter, through which edits are written.
 */
public class BeanPropertiesModel extends AbstractTableModel {

	private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());

	private final Object bean;
	private final List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

	public BeanPropertiesModel(Object bean) throws IntrospectionException {
		this.bean = bean;
		for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors())
			if (pd.getReadMethod() != null && !pd.isHidden())
				descriptors.add(pd);
	}

	/** Reads all values from the bean again. */
	public void refresh() {
		fireTableDataChanged();
	}

	public int getRowCount() {
		return descriptors.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return i18n.getString(column == 0 ? "BeanPropertiesModel.name" : "BeanPropertiesModel.value");
	}

	/** The declared type of the row's property. */
	public Class getPropertyClass(int row) {
		return descriptors.get(row).getPropertyType();
	}

	/**
	 * The editor class given by the property's descriptor, else the customizer of the property's
	 * type by the naming rule; null if there is neither.
	 */
	public Class getPropertyEditorClass(int row) {
		PropertyDescriptor pd = descriptors.get(row);
		if (pd.getPropertyEditorClass() != null)
			return pd.getPropertyEditorClass();
		return pd.getPropertyType() == null ? null : InterfaceFactory.findCustomizerClass(pd.getPropertyType());
	}

	public boolean isCellEditable(int row, int column) {
		return column == 1 && descriptors.get(row).getWriteMethod() != null;
	}

	public Object getValueAt(int row, int column) {
		PropertyDescriptor pd = descriptors.get(row);
		if (column == 0)
			return pd.getDisplayName();
		try {
			return pd.getReadMethod().invoke(bean);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Writes the value through the property's setter; a refused value leaves the bean as it was.
	 * All rows are shown again, since a setter may change other properties too.
	 */
	public void setValueAt(Object value, int row, int column) {
		try {
			descriptors.get(row).getWriteMethod().invoke(bean, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		fireTableRowsUpdated(0, getRowCount() - 1);
	}
}
