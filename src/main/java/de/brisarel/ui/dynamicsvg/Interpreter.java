package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads command lines from a stream provider and hands each to the view's dispatcher, until the
 * input ends; then closes the provider, which detaches a socket client.
 */
public class Interpreter implements Runnable {

	private final DynamicSVGBase dynamicSVG;

	private final StreamProvider streamProvider;

	public Interpreter(DynamicSVGBase dynamicSVG, StreamProvider streamProvider) {
		this.dynamicSVG = dynamicSVG;
		this.streamProvider = streamProvider;
	}

	@Override
	public void run() {
		try {
			BufferedReader reader = streamProvider.getInputReader();
			String line;
			while ((line = reader.readLine()) != null) {
				dynamicSVG.getDispatcher().execute(line, streamProvider);
			}
		} catch (IOException ex) {
			// the provider was closed
		} finally {
			try {
				streamProvider.close();
			} catch (IOException ex) {
				ex.printStackTrace(streamProvider.getErrorStream());
			}
		}
	}
}
