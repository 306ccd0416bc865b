package de.brisarel.ui.beans;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base of the customizers that edit their value in a dialog: a button showing the value's text
 * opens it. In forms the button is {@link #btn}; in tables the editor is {@link #tebtn} and the
 * renderer {@link #tablecellrendererlabel}, both showing
 * {@link #generateTextRepresentation(Object)} of the cell value. Subclasses open the dialog in
 * actionPerformed.
 */
public abstract class DialogBasedCustomizerWidget extends BeanCustomizerWidget implements ActionListener, TableCellEditor, TableCellRenderer {

	protected JButton btn = new JButton();
	protected JButton tebtn = new JButton();
	protected JLabel tablecellrendererlabel = new JLabel();

	/** Table editor and renderer. */
	public DialogBasedCustomizerWidget() {
		super();
		tebtn.addActionListener(this);
		decorateTableComponents();
	}

	/** Table editor and renderer for the given property. */
	public DialogBasedCustomizerWidget(PropertyDescriptor pd) {
		super(pd);
		tebtn.addActionListener(this);
		decorateTableComponents();
	}

	/** Form widget: the button is enabled only with a write method and editing allowed. */
	public DialogBasedCustomizerWidget(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea);
		add(btn);
		// When the label already shows the short description, the tooltip shows the type name.
		if (labeltext.equals(propertydescriptor.getShortDescription()))
			btn.setToolTipText(propertydescriptor.getPropertyType().getName());
		else
			btn.setToolTipText(propertydescriptor.getShortDescription());
		btn.setEnabled(propertydescriptor.getWriteMethod() != null && editable);
		btn.addActionListener(this);
		decorateStandAloneComponents();
	}

	/** The text shown for a value on the buttons and the renderer label. */
	protected abstract String generateTextRepresentation(Object datacontainer);

	/** Sets up the table editor button and renderer label in the table's look. */
	protected void decorateTableComponents() {
		tebtn.setFont(UIManager.getFont("Table.font"));
		tebtn.setBorder(null);
		tablecellrendererlabel.setFont(UIManager.getFont("Table.font"));
	}

	/** Sets up the form's button. */
	protected void decorateStandAloneComponents() {
		btn.setHorizontalAlignment(SwingConstants.LEADING);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		tebtn.setText(value == null ? "NULL" : generateTextRepresentation(value));
		tebtn.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		tebtn.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return tebtn;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null)
			tablecellrendererlabel.setIcon(null);
		tablecellrendererlabel.setText(value == null ? "NULL" : generateTextRepresentation(value));
		tablecellrendererlabel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		tablecellrendererlabel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return tablecellrendererlabel;
	}
}
