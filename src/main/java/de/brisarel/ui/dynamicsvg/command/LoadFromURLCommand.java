/*
 * Replaces what the display shows with the document at the URL given as the first parameter.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.net.URL;
import java.util.List;

public class LoadFromURLCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public LoadFromURLCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        try {
            // A malformed URL, a missing parameter or a load error is printed to the client's
            // error stream.
            URL url = new URL(parameters.get(0));
            dynamicSVG.loadFromURL(url);
        } catch (Exception ex) {
            ex.printStackTrace(streamProvider.getErrorStream());
        }
    }
}
