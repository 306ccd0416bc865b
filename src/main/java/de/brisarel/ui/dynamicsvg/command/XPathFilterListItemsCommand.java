/*
 * Prints the names of items selected by the first parameter, one per line on the output stream,
 * and then a count line.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class XPathFilterListItemsCommand implements Command{

	private final DynamicSVGBase dynamicSVG;

	public XPathFilterListItemsCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		final List<String> itemNames=dynamicSVG.getItemNames(parameters.get(0));
		for(final String string : itemNames){
			streamProvider.getOutputStream().println(string);
		}
		// Three matches print three names followed by "A total of 3 named items". No matches print
		// only "A total of 0 named items".
		streamProvider.getOutputStream().println("A total of "+itemNames.size()+" named items");
	}

	
}
