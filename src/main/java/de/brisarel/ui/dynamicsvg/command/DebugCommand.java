/*
 * Switches debug mode of the display on or off from the first parameter.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class DebugCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public DebugCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        // Only the exact word "on" enables debug; any other word disables it, and a missing
        // parameter throws.
        dynamicSVG.setDebug(parameters.get(0).equals("on"));
    }
}
