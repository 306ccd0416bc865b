package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.svg.SVGDocument;

/**
 * Reads "#onoff [invert] [ID ...]#" from an element's desc: invert swaps show and hide, the ids
 * are hidden whenever the element is shown. Members of the element's radio group (see
 * Utilities.radioPattern) are added to them.
 */
public class OnOffManager {

	private final SVGDocument rawDoc;

	private final Map<String, OnOffSpecification> specifications = new HashMap<String, OnOffSpecification>();

	public OnOffManager(SVGDocument rawDoc) {
		this.rawDoc = rawDoc;
	}

	public boolean knowsAbout(String name) {
		return specifications.containsKey(name);
	}

	public void init(DynamicSVGCore core, String name) {
		String[] spec = Utilities.getSpecification(rawDoc, name, "onoff");
		List<String> members = new LinkedList<String>();
		boolean inverted = false;
		if (spec != null) {
			members.addAll(Arrays.asList(spec));
			inverted = members.remove("invert");
		}
		members.addAll(Utilities.getRadioGroup(rawDoc, name));
		specifications.put(name, new OnOffSpecification(inverted, members));
	}

	/**
	 * The specification for switching name to selected: its group members only where the
	 * element ends up shown.
	 */
	public OnOffSpecification getGroupMembers(boolean selected, String name) {
		OnOffSpecification spec = specifications.get(name);
		if (selected != spec.isInverted()) {
			return spec;
		}
		return new OnOffSpecification(spec.isInverted(), new LinkedList<String>());
	}

	public OnOffSpecification getOnOffSpecification(String id) {
		return specifications.get(id);
	}
}
