/*
 * One runnable action, given an argument list and a StreamProvider.
 */
package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

public interface Command {

	void execute(List<String> args, StreamProvider streams);

}
