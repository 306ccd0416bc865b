package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Element;

/**
 * Runnable that replaces an element's whole style attribute.
 */
public class SetStyle implements Runnable {
	private Element _el;
	private String _style;
	public SetStyle(Element el, String style) {
		this._el = el;
		this._style = style;
	}
	public void run() {
		_el.setAttributeNS(null, "style", _style);
	}
}
