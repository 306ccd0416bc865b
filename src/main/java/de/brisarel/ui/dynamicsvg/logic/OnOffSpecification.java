package de.brisarel.ui.dynamicsvg.logic;

import java.util.List;

/**
 * How an element is switched: inverted or not, and which elements get the opposite visibility
 * when it is shown.
 */
public class OnOffSpecification {

	private final boolean inverted;

	private final List<String> groupMemberNames;

	public OnOffSpecification(boolean inverted, List<String> groupMemberNames) {
		this.inverted = inverted;
		this.groupMemberNames = groupMemberNames;
	}

	public boolean isInverted() {
		return inverted;
	}

	public List<String> getGroupMemberNames() {
		return groupMemberNames;
	}
}
