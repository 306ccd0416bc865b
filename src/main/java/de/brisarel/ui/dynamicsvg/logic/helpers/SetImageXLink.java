package de.brisarel.ui.dynamicsvg.logic.helpers;

import java.net.URI;

import org.w3c.dom.Element;

/**
 * Runnable that points an image element at another image.
 */
public class SetImageXLink implements Runnable {
	private Element _el;
	private URI _uri;
	public SetImageXLink(Element el, URI uri) {
		this._el = el;
		this._uri = uri;
	}
	public void run() {
		_el.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", _uri.toString());
	}
}
