/*
 * Maps each command word to a Command object and reads command lines for them: execute splits a
 * line into words, looks up the first one, and passes the rest to that command along with the
 * caller's streams. The constructor fills two maps that share the same keys, one holding the
 * commands and one holding their argument synopses; listCommands reads the synopses, which
 * HelpCommand can reach because it is given this dispatcher. A failing command is caught here, so
 * a bad line never ends the caller's read loop.
 */
package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.comm.StreamProvider;
import de.brisarel.ui.dynamicsvg.command.AddFromURLCommand;
import de.brisarel.ui.dynamicsvg.command.ClockCommand;
import de.brisarel.ui.dynamicsvg.command.DebugCommand;
import de.brisarel.ui.dynamicsvg.command.EvaluateJavascriptCommand;
import de.brisarel.ui.dynamicsvg.command.EvaluateJavascriptCommandEDT;
import de.brisarel.ui.dynamicsvg.command.GraphCommand;
import de.brisarel.ui.dynamicsvg.command.HelpCommand;
import de.brisarel.ui.dynamicsvg.command.HighlightItemCommand;
import de.brisarel.ui.dynamicsvg.command.ListItemsCommand;
import de.brisarel.ui.dynamicsvg.command.ListMarkersCommand;
import de.brisarel.ui.dynamicsvg.command.LoadFromURLCommand;
import de.brisarel.ui.dynamicsvg.command.LoadImageCommand;
import de.brisarel.ui.dynamicsvg.command.OpacityCommand;
import de.brisarel.ui.dynamicsvg.command.PingCommand;
import de.brisarel.ui.dynamicsvg.command.QuitCommand;
import de.brisarel.ui.dynamicsvg.command.ReloadCommand;
import de.brisarel.ui.dynamicsvg.command.RotateCommand;
import de.brisarel.ui.dynamicsvg.command.SawColorAnimationCommand;
import de.brisarel.ui.dynamicsvg.command.SawOpacityAnimationCommand;
import de.brisarel.ui.dynamicsvg.command.ScaleCommand;
import de.brisarel.ui.dynamicsvg.command.SetJSVariableCommand;
import de.brisarel.ui.dynamicsvg.command.SinusOpacityAnimationCommand;
import de.brisarel.ui.dynamicsvg.command.SnapshotCommand;
import de.brisarel.ui.dynamicsvg.command.SpecifyFillColorCommand;
import de.brisarel.ui.dynamicsvg.command.SpecifyStyleCommand;
import de.brisarel.ui.dynamicsvg.command.SpecifyTextCommand;
import de.brisarel.ui.dynamicsvg.command.SwitchVisibilityCommand;
import de.brisarel.ui.dynamicsvg.command.TestCommand;
import de.brisarel.ui.dynamicsvg.command.TickerCommand;
import de.brisarel.ui.dynamicsvg.command.VersionCommand;
import de.brisarel.ui.dynamicsvg.command.WatchdogTimeoutCommand;
import de.brisarel.ui.dynamicsvg.command.XPathFilterListItemsCommand;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds one word to each command: the first word of a line chooses the command, the other words,
 * split at white space, are its arguments.
 */
public class CommandDispatcher implements Dispatcher {

	/**
	 * A LinkedHashMap keeps the binding order, so listCommands prints the commands in the order
	 * the constructor binds them; binding a word again replaces its command but keeps its place.
	 */
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	/**
	 * Holds only the argument synopsis for the help listing; it is never parsed or checked against
	 * the words a command actually receives.
	 */
	private final Map<String, String> arguments = new LinkedHashMap<String, String>();

