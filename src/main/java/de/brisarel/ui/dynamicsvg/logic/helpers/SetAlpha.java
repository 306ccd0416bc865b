package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Element;

/**
 * Runnable that sets an element's opacity from a percentage, 0 to 100.
 */
public class SetAlpha implements Runnable {
	private Element _el;
	private int _alpha;
	public SetAlpha(Element el, int alpha) {
		this._el = el;
		this._alpha = alpha;
	}
	public void run() {
		StyleAttribute s = new StyleAttribute(_el.getAttribute("style"));
		s.put("opacity", Double.toString(_alpha / 100.0));
		_el.setAttributeNS(null, "style", s.toString());
	}
}
