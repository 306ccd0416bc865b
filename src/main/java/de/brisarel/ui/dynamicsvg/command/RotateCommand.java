/*
 * Sets the rotation of a named element to the number of degrees or units given as the second
 * parameter.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class RotateCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public RotateCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        // A value that is not a number throws NumberFormatException to the caller.
        dynamicSVG.rotationSetElement(parameters.get(0),
                Double.parseDouble(parameters.get(1)));
    }
}
