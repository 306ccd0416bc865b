/*
 * Configures the watchdog. The first parameter is parsed as an integer time, the rest are joined
 * as its spec, and the watchdog is reset only after that.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class WatchdogTimeoutCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public WatchdogTimeoutCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		final StringBuffer buf=new StringBuffer();
		final int time=Integer.parseInt(parameters.remove(0));
		for(final String string : parameters){
			// A separator goes only between tokens: [30, a, b] gives time 30 and the spec "a b"
			// with no padding.
			if(buf.length()>0){
				buf.append(" ");
			}
			buf.append(string);
		}
		dynamicSVG.setWatchdogSpec(time, buf.toString());
		// Unlike the other commands, the reset comes after the new time and spec are stored.
		dynamicSVG.resetWatchDog();
	}

	
}
