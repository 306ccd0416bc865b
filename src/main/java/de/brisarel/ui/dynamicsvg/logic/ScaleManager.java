package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.svg.SVGDocument;

/**
 * Reads "#scale MIN MAX [x|y|xy]#" from an element's desc (see ScaleSpecification). Without it
 * the factors are used as given, about the centre.
 */
public class ScaleManager {

	private final SVGDocument rawDoc;

	private final Map<String, ScaleSpecification> specifications = new HashMap<String, ScaleSpecification>();

	public ScaleManager(SVGDocument rawDoc) {
		this.rawDoc = rawDoc;
	}

	public boolean knowsAbout(String name) {
		return specifications.containsKey(name);
	}

	public void init(DynamicSVGCore core, String name) {
		String[] spec = Utilities.getSpecification(rawDoc, name, "scale");
		ScaleSpecification ss = null;
		if (spec != null) {
			ss = new ScaleSpecification(Double.parseDouble(spec[0]), Double.parseDouble(spec[1]),
					spec.length > 2 ? spec[2] : "xy");
		}
		specifications.put(name, ss);
	}

	public ScaleSpecification getScaleSpecification(String id) {
		return specifications.get(id);
	}

	/**
	 * The pivot and the factors for the requested scale, packed as x, y, width and height. With
	 * a specification sx is the value.
	 */
	public Rectangle2D getCenters(Rectangle2D bb, String name, double sx, double sy) {
		ScaleSpecification ss = specifications.get(name);
		if (ss == null) {
			return new Rectangle2D.Double(bb.getCenterX(), bb.getCenterY(), sx, sy);
		}
		double f = ss.getFactor(sx);
		if (ss.getAxis().equals("x")) {
			return new Rectangle2D.Double(bb.getMinX(), bb.getCenterY(), f, 1);
		} else if (ss.getAxis().equals("y")) {
			return new Rectangle2D.Double(bb.getCenterX(), bb.getMaxY(), 1, f);
		}
		return new Rectangle2D.Double(bb.getCenterX(), bb.getCenterY(), f, f);
	}
}
