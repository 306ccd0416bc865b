package de.brisarel.model.table;

import de.brisarel.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the client's rows that match a filter value per column. While the secondary header is
 * shown, row 0 is the filter row: it holds each column's filter value, and setting a value there
 * filters by it; setting {@link #reseticon} clears that column's filter.
 */
public class FilteringModel extends TableModelWrapper {

	/** The filter item that clears a column's filter. */
	public static final ImageIcon reseticon = ResourceLoader.getIcon("toolbarButtonGraphics/general/Remove16.gif");

	private Object[] filters;
	private List<Integer> rows = new ArrayList<Integer>();
	private boolean showingSecondaryHeader = true;

	public FilteringModel(TableModel client) {
		super(client);
		filters = new Object[client.getColumnCount()];
		refilter();
	}

	public boolean isShowingSecondaryHeader() {
		return showingSecondaryHeader;
	}

	/**
	 * The reset item followed by the column's distinct values over all client rows, in the order
	 * they first appear.
	 */
	public Collection getFilterItems(int column) {
		LinkedHashSet items = new LinkedHashSet();
		items.add(reseticon);
		for (int i = 0; i < client.getRowCount(); i++) {
			Object v = client.getValueAt(i, column);
			if (v != null)
				items.add(v);
		}
		return items;
	}

	private int offset() {
		return showingSecondaryHeader ? 1 : 0;
	}

	private void refilter() {
		rows.clear();
		for (int i = 0; i < client.getRowCount(); i++) {
			boolean match = true;
			for (int c = 0; c < filters.length && match; c++)
				match = filters[c] == null || Objects.equals(filters[c], client.getValueAt(i, c));
			if (match)
				rows.add(i);
		}
	}

	public int getRowCount() {
		return rows.size() + offset();
	}

	public boolean isCellEditable(int row, int column) {
		if (row < offset())
			return true;
		return client.isCellEditable(rows.get(row - offset()), column);
	}

	public Object getValueAt(int row, int column) {
		if (row < offset())
			return filters[column];
		return client.getValueAt(rows.get(row - offset()), column);
	}

	public void setValueAt(Object value, int row, int column) {
		if (row < offset()) {
			filters[column] = value instanceof ImageIcon ? null : value;
			refilter();
			fireTableDataChanged();
		} else
			client.setValueAt(value, rows.get(row - offset()), column);
	}

	public void tableChanged(TableModelEvent e) {
		if (filters.length != client.getColumnCount())
			filters = new Object[client.getColumnCount()];
		refilter();
		super.tableChanged(e);
	}
}
