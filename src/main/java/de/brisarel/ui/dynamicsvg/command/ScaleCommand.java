/*
 * Scales the element named by the first parameter, using one or two factors from the following
 * parameters.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class ScaleCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public ScaleCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		final double sx=Double.parseDouble(parameters.get(1));
		// A single factor scales uniformly: [id, 2] gives sx=sy=2.0, while [id, 2, 0.5] gives 2.0
		// and 0.5.
		final double sy=parameters.size()>2?Double.parseDouble(parameters.get(2)):sx;
		dynamicSVG.scaleSetElement(parameters.get(0), sx, sy);
	}

	
}
