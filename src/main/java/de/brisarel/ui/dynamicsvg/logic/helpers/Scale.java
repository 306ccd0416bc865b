package de.brisarel.ui.dynamicsvg.logic.helpers;

import de.brisarel.ui.dynamicsvg.logic.MappingManager;

import org.w3c.dom.Element;

/**
 * Runnable that sets an element's scale by sx, sy about cx, cy, with the merge into its transform
 * left to the MappingManager.
 */
public class Scale implements Runnable {
	private MappingManager mappingManager;
	private String _name;
	private Element _el;
	private double _sx;
	private double _sy;
	private double _cx;
	private double _cy;
	public Scale(MappingManager mappingManager, String name, Element el, double sx, double sy, double cx, double cy) {
		this.mappingManager = mappingManager;
		this._name = name;
		this._el = el;
		this._sx = sx;
		this._sy = sy;
		this._cx = cx;
		this._cy = cy;
	}
	public void run() {
		String scale = " translate(" + _cx + " " + _cy + ") scale(" + _sx + " " + _sy + ") translate(" + (-_cx) + " "
				+ (-_cy) + ") ";
		_el.setAttributeNS(null, "transform",
				mappingManager.mangleScale(_name, _el.getAttribute("transform"), scale));
	}
}
