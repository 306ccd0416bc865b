/*
 * Serves the process console as a StreamProvider: commands come from System.in as UTF-8 lines,
 * replies go to System.out and errors to System.err. The reader is built on first request, so a
 * provider that never reads opens nothing.
 */
package de.brisarel.ui.dynamicsvg.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class SystemStreamProvider implements StreamProvider {

	private InputStreamReader isr;
	private BufferedReader br;
	
	@Override
	public BufferedReader getInputReader() {
		// Lazy creation; later calls return the same reader so buffered input is not lost.
		if (br==null) {
			isr = new InputStreamReader(System.in,
					StandardCharsets.UTF_8);
			br = new BufferedReader(isr);
		}
		return br;
	}

	@Override
	public PrintStream getOutputStream() {
		return System.out;
	}

	@Override
	public PrintStream getErrorStream() {
		return System.err;
	}

	@Override
	public void close() throws IOException {
		// a provider that never read (the watchdog's) has nothing to close
		if (br != null) {
			br.close();
			isr.close();
		}
	}

	@Override
	public boolean isExceptionFatal(Throwable t) {
		// Every exception is reported as fatal for this provider.
		return true;
	}

}
