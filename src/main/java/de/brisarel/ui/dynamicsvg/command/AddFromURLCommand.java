/*
 * Adds an SVG fetched from a URL to the display under a given name, taking the name and URL as the
 * first two parameters.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.net.URL;
import java.util.List;

public class AddFromURLCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public AddFromURLCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        try {
            // Any Throwable, including a malformed URL or fewer than two parameters, is printed to
            // the client's error stream instead of reaching the caller.
            dynamicSVG.addSVGFromURL(parameters.get(0),
                    new URL(parameters.get(1)));
        } catch (Throwable ex) {
            ex.printStackTrace(streamProvider.getErrorStream());
        }
    }
}
