/*
 * Shows or hides the element named by the first parameter. The flag fixed at construction decides
 * which, so showing and hiding need separate instances.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class SwitchVisibilityCommand implements Command{

	private final DynamicSVGBase dynamicSVG;
	/**
	 * Passed unchanged to booleanSetElement on every call.
	 */
	private final boolean visible;

	public SwitchVisibilityCommand(final DynamicSVGBase dynamicSVG, final boolean visible) {
		this.dynamicSVG=dynamicSVG;
		this.visible=visible;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		dynamicSVG.booleanSetElement(parameters.get(0), visible);
	}

	
}
