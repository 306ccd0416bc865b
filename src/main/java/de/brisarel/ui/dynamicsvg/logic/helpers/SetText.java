package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runnable that sets the text of a text or tspan element. A single line goes into the innermost
 * first tspan, where there is one, so that its style stays, and replaces the lines after it. Several lines (split at line breaks)
 * replace the text and tspans with one tspan per line, each below the last. Other children, such as
 * the desc, stay.
 */
public class SetText implements Runnable {
	private Element _el;
	private String _text;
	public SetText(Element el, String text) {
		this._el = el;
		this._text = text;
	}
	public void run() {
		Element tspan = null;
		for (Element e = firstTspan(_el); e != null; e = firstTspan(e)) {
			tspan = e;
		}
		String[] lines = _text.split("\n");
		if (lines.length < 2) {
			if (tspan == null) {
				removeText(_el.getFirstChild());
				_el.appendChild(_el.getOwnerDocument().createTextNode(_text));
			} else {
				// earlier lines after the first go
				removeText(firstTspan(_el).getNextSibling());
				tspan.setTextContent(_text);
			}
			return;
		}
		Element template = tspan == null ? _el.getOwnerDocument().createElementNS(_el.getNamespaceURI(), "tspan")
				: (Element) tspan.cloneNode(false);
		removeText(_el.getFirstChild());
		for (int i = 0; i < lines.length; i++) {
			Element line = (Element) template.cloneNode(false);
			line.removeAttribute("id");
			line.removeAttribute("y");
			if (_el.hasAttribute("x")) {
				line.setAttributeNS(null, "x", _el.getAttribute("x"));
			}
			if (i == 0 && _el.hasAttribute("y")) {
				line.setAttributeNS(null, "y", _el.getAttribute("y"));
			} else if (i > 0) {
				line.setAttributeNS(null, "dy", "1.25em");
			}
			line.setTextContent(lines[i]);
			_el.appendChild(line);
		}
	}
	/**
	 * Removes the text nodes and tspans from n on; other children, such as the desc, stay.
	 */
	private void removeText(Node n) {
		for (Node next; n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE || "tspan".equals(n.getLocalName())) {
				_el.removeChild(n);
			}
		}
	}
	private static Element firstTspan(Element el) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "tspan".equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
