/*
 * Adds one numeric value to a named graph, taking the name and the number as the first two
 * parameters.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class GraphCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public GraphCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        try {
            // A value that is not a number is printed to the client's error stream; a missing
            // parameter still throws.
            dynamicSVG.graphAddElement(parameters.get(0),
                    Double.parseDouble(parameters.get(1)));
        } catch (NumberFormatException ex) {
            ex.printStackTrace(streamProvider.getErrorStream());
        }
    }
}
