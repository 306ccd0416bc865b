/*
 * Answers a help request by having the dispatcher write its command list to the requesting client.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.Dispatcher;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public class HelpCommand implements Command {
    private Dispatcher dispatcher;
    private DynamicSVGBase dynamicSVG;

    public HelpCommand(DynamicSVGBase dynamicSVG,
            Dispatcher dispatcher) {
        this.dynamicSVG = dynamicSVG;
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        // The list goes to this client's output stream only, not to other clients.
        dispatcher.listCommands(streamProvider.getOutputStream());
    }
}
