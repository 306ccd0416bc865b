/*
 * Replies with a fixed version line on the output stream.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class VersionCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public VersionCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		// Parameters are ignored, and unlike the snapshot command no flush is called here.
		streamProvider.getOutputStream().println("Version 0.1 final preAlpha");
	}

	
}
