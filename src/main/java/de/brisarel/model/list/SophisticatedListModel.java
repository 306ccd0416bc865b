/*
 * Backs a JList with its own ArrayList and installs itself as that list's model when constructed.
 * Every change fires an interval event with exactly the indices touched, so the view updates only
 * those rows. Empty bulk adds and clears return early, since their interval would end before it
 * starts.
 */
package de.brisarel.model.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * A modifiable list model that installs itself in the JList it is made for.
 */
public class SophisticatedListModel extends AbstractListModel
{
	private final List<Object> data = new ArrayList<Object>();

	public SophisticatedListModel(JList list)
	{
		// The model is installed before any element is added, so the bulk add in the second
		// constructor already notifies the list.
		list.setModel(this);
	}

	public SophisticatedListModel(JList list, Object[] elements)
	{
		this(list);
		// The whole array goes in as a single interval event.
		addAll(Arrays.asList(elements));
	}

	public int getSize()
	{
		return data.size();
	}

	public Object getElementAt(int index)
	{
		return data.get(index);
	}

	public void add(Object element)
	{
		addElementAt(element, data.size());
	}

	public void addAll(Collection elements)
	{
		if (elements.isEmpty())
			return;
		int first = data.size();
		data.addAll(elements);
		// For example, three elements added to a list of two fire the interval 2..4.
		fireIntervalAdded(this, first, data.size() - 1);
	}

	public void addElementAt(Object element, int index)
	{
		// index may run from 0 to size; outside that range ArrayList throws before any event is
		// fired.
		data.add(index, element);
		fireIntervalAdded(this, index, index);
	}

	public void removeElementAt(int index)
	{
		data.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void clear()
	{
		int size = data.size();
		if (size == 0)
			return;
		data.clear();
		// The size is taken before clearing, since the event must name the removed range
		// 0..size-1.
		fireIntervalRemoved(this, 0, size - 1);
	}

	/**
	 * @return a copy of the elements in their order
	 */
	public List getAsList()
	{
		return new ArrayList<Object>(data);
	}
}
