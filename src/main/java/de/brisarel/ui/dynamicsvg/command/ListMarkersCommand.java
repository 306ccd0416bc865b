/*
 * Sends the display's marker descriptions to the client, one per line, framed by a begin and an
 * end line. The frame lines are public constants so a reader can find where the list stops.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class ListMarkersCommand implements Command {
    /**
     * Frame lines; a client reads lines until ENDMARKERDESCRIPTIONS to collect the whole list.
     */
    public static final String BEGINMARKERDESCRIPTIONS = "#markerDescriptions";
    public static final String ENDMARKERDESCRIPTIONS = "#/markerDescriptions";
    private final DynamicSVGBase dynamicSVG;

    public ListMarkersCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        List<String> markerDescriptionsNames = dynamicSVG
                .getMarkerDescriptions();
        // Written even when there are no descriptions, so an empty list is just the two frame
        // lines.
        streamProvider.getOutputStream().println(
                BEGINMARKERDESCRIPTIONS);
        for (String markerDescriptionsName : markerDescriptionsNames) {
            streamProvider.getOutputStream()
                    .println(markerDescriptionsName);
        }
        streamProvider.getOutputStream().println(
                ENDMARKERDESCRIPTIONS);
    }
}
