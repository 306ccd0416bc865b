package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.svg.SVGDocument;

/**
 * Reads "#translate MIN MAX DX DY#" from an element's desc: the first value is mapped onto an
 * offset along DX,DY. Without it the offsets are used as given.
 */
public class TranslateManager {

	private final SVGDocument rawDoc;

	private final Map<String, TranslationSpecification> specifications = new HashMap<String, TranslationSpecification>();

	public TranslateManager(SVGDocument rawDoc) {
		this.rawDoc = rawDoc;
	}

	public boolean knowsAbout(String name) {
		return specifications.containsKey(name);
	}

	public void init(DynamicSVGCore core, String name) {
		String[] spec = Utilities.getSpecification(rawDoc, name, "translate");
		TranslationSpecification ts = null;
		if (spec != null) {
			ts = new TranslationSpecification(Double.parseDouble(spec[0]), Double.parseDouble(spec[1]),
					Double.parseDouble(spec[2]), Double.parseDouble(spec[3]));
		}
		specifications.put(name, ts);
	}

	public TranslationSpecification getTranslationSpecification(String id) {
		return specifications.get(id);
	}

	/**
	 * @param bb the element's bounds (unused: offsets do not depend on them)
	 */
	public Point2D getTranslationOffset(double dx, double dy, Rectangle2D bb, String name) {
		TranslationSpecification ts = specifications.get(name);
		return ts == null ? new Point2D.Double(dx, dy) : ts.getOffset(dx);
	}
}
