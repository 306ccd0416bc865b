/*
 * Passes the fixed element id cloud and the values 100.0 and 100.0 to translationSetElement.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class TestCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public TestCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	/**
	 * Reads no parameters and writes nothing, so its effect shows only in the SVG.
	 */
	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		dynamicSVG.translationSetElement("cloud", 100.0, 100.0);
	}

	
}
