package de.brisarel.model.combobox;

import de.brisarel.model.list.CollectionWrapper;

import java.util.Collection;

import javax.swing.ComboBoxModel;

/**
 * A read-only combo box model showing the elements of a collection in its iteration order.
 */
public class ComboBoxCollectionWrapper<T> extends CollectionWrapper implements ComboBoxModel
{
	private Object selected;

	public ComboBoxCollectionWrapper(Collection<T> collection)
	{
		super(collection);
	}

	public Object getSelectedItem()
	{
		return selected;
	}

	public void setSelectedItem(Object item)
	{
		if (selected == null ? item != null : !selected.equals(item))
		{
			selected = item;
			fireContentsChanged(this, -1, -1);
		}
	}
}
