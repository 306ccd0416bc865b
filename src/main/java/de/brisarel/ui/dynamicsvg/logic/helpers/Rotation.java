package de.brisarel.ui.dynamicsvg.logic.helpers;

import de.brisarel.ui.dynamicsvg.logic.MappingManager;

import org.w3c.dom.Element;

/**
 * Runnable that sets an element's rotation by d radians about cx, cy, with the merge into its
 * transform left to the MappingManager.
 */
public class Rotation implements Runnable {
	private MappingManager mappingManager;
	private String _name;
	private Element _el;
	private double _d;
	private double _cx;
	private double _cy;
	public Rotation(MappingManager mappingManager, String name, Element el, double d, double cx, double cy) {
		this.mappingManager = mappingManager;
		this._name = name;
		this._el = el;
		this._d = d;
		this._cx = cx;
		this._cy = cy;
	}
	public void run() {
		String rotation = " rotate(" + Math.toDegrees(_d) + " " + _cx + " " + _cy + ") ";
		_el.setAttributeNS(null, "transform",
				mappingManager.mangleRotation(_name, _el.getAttribute("transform"), rotation));
	}
}
