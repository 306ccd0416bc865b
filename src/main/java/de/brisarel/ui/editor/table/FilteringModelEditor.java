/*
 * Table cell editor that wraps another TableCellEditor and, on the first row only, can swap in a
 * combo box of filter values. For row 0 it walks down the chain of TableModelWrapper clients to
 * the first FilteringModel. That model supplies the column's filter items and says whether the
 * secondary header is showing, and the combo box is built from those items. Picking an item stops
 * editing, and getCellEditorValue then returns the combo box selection. The other CellEditor calls
 * go to the wrapped editor, with fixed defaults when it is null.
 */
package de.brisarel.ui.editor.table;

import de.brisarel.model.table.FilteringModel;
import de.brisarel.model.table.TableModelWrapper;
import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class FilteringModelEditor
implements TableCellEditor 
{

	/**
	 * Shared formatters used by ComboBoxRenderer for dates, times, timestamps and plain numbers,
	 * all in the default locale.
	 */
	private static final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private static final DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private static final DateFormat tsf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	private static final NumberFormat nf = NumberFormat.getInstance();

	/**
	 * Wrapped editor that supplies the component for ordinary cells and receives every delegated
	 * CellEditor call.
	 */
	private TableCellEditor client = null;

	/**
	 * Holds the combo box of the current edit, or null when the client's component is in use;
	 * getCellEditorValue depends on this.
	 */
	private JComboBox comboBox = null;

	public FilteringModelEditor(TableCellEditor c) {
		this.client = c;
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		boolean filtering = true;
		Component rv = null;
		// Reset on every call, so a combo box from an earlier header edit is not read back for a
		// later ordinary cell.
		comboBox = null;
		// Row 0 gets a null value here; if a combo box is built below, it replaces this component.
		rv = client.getTableCellEditorComponent(table, row == 0 ? null : value, isSelected, row, column);
		if(row == 0) {
			Collection collection = null;
			// The loop follows getClient links through the wrappers. It stops at the first
			// FilteringModel, or at a model that is not a wrapper, which leaves collection null.
			for(TableModel model = table.getModel(); ; ) {
				if(model instanceof TableModelWrapper) {
					TableModelWrapper wrapper = (TableModelWrapper)model;
					if(wrapper instanceof FilteringModel) {
						FilteringModel filter = (FilteringModel)wrapper;
						// The column index is converted from view to model order, so reordered
						// columns still get their own filter items.
						collection = filter.getFilterItems(table.convertColumnIndexToModel(column));
						filtering = filter.isShowingSecondaryHeader(); 
						break;
					}
					else model = wrapper.getClient();
				}
				else break;
			}
			// With no FilteringModel found or the secondary header hidden, the client is asked
			// again with the real value, replacing the earlier component.
			if(filtering && collection != null) {
				comboBox = new JComboBox(new DefaultComboBoxModel(new Vector(collection)));
				rv = comboBox;
				comboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						try {
							// Flags the edit on a BeanCustomizerWidget client before stopping; any
							// Throwable is printed rather than passed on to Swing.
							if(FilteringModelEditor.this.client instanceof BeanCustomizerWidget) {
								((BeanCustomizerWidget)FilteringModelEditor.this.client).setEditPerformed(true);
							}
							FilteringModelEditor.this.stopCellEditing();
						} catch(Throwable t) {
							t.printStackTrace();
						}
					}
				});
				comboBox.setRenderer(new ComboBoxRenderer());
				// Preselects the cell's current filter value; the prototype string sizes the combo
				// box without measuring every item.
				comboBox.setSelectedItem(value);
				comboBox.setPrototypeDisplayValue("real long prototype");
			}
			else rv = client.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		return rv;
	}

	/** 
	 * 
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener l) {
		if(client != null) {
			client.addCellEditorListener(l);
		}
	}

	/** 
	 * 
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
		if(client != null) {
			client.cancelCellEditing();
		}
	}

	/** 
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// Returns the combo box selection when row 0 built one; otherwise the client's value, or
		// null when there is no client.
		return comboBox == null ? (client != null ? client.getCellEditorValue() : null) : comboBox.getSelectedItem();
	}

	/**
	 * 
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject anEvent) {
		// Without a client, no cell is editable.
		return client != null ? client.isCellEditable(anEvent) : false;
	}

	/** 
	 * 
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener l) {
		if(client != null) {
			client.removeCellEditorListener(l);
		}
	}


	/**
	 * 
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		// Without a client, cells are not selected when editing starts.
		return client != null ? client.shouldSelectCell(anEvent) : false;
	}

	/** 
	 * 
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		// If the client throws, the error is printed and editing is still reported as stopped
		// (true).
		boolean rv = true;
		try {
			rv = client != null ? client.stopCellEditing() : true;
		} catch(Throwable t) { t.printStackTrace(); }
		return rv;
	}

	/**
	 * Renders filter items by type: booleans as checkboxes, any ImageIcon as the shared reset
	 * icon, dates and numbers formatted, and anything else as text.
	 */
	class ComboBoxRenderer 
	implements ListCellRenderer 
	{
		private JLabel label;
		private JCheckBox checkbox;
		
		/**
		 * One label and one checkbox are reused for every item, so each branch resets the text,
		 * icon and alignment it uses; being opaque lets the backgrounds set below show.
		 */
		public ComboBoxRenderer() { 
			label = new JLabel();
			checkbox = new JCheckBox();
			label.setOpaque(true); 
			checkbox.setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JComponent component = null;

			// Assign the appropriate properties for text and icons, and get the component to be returned.
			if(value instanceof Boolean) {
				checkbox.setSelected(((Boolean)value).booleanValue());
				component = checkbox;
			}
			else if(value instanceof ImageIcon) {
				label.setText(null);
				// Any ImageIcon value is drawn as FilteringModel.reseticon, not as the value's own
				// image.
				label.setIcon(FilteringModel.reseticon);
				label.setHorizontalAlignment(JLabel.CENTER);
				component = label;
			}
			else if(value instanceof java.sql.Time) {
				// Time and Timestamp extend java.util.Date, so they are tested before it.
				label.setText(tf.format((java.sql.Time)value));
				label.setHorizontalAlignment(JLabel.LEFT);
				label.setIcon(null);
				component = label;
			}
			else if(value instanceof java.sql.Timestamp) {
				label.setText(tsf.format((java.sql.Timestamp)value));
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else if(value instanceof java.sql.Date) {
				// java.sql.Date is matched before java.util.Date, though both get the medium date
				// format.
				label.setText(df.format((java.sql.Date)value));
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else if(value instanceof java.util.Date) {
				label.setText(df.format((java.util.Date)value));
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else if(value instanceof Calendar) {
				label.setText(df.format(((Calendar)value).getTime()));
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else if(value instanceof java.math.BigDecimal) {
				// BigDecimal keeps its exact digits from toString and only the dot is swapped, so
				// 1234.50 becomes 1234,50 under a comma-separator locale, with no grouping.
				label.setText(value.toString().replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator())); // use the locale's decimal separator
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else if(value instanceof Number) {
				// Other numbers are formatted as doubles with grouping, so 1234.5 shows as 1,234.5
				// in an English locale; all numbers are then right-aligned below.
				label.setText(nf.format(((Number)value).doubleValue()));
				label.setIcon(null);
				label.setHorizontalAlignment(JLabel.LEFT);
				component = label;
			}
			else {
				// A null item shows as empty text.
				label.setText(value == null ? "" : value.toString());
				label.setHorizontalAlignment(JLabel.LEFT);
				label.setIcon(null);
				component = label;
			}


			// Right-align numbers
			if(value instanceof Number) label.setHorizontalAlignment(JLabel.RIGHT);

			// Set the background based on whether the cell is selected
			if(isSelected) {
				// The colours come from the list, so the rendered item follows the popup's
				// selection highlight.
				component.setBackground(list.getSelectionBackground());
				component.setForeground(list.getSelectionForeground());
			} else {
				component.setBackground(list.getBackground());
				component.setForeground(list.getForeground());
			}

			return component;
		}
	}

}
