/*
 * Sets a named JavaScript variable on the dynamic SVG to the remaining parameters, joined with
 * spaces.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class SetJSVariableCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public SetJSVariableCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		// remove(0) changes the caller's list, so the loop sees only the value tokens.
		final String name=parameters.remove(0);
		final StringBuffer buf=new StringBuffer();
		// The value is padded at both ends: [x, 1, 2] passes " 1 2 ".
		buf.append(" ");
		for(final String string : parameters){
			buf.append(string);
			buf.append(" ");
		}
		dynamicSVG.jSVarSetElement(name, buf.toString());
	}

	
}
