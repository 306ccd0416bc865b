/*
 * Sets an image element, named by the first parameter, to the URI in the second. A URI not
 * starting with "#" is opened once to check it can be read before the element is changed.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class LoadImageCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public LoadImageCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        InputStream is = null;
        try {
            URI uri = new URI(parameters.get(1));
            // "#" references are not fetched; other URIs must open, or the element stays unchanged
            // and the error goes to the client.
            if (!uri.toString().startsWith("#")) {
                is = uri.toURL().openStream();
                is.close();
                is = null;
            }
            dynamicSVG.imageSetElement(parameters.get(0), uri);
        } catch (Throwable ex) {
            ex.printStackTrace(streamProvider.getErrorStream());
        } finally {
            // Only reached with a stream when opening succeeded but closing it threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace(streamProvider.getErrorStream());
                }
            }
        }
    }
}
