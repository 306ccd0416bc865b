/*
 * Prints every named item of the display, one per line, followed by a count line.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class ListItemsCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public ListItemsCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        List<String> itemNames = dynamicSVG.getItemNames();
        for (String itemName : itemNames) {
            streamProvider.getOutputStream().println(itemName);
        }
        // E.g. three names give "A total of 3 named items"; an empty list still prints the count
        // line with 0.
        streamProvider.getOutputStream().println(
                "A total of " + itemNames.size() + " named items");
    }
}
