package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Element;

/**
 * Runnable that sets an element's fill. Hex digits are taken as a colour with or without "#"; of
 * eight digits (alpha first, as Integer.toHexString(Color.getRGB()) gives them) the last six are
 * used. Anything else, such as "red", is set as it is.
 */
public class SetFillColor implements Runnable {
	private Element _el;
	private String _color;
	public SetFillColor(Element el, String color) {
		this._el = el;
		this._color = color;
	}
	public void run() {
		String color = _color.startsWith("#") ? _color.substring(1) : _color;
		if (color.matches("\\p{XDigit}{3}|\\p{XDigit}{6}|\\p{XDigit}{8}")) {
			color = "#" + color.substring(color.length() == 8 ? 2 : 0);
		} else {
			color = _color;
		}
		StyleAttribute s = new StyleAttribute(_el.getAttribute("style"));
		s.put("fill", color);
		_el.setAttributeNS(null, "style", s.toString());
	}
}
