/*
 * Keeps the element, name and value so that the change waits until run, for example inside a
 * RunnableBatch.
 */
package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Element;

/**
 * Runnable that sets one attribute of an element.
 */
public class ChangeAttribute implements Runnable {
	private Element _el;
	private String _name;
	private String _value;
	public ChangeAttribute(Element el, String name, String value) {
		this._el = el;
		this._name = name;
		this._value = value;
	}
	public void run() {
		// A null namespace sets a plain, unprefixed attribute.
		_el.setAttributeNS(null, _name, _value);
	}
}
