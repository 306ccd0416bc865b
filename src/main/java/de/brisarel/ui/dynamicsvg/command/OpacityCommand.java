/*
 * Sets the opacity of a named element to an integer taken from the second parameter.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class OpacityCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public OpacityCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        // A non-integer value throws NumberFormatException to the caller; nothing is caught here.
        dynamicSVG.alphaSetElement(parameters.get(0),
                Integer.parseInt(parameters.get(1)));
    }
}
