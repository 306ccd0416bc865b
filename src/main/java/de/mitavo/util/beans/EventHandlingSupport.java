package de.mitavo.util.beans;

import de.brisarel.util.beans.PropertyChangeSender;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for beans that tell property change listeners about each change through send.
 */
public class EventHandlingSupport implements PropertyChangeSender
{
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener l)
	{
		support.addPropertyChangeListener(name, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		support.removePropertyChangeListener(l);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener l)
	{
		support.removePropertyChangeListener(name, l);
	}

	/**
	 * Fires a property change; nothing is sent when old and new value are equal.
	 */
	protected void send(String property, Object oldValue, Object newValue)
	{
		support.firePropertyChange(property, oldValue, newValue);
	}
}
