/*
 * Declares the java.beans way of registering listeners: an add and a remove for all properties,
 * and another pair for one property named by string.
 */
package de.brisarel.util.beans;

import java.beans.PropertyChangeListener;

/**
 * A bean that announces changes of its properties.
 */
public interface PropertyChangeSender
{
	void addPropertyChangeListener(PropertyChangeListener l);

	void addPropertyChangeListener(String name, PropertyChangeListener l);

	void removePropertyChangeListener(PropertyChangeListener l);

	void removePropertyChangeListener(String name, PropertyChangeListener l);
}
