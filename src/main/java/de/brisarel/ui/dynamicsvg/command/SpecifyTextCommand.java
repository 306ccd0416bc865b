/*
 * Sets an element's text to the remaining parameters, joined with spaces.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class SpecifyTextCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public SpecifyTextCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		// remove(0) changes the caller's list, so only text tokens are joined.
		final String elementId=parameters.remove(0);
		final StringBuffer buf=new StringBuffer();
		for(final String string : parameters){
			buf.append(string);
			buf.append(" ");
		}
		// Each token gets a trailing space, and two-character backslash-n sequences become real
		// newlines. For example, tokens a\nb and c give "a", a newline, then "b c ".
		dynamicSVG.textSetElement(elementId, buf.toString().replace("\\n", "\n"));
	}

	
}
