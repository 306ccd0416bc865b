/*
 * Abstracts where an interpreter reads command lines, writes replies and errors, and how it closes
 * them.
 */
package de.brisarel.ui.dynamicsvg.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public interface StreamProvider {
	BufferedReader getInputReader();
	PrintStream getOutputStream();
	PrintStream getErrorStream();
	void close() throws IOException;
	boolean isExceptionFatal(Throwable t);
}
