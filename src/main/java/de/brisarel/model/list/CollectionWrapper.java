package de.brisarel.model.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A read-only list model showing the elements of a collection in its iteration order.
 */
public class CollectionWrapper extends AbstractListModel
{
	private final List<Object> data;

	public CollectionWrapper(Collection collection)
	{
		data = new ArrayList<Object>(collection);
	}

	public int getSize()
	{
		return data.size();
	}

	public Object getElementAt(int index)
	{
		return data.get(index);
	}
}
