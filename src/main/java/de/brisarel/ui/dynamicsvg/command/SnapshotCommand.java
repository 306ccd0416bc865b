/*
 * Writes the current SVG content to the output stream, framed by start and end marker lines so a
 * reader of the stream can tell where the snapshot begins and ends.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;
import java.util.Properties;

public class SnapshotCommand implements Command{

	private final DynamicSVGBase dynamicSVG;
	
	/**
	 * Public constants that code parsing this output can match against.
	 */
	public static final String startmarker=">>>snapshot";
	public static final String endmarker="<<<snapshot";
	
	public SnapshotCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		try{
			streamProvider.getOutputStream().println(SnapshotCommand.startmarker);
			dynamicSVG.serializeCurrentContent(streamProvider.getOutputStream(), new Properties());
			// The leading newline keeps the end marker on its own line even when the serialized
			// content ends without one.
			streamProvider.getOutputStream().println( "\n" + SnapshotCommand.endmarker);
			streamProvider.getOutputStream().flush();
		}catch( final Throwable t){
			t.printStackTrace(streamProvider.getErrorStream());
		}
	}

	
}
