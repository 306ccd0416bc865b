/*
 * Sets the fill of the element named by the first parameter to the second parameter.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class SpecifyFillColorCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public SpecifyFillColorCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		// Any parameters after the second are ignored. Fewer than two parameters throw
		// IndexOutOfBoundsException.
		dynamicSVG.fillElement(parameters.get(0), parameters.get(1));
	}

	
}
