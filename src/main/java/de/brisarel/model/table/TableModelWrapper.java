/*
 * Delegates every table-model call to a wrapped client and registers itself as the client's
 * listener, so subclasses override only what they change, such as the mapping of rows. Each client
 * event is passed on as a full data change, because a subclass's rows need not line up with the
 * client's.
 */
package de.brisarel.model.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model laid over another one, its client; by default it shows the client unchanged and
 * passes the client's changes on.
 */
public class TableModelWrapper extends AbstractTableModel implements TableModelListener {

	/**
	 * Subclasses read the client directly through this field.
	 */
	protected final TableModel client;

	public TableModelWrapper(TableModel client) {
		this.client = client;
		// The client now holds a reference to this wrapper and notifies it of every change.
		client.addTableModelListener(this);
	}

	public TableModel getClient() {
		return client;
	}

	public int getRowCount() {
		return client.getRowCount();
	}

	public int getColumnCount() {
		return client.getColumnCount();
	}

	public String getColumnName(int column) {
		return client.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return client.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return client.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return client.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		client.setValueAt(value, row, column);
	}

	public void tableChanged(TableModelEvent e) {
		// The event's details are dropped: a full change stays correct whatever rows a subclass
		// shows.
		fireTableDataChanged();
	}
}
