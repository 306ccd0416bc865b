/*
 * Merges a translate step into an element's SVG transform attribute. The current attribute text,
 * the element's name and the new step go to MappingManager.mangleTranslation, and the string it
 * returns is written back.
 */
package de.brisarel.ui.dynamicsvg.logic.helpers;

import de.brisarel.ui.dynamicsvg.logic.MappingManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class Translation implements Runnable{
	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(Translation.class);
	private Element _el;
	private double _dx;
	private double _dy;
	private double _cx;
	private double _cy;
	private String _name;
	private MappingManager mappingManager;
	private SVGDocument doc;

	public Translation(SVGDocument doc, MappingManager mappingManager, String name, Element element, double dx, double dy,	double cx, double cy) {
		this.doc = doc;
		this.mappingManager = mappingManager;
		this._el = element;
		this._dx = dx;
		this._dy = dy;
		this._cx = cx;
		this._cy = cy;
		_name = name;
	}

	public void run() {
		// For dx=5 and dy=-2 this builds " translate(5.0 -2.0) ", because doubles always print
		// with a decimal point.
		String translation = " translate(" + this._dx+" "+this._dy+ ") ";

		if (_el.hasAttribute("transform")) {
			CLASS_LOGGER.debug(_el.getLocalName());
			String transform = _el.getAttribute("transform");
			CLASS_LOGGER.debug(this._name + " " + transform);
			transform = mappingManager.mangleTranslation(this._name, transform, translation);
			CLASS_LOGGER.debug(this._name + " " + transform);
			_el.setAttribute("transform", transform);
		} else {
			CLASS_LOGGER.debug(this._name + " has not got attrib transform!");	
			// With no transform attribute, mangleTranslation receives an empty string, and its
			// result becomes the new attribute, set with no namespace.
			String transform = "";
			transform = mappingManager.mangleTranslation(this._name, transform, translation);
			_el.setAttributeNS(null, "transform", transform);
			CLASS_LOGGER.debug(this._name + " " + transform);

		}
		
	}
}
