package de.brisarel.util.aspell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks lines with the aspell program in its pipe mode ("aspell -a"), which runs as long as this
 * object. The system property aspell.home, if set, is the folder of the personal dictionary that
 * learn adds to (aspell's --home-dir); otherwise it is the user's home.
 */
public class SpellChecker {

	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");

	private Process process;
	private BufferedReader in;
	private Writer out;

	public SpellChecker() {
		List<String> command = new ArrayList<String>(Arrays.asList("aspell", "-a", "--encoding=utf-8"));
		if (System.getProperty("aspell.home") != null) {
			command.add("--home-dir=" + System.getProperty("aspell.home"));
		}
		try {
			process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
			// the version banner
			in.readLine();
		} catch (IOException e) {
			EXCEPTION_LOGGER.error("aspell could not be started", e);
			in = null;
		}
	}

	/**
	 * @return one LineResults per line, in the same order; all empty when aspell does not run
	 */
	public synchronized List<LineResults> spellCheck(List<String> lines) {
		List<LineResults> rv = new ArrayList<LineResults>();
		try {
			for (String line : lines) {
				LineResults lrs = new LineResults();
				rv.add(lrs);
				if (in == null) {
					continue;
				}
				// The leading ^ keeps aspell from reading the line as a command; it also makes
				// the reported offsets 1-based positions in the line.
				out.write("^" + line.replace('\n', ' ').replace('\r', ' ') + "\n");
				out.flush();
				String answer;
				while ((answer = in.readLine()) != null && answer.length() > 0) {
					String[] parts = answer.split(" ", 5);
					if (answer.startsWith("& ")) {
						lrs.add(new LineResult(parts[1], Integer.parseInt(parts[3].replace(":", "")),
								Arrays.asList(parts[4].split(", "))));
					} else if (answer.startsWith("# ")) {
						lrs.add(new LineResult(parts[1], Integer.parseInt(parts[2]), new ArrayList<String>()));
					}
				}
			}
		} catch (IOException e) {
			EXCEPTION_LOGGER.error("aspell failed", e);
			in = null;
		}
		return rv;
	}

	public List<LineResults> spellCheck(String[] lines) {
		return spellCheck(Arrays.asList(lines));
	}

	/**
	 * Adds the word to the personal dictionary and saves it.
	 */
	public synchronized void learn(String word) {
		if (in != null) {
			try {
				out.write("*" + word + "\n#\n");
				out.flush();
			} catch (IOException e) {
				EXCEPTION_LOGGER.error("aspell failed", e);
			}
		}
	}
}