	/**
	 * Both show and hide use the same command class, and the boolean flag picks which way
	 * visibility is switched.
	 */
	public CommandDispatcher(DynamicSVGBase dynamicSVG) {
		bind("help", "", new HelpCommand(dynamicSVG, this));
		bind("version", "", new VersionCommand(dynamicSVG));
		bind("ping", "", new PingCommand(dynamicSVG));
		bind("quit", "", new QuitCommand(dynamicSVG));
		bind("list", "", new ListItemsCommand(dynamicSVG));
		bind("xpath", "EXPRESSION", new XPathFilterListItemsCommand(dynamicSVG));
		bind("markers", "", new ListMarkersCommand(dynamicSVG));
		bind("snapshot", "", new SnapshotCommand(dynamicSVG));
		bind("text", "ID TEXT...", new SpecifyTextCommand(dynamicSVG));
		bind("style", "ID STYLE...", new SpecifyStyleCommand(dynamicSVG));
		bind("fill", "ID COLOR", new SpecifyFillColorCommand(dynamicSVG));
		bind("opacity", "ID PERCENT", new OpacityCommand(dynamicSVG));
		bind("rotate", "ID VALUE", new RotateCommand(dynamicSVG));
		bind("scale", "ID SX [SY]", new ScaleCommand(dynamicSVG));
		bind("show", "ID", new SwitchVisibilityCommand(dynamicSVG, true));
		bind("hide", "ID", new SwitchVisibilityCommand(dynamicSVG, false));
		bind("highlight", "ID", new HighlightItemCommand(dynamicSVG));
		bind("debug", "on|off", new DebugCommand(dynamicSVG));
		bind("graph", "ID VALUE", new GraphCommand(dynamicSVG));
		bind("image", "ID URI", new LoadImageCommand(dynamicSVG));
		bind("test", "", new TestCommand(dynamicSVG));
		bind("ticker", "ID TEXT...", new TickerCommand(dynamicSVG));
		bind("clock", "ID TEXT...", new ClockCommand(dynamicSVG));
		bind("sawopacity", "ID MILLIS", new SawOpacityAnimationCommand(dynamicSVG));
		bind("sinusopacity", "ID MILLIS", new SinusOpacityAnimationCommand(dynamicSVG));
		bind("sawcolor", "ID MILLIS HEXCOLOR", new SawColorAnimationCommand(dynamicSVG));
		bind("load", "URL", new LoadFromURLCommand(dynamicSVG));
		bind("reload", "", new ReloadCommand(dynamicSVG));
		bind("add", "ID URL", new AddFromURLCommand(dynamicSVG));
		bind("js", "SCRIPT...", new EvaluateJavascriptCommand(dynamicSVG));
		bind("jsedt", "SCRIPT...", new EvaluateJavascriptCommandEDT(dynamicSVG));
		bind("jsvar", "NAME VALUE...", new SetJSVariableCommand(dynamicSVG));
		bind("watchdog", "MILLIS COMMANDLINE...", new WatchdogTimeoutCommand(dynamicSVG));
	}

	/**
	 * Writes to both maps with the same word, which keeps their key sets identical.
	 */
	private void bind(String word, String args, Command command) {
		commands.put(word, command);
		arguments.put(word, args);
	}

	/**
	 * An exception that the command lets through is printed to the error stream; where the
	 * streams take it as fatal, they are closed, which ends their session.
	 */
	@Override
	public void execute(String command, StreamProvider streams) {
		// Trimming first stops leading white space from producing an empty first word, so "  fill
		// r1 red " gives [fill, r1, red]. The copy into an ArrayList is needed because the
		// fixed-size list from Arrays.asList would throw on remove(0).
		List<String> words = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
		// An empty or all-blank line splits to a single empty string and is ignored without any
		// output.
		if (words.get(0).length() == 0) {
			return;
		}
		Command c = commands.get(words.get(0));
		if (c == null) {
			// The error goes to the error stream, and nothing is flushed on this path.
			streams.getErrorStream().println("unknown command: " + words.get(0) + " (try help)");
			return;
		}
		// After this the command sees only its arguments, so "scale s 2" reaches ScaleCommand as
		// [s, 2].
		words.remove(0);
		try {
			c.execute(words, streams);
		} catch (Throwable t) {
			t.printStackTrace(streams.getErrorStream());
			if (streams.isExceptionFatal(t)) {
				try {
					// Closing the provider ends the session: the Interpreter's next read ends or
					// fails, and it leaves its loop.
					streams.close();
				} catch (IOException ex) {
					ex.printStackTrace(streams.getErrorStream());
				}
			}
		}
		// Reached after every dispatched command, whether it succeeded or failed, so a client sees
		// the reply without waiting for more output.
		streams.getOutputStream().flush();
	}

	@Override
	public void listCommands(PrintStream out) {
		for (Map.Entry<String, String> e : arguments.entrySet()) {
			// The trim drops the trailing space after commands that take no arguments, so the line
			// reads "help" rather than "help ".
			out.println((e.getKey() + " " + e.getValue()).trim());
		}
	}
}
