package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.svg.SVGDocument;

/**
 * Reads "#rotate MIN MAX MINANGLE MAXANGLE#" (angles in degrees) from an element's desc. Without
 * it a value is taken as the angle in radians.
 */
public class RotateManager {

	private final SVGDocument rawDoc;

	private final Map<String, RotationSpecification> specifications = new HashMap<String, RotationSpecification>();

	public RotateManager(SVGDocument rawDoc) {
		this.rawDoc = rawDoc;
	}

	public boolean knowsAbout(String name) {
		return specifications.containsKey(name);
	}

	/**
	 * @param d the element's path data (unused: the rotation centre comes from the bounds)
	 */
	public void init(DynamicSVGCore core, String name, String d) {
		String[] spec = Utilities.getSpecification(rawDoc, name, "rotate");
		RotationSpecification rs = null;
		if (spec != null) {
			rs = new RotationSpecification(Double.parseDouble(spec[0]), Double.parseDouble(spec[1]),
					Double.parseDouble(spec[2]), Double.parseDouble(spec[3]));
		}
		specifications.put(name, rs);
	}

	public double getRotationAngle(double value, String name) {
		RotationSpecification rs = specifications.get(name);
		return rs == null ? value : rs.getAngle(value);
	}

	public RotationSpecification getRotationSpecification(String id) {
		return specifications.get(id);
	}
}
