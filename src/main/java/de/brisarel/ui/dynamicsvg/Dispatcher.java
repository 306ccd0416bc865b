/*
 * Runs a whole command string; listCommands prints the known commands.
 */
package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.io.PrintStream;

public interface Dispatcher {

	void execute(String command, StreamProvider streams);

	void listCommands(PrintStream out);

}
