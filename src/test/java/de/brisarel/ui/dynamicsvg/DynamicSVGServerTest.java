/*
 * Runs the SVG server's text commands and its API against one shared document shown in a JFrame
 * canvas. Before all tests the test SVGs are copied from the classpath into a temporary directory,
 * the base is built from one of them, and the test waits until the canvas's update manager runs.
 * Before each test the document is reloaded from that file, so changes do not carry over. Commands
 * go through an Interpreter reading from a Session, which feeds the given lines and collects
 * standard and error output, and the socket test sends the same commands over TCP. Assertions read
 * the live DOM by id; some poll, because animations and asynchronous scripts change it later.
 */
package de.brisarel.ui.dynamicsvg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.dynamicsvg.comm.Socket;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The server's jobs through its own Base, Dispatcher and Interpreter, with the canvas shown.
 */
public class DynamicSVGServerTest {

	/**
	 * Static, so JUnit creates one directory for the whole class; it holds the copied SVGs and the
	 * files the tests write.
	 */
	@TempDir
	static Path dir;

	/**
	 * One base serves every test and its canvas stays in the frame; reload() resets its document
	 * before each test.
	 */
	static DynamicSVGBase base;

	static JFrame frame;

	static URL svg, dot;

	/** Stream provider over given lines, collecting what the commands print. */
	static class Session implements StreamProvider {
		final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		final PrintStream ps = new PrintStream(out, true), es = new PrintStream(err, true);
		final BufferedReader in;
		boolean closed;

		/**
		 * The trailing newline ends the last line so readLine returns it; readLine then returns
		 * null, which ends the input, and the help test expects that end to close the session.
		 */
		Session(String... lines) {
			in = new BufferedReader(new StringReader(String.join("\n", lines) + "\n"));
		}

		public BufferedReader getInputReader() {
			return in;
		}

		public PrintStream getOutputStream() {
			return ps;
		}

		public PrintStream getErrorStream() {
			return es;
		}

		public void close() {
			closed = true;
		}

		/**
		 * Every exception counts as fatal here, so an error a command does not catch ends the
		 * session, as elementSetters and the socket test rely on.
		 */
		public boolean isExceptionFatal(Throwable t) {
			return true;
		}
	}

	/**
	 * The interpreter runs on the calling thread, so the returned session already holds all the
	 * output.
	 */
	static Session run(String... lines) {
		Session s = new Session(lines);
		new Interpreter(base, s).run();
		return s;
	}

	static Element el(String id) {
		return base.doc.getElementById(id);
	}

	/** The emblem's bounds in its parent's user space. */
	static java.awt.geom.Rectangle2D emblem() {
		// Takes the graphics node's transformed bounds under an identity transform, so the
		// rectangle is in the parent's user space.
		return base.getBridgeContext()
				.getGraphicsNode(base.mappingManager.getExternalElement(null, "emb"))
				.getTransformedBounds(new java.awt.geom.AffineTransform());
	}

	/**
	 * Tries up to 60 times, 50 ms apart, about three seconds, then asserts once more, so a
	 * condition that never holds fails the test.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static URL copy(String name) throws Exception {
		File f = dir.resolve(name).toFile();
		// Files.copy throws when the target exists, so each name is copied only once into the
		// class's fresh directory.
		Files.copy(DynamicSVGServerTest.class.getResourceAsStream(name), f.toPath());
		return f.toURI().toURL();
	}

	@BeforeAll
	static void start() throws Exception {
		svg = copy("server.svg");
		dot = copy("dot.svg");
		base = new DynamicSVGBase(svg);
		// The frame is built and shown on the event thread; once the update manager runs, document
		// changes reach the canvas's graphics tree, which some checks read.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(base.getCanvas());
			frame.pack();
			frame.setVisible(true);
		});
		await(() -> base.getCanvas().getUpdateManager() != null && base.getCanvas().getUpdateManager().isRunning());
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@BeforeEach
	void reload() throws Exception {
		// Each test starts from server.svg's contents, whatever the previous test loaded or
		// changed.
		base.loadFromURL(svg);
	}

	@Test
	void helpVersionPingAndEndOfInput() {
		// The blank line is part of the input between help and ping.
		Session s = run("help", "", "ping", "version");
		String out = s.out.toString();
		assertTrue(out.contains("jsvar NAME VALUE..."));
		assertTrue(out.contains("\nhide ID\n"));
		// Counting line breaks pins the length of the help listing together with the other
		// answers.
		assertEquals(33, out.split("\n").length - 1);
		assertTrue(out.endsWith("Version 0.1 final preAlpha\n"));
		// Running out of input lines ends the session, so close() has been called.
		assertTrue(s.closed);
	}

	@Test
	void listXPathMarkersSnapshot() {
		String out = run("list", "xpath //svg:circle", "markers", "snapshot").out.toString();
		assertTrue(out.contains("needle <path>\n"));
		assertTrue(out.contains("cloud <circle>\nA total of 1 named items"));
		// Each description line holds a port, a kind and a label separated by tabs; a port
		// starting with = is a static one, as isPortStatic confirms next.
		assertTrue(out.contains("#markerDescriptions\n#needle\trotate\tSpeed\n#chart\tgraph\tChart\n=unit\tstatic\tUnit\n"));
		assertTrue(Utilities.isPortStatic("=unit") && !Utilities.isPortStatic("#needle"));
		// The snapshot is the text between the >>>snapshot and <<<snapshot markers.
		String snapshot = out.substring(out.indexOf(">>>snapshot"), out.indexOf("<<<snapshot"));
		assertTrue(snapshot.contains("id=\"lamp:state-red\""));
	}

	@Test
	void elementSetters() throws Exception {
		Session s = run("text title two\\nlines", "style box fill:#123456; stroke:none", "fill cloud 00ff00",
				"opacity box 40", "rotate needle 100", "scale box 2", "show lamp:state-red", "highlight box",
				"graph chart 5", "graph chart 10", "graph chart x", "image pic file:///nonexistent.png", "test",
				"version");
		assertTrue(s.out.toString().contains("Version"));
		// The bad number in "graph chart x" and the missing image file go to the error stream
		// without ending the session, since "version" still answered.
		assertTrue(s.err.toString().contains("NumberFormatException"));
		assertTrue(s.err.toString().contains("nonexistent.png"));
		assertEquals("two", el("title").getFirstChild().getTextContent());
		// The escaped \n splits the text into two lines held as separate child nodes; the last one
		// ends with a space, as the single line "one " does.
		assertEquals("lines ", el("title").getLastChild().getTextContent());
		run("text title one");
		assertEquals("one ", el("title").getTextContent());
		assertTrue(el("box").getAttribute("style").contains("fill:#123456"));
		assertTrue(el("box").getAttribute("style").contains("opacity:0.4"));
		assertTrue(el("box").getAttribute("transform").contains("scale(2.0 2.0)"));
		assertTrue(el("cloud").getAttribute("style").contains("fill:#00ff00"));
		// Rotating by 100 is expected to give 90 degrees about 200,105, the same transform
		// update("#needle", 100) gives below.
		assertEquals("rotate(90.0 200.0 105.0)", el("needle").getAttribute("transform"));
		assertTrue(el("lamp:state-red").getAttribute("style").contains("display:inline"));
		assertTrue(el("lamp:state-green").getAttribute("style").contains("display:none"));
		assertEquals("M 250.0 245.0 L 270.0 200.0", el("chart").getAttribute("d"));
		assertTrue(el("pic").getAttributeNS("http://www.w3.org/1999/xlink", "href").startsWith("data:"));
		assertEquals("translate(100.0 100.0)", el("cloud").getAttribute("transform"));
		// highlight is expected to append an element with a red stroke as the root's last child.
		assertEquals("red", ((Element) base.doc.getRootElement().getLastChild()).getAttribute("stroke"));
		int rects = base.doc.getElementsByTagNameNS("*", "rect").getLength();
		run("debug off");
		// debug off takes exactly one rect out of the document.
		assertEquals(rects - 1, base.doc.getElementsByTagNameNS("*", "rect").getLength());
		// the canvas's graphics tree has the changes: the needle is turned by 90 degrees
		assertEquals(1, base.getBridgeContext().getGraphicsNode(el("needle")).getTransform().getShearY(), 1e-9);
		// a mistake the command does not catch ends the session
		assertTrue(run("rotate needle x", "version").err.toString().contains("NumberFormatException"));
	}

	@Test
	void animationsToggle() throws Exception {
		// tickers and clocks run on for good, so they get elements of their own
		run("sawopacity box 400", "sinusopacity needle 300", "sawcolor cloud 300 ff0000", "ticker ticker news",
				"clock clock 12:00");
		await(() -> el("box").getAttribute("style").contains("opacity"));
		await(() -> !el("cloud").getAttribute("style").contains("#888888"));
		// The ticker repeats its text joined by " +++ " and shifts it, so a later read starts
		// further into the text.
		await(() -> el("ticker").getTextContent().startsWith("news  +++ news"));
		// it scrolls
		await(() -> el("ticker").getTextContent().startsWith("s  +++ news"));
		await(() -> el("clock").getTextContent().contains("12:00  +++ 12:00"));
		// Giving only the id stops an animation and restores opacity 1.0 and the #888888 fill; the
		// clock gets a new time.
		run("sawopacity box", "sinusopacity needle", "sawcolor cloud", "clock clock 12:01");
		await(() -> el("box").getAttribute("style").contains("opacity:1.0")
				&& el("needle").getAttribute("style").contains("opacity:1.0")
				&& el("cloud").getAttribute("style").contains("fill:#888888"));
		await(() -> el("clock").getTextContent().contains("12:01"));
	}

	@Test
	void loadReloadAdd() throws Exception {
		// The failed load leaves the current document, and the session goes on, so the next
		// commands act on server.svg.
		Session s = run("load file:///nonexistent.svg", "text title changed", "add extra " + dot, "version");
		assertTrue(s.out.toString().contains("Version"));
		assertEquals("changed", el("title").getTextContent().trim());
		assertNotNull(el("dot"));
		run("reload");
		// reload goes back to server.svg's contents, dropping the edited title and the added dot.
		assertEquals("Hello", el("title").getTextContent());
		assertNull(el("dot"));
		run("load " + dot);
		// Loading another file replaces the whole document: the title is gone and the dot is
		// present.
		assertNull(el("title"));
		assertNotNull(el("dot"));
		// a file whose path has a space is rewritten on load, and written back, in place
		Path spaced = dir.resolve("with space.svg");
		Files.writeString(spaced, Files.readString(dir.resolve("server.svg")).replace("<defs id=\"defs\"/>",
				"<defs id=\"defs\"><linearGradient id=\"unused\"/></defs>"));
		run("load " + spaced.toUri().toURL(), "text title saved");
		// The unused gradient is already gone from the file right after load, so load rewrites the
		// file.
		assertFalse(Files.readString(spaced).contains("unused"));
		base.writeBack();
		// writeBack stores the edited title in that same file.
		assertTrue(Files.readString(spaced).contains("saved"));
	}

	@Test
	void javaScript() throws Exception {
		// The script trims the variable's value, and its assignment shows in the DOM as soon as
		// run returns, unlike the jsedt change, which is awaited.
		Session s = run("jsvar v 42", "js document.getElementById('title').firstChild.data = v.trim()",
				"js this is no script", "jsedt document.getElementById('box').setAttribute('style','fill:#00ffff')",
				"version");
		assertEquals("42", el("title").getTextContent());
		// A line that is no script is reported as an InterpreterException on the error stream, and
		// the session goes on to version.
		assertTrue(s.err.toString().contains("InterpreterException"));
		assertTrue(s.out.toString().contains("Version"));
		await(() -> el("box").getAttribute("style").equals("fill:#00ffff"));
	}

	@Test
	void watchdog() throws Exception {
		// After 200 without further input, the watchdog runs its text command, whose trailing
		// space shows in the check.
		run("watchdog 200 text title NO DATA");
		await(() -> el("title").getTextContent().equals("NO DATA "));
		run("watchdog 0");
	}

	@Test
	void visualizationService() {
		// update takes the port names as the marker list shows them, with number, text or boolean
		// values.
		base.update("#needle", 100);
		base.update("chart", 5);
		base.update("=unit", "mph");
		base.update("lamp:state-red", true);
		assertEquals("rotate(90.0 200.0 105.0)", el("needle").getAttribute("transform"));
		// One graph value gives a path with a single point, where the two values in elementSetters
		// gave two.
		assertEquals("M 250.0 245.0", el("chart").getAttribute("d"));
		assertEquals("mph", el("unit").getLastChild().getTextContent());
		// the text leaves the desc (tooltip and specification) in the live document
		assertEquals("Unit #static#", el("unit").getFirstChild().getTextContent());
		assertTrue(el("lamp:state-green").getAttribute("style").contains("display:none"));
		assertTrue(base.getMarkerDescriptions().contains("#chart\tgraph\tChart"));
	}

	@Test
	void abilities() throws Exception {
		// A template from a file that is no SVG is refused with null.
		assertNotNull(base.addSVGFromURLAsTemplate("tpl", dot));
		Path bad = Files.writeString(dir.resolve("bad.svg"), "no SVG");
		assertNull(base.addSVGFromURLAsTemplate("bad", bad.toUri().toURL()));
		base.useTemplate("emb", "tpl");
		assertTrue(base.adjustEmblem("box", "emb"));
		// centred on the box (80x60 at 20,50) and scaled by half its half-diagonal over the dot's (15*sqrt 2)
		java.awt.geom.Rectangle2D emb = emblem();
		// The 80x60 box at 20,50 has centre (60,80) and half-diagonal 50, half of which is 25; the
		// dot's half-diagonal is sqrt 450, so its width 30 becomes 30·25/sqrt 450, about 35.4.
		assertEquals(60, emb.getCenterX(), 0.5);
		assertEquals(80, emb.getCenterY(), 0.5);
		assertEquals(30 * 25 / Math.sqrt(450), emb.getWidth(), 0.5);
		// Adding a warning creates an element with that id, and removing it deletes it again.
		base.addWarning("box", "warn");
		assertNotNull(el("warn"));
		base.removeWarning("box", "warn");
		assertNull(el("warn"));
		assertEquals(80, base.getBounds("box").getWidth(), 1);
		assertEquals(-90, base.getRotationSpecification("needle").getMinAngle());
		assertEquals(8, base.getGraphRepresentation("chart").getCount());
		// The box has neither a scale nor a translation specification, so both come back null.
		assertNull(base.getScaleSpecification("box"));
		assertNull(base.getTranslationSpecification("box"));
		assertEquals("[lamp:state-green]", base.getOnOffSpecification("lamp:state-red").getGroupMemberNames().toString());
		PrintWriter pw = new PrintWriter(new ByteArrayOutputStream());
		// Serializing into a discarded writer only checks that the call completes without
		// throwing.
		base.serializeUnmodifiedContent(pw, new java.util.Properties());
		// the document's size, also with a unit or without a width, and the bounds of the root
		assertEquals(new java.awt.Dimension(400, 300), base.getBounds());
		Path f = Files.writeString(dir.resolve("units.svg"),
				"<svg xmlns=\"http://www.w3.org/2000/svg\" id=\"top\" height=\"10mm\"><rect width=\"5\" height=\"5\"/></svg>");
		base.loadFromURL(f.toUri().toURL());
		// The height of 10mm is converted to pixels by dividing by the user agent's millimetres
		// per pixel.
		assertEquals(10 / base.getBridgeContext().getUserAgent().getPixelUnitToMillimeter(), base.getBounds().getHeight(), 1);
		// With no width attribute, the width equals the bridge context's document size.
		assertEquals(base.getBridgeContext().getDocumentSize().getWidth(), base.getBounds().getWidth(), 1);
		// getBounds with the root's id measures the content, here the 5-wide rect.
		assertEquals(5, base.getBounds("top").getWidth(), 0.1);
	}

	@Test
	void emblemUnderViewBoxAndGroupTransform() throws Exception {
		Path f = dir.resolve("viewbox.svg");
		Files.writeString(f, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800\" height=\"560\" viewBox=\"-200 -100 400 280\"><defs><mask id=\"m\">"
				+ "<rect x=\"100\" y=\"10\" width=\"40\" height=\"30\" fill=\"#fff\"/></mask></defs><g transform=\"scale(2)\">"
				+ "<rect id=\"box\" x=\"30\" y=\"30\" width=\"40\" height=\"40\"/><g mask=\"url(#m)\"><rect id=\"manc\" x=\"90\" y=\"0\" width=\"60\" height=\"50\"/></g></g></svg>");
		base.loadFromURL(f.toUri().toURL());
		base.addSVGFromURLAsTemplate("tpl", dot);
		base.useTemplate("emb", "tpl");
		assertTrue(base.adjustEmblem("box", "emb"));
		// the box's centre (50,50) lies at (100,100) in the root's user space, the emblem's, where the
		// box is drawn 80x80, so the 30x30 dot is scaled by 40 sqrt 2 / 2 over 15 sqrt 2
		java.awt.geom.Rectangle2D emb = emblem();
		// The factor 40 sqrt 2 / 2 over 15 sqrt 2 is 4/3, so the 30-wide dot becomes 40 wide.
		assertEquals(100, emb.getCenterX(), 0.5);
		assertEquals(100, emb.getCenterY(), 0.5);
		assertEquals(40, emb.getWidth(), 0.5);
		// the mask on the target's group: its region, centred on (120,25), drawn 80x60
		assertTrue(base.adjustEmblem("manc", "emb"));
		emb = emblem();
		// The mask region's centre (120,25) under scale(2) lies at (240,50), and its 80x60 size
		// gives the same factor as the first box test.
		assertEquals(240, emb.getCenterX(), 0.5);
		assertEquals(50, emb.getCenterY(), 0.5);
		assertEquals(30 * 25 / Math.sqrt(450), emb.getWidth(), 0.5);
	}

	@Test
	void socketClientsEachGetAnswers() throws Exception {
		int port;
		// ServerSocket(0) takes a free port, which is released again before the server binds it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Socket server = new Socket(base, port);
		server.start();
		try (java.net.Socket a = connect(port); java.net.Socket b = connect(port)) {
			BufferedReader ra = new BufferedReader(new InputStreamReader(a.getInputStream(), StandardCharsets.UTF_8));
			BufferedReader rb = new BufferedReader(new InputStreamReader(b.getInputStream(), StandardCharsets.UTF_8));
			a.getOutputStream().write("version\n".getBytes(StandardCharsets.UTF_8));
			// The bad number ends b's session only, while a keeps getting answers.
			b.getOutputStream().write("rotate needle x\n".getBytes(StandardCharsets.UTF_8));
			assertEquals("Version 0.1 final preAlpha", ra.readLine());
			// the mistake ends b's session only
			assertNull(rb.readLine());
			a.getOutputStream().write("xpath //svg:circle\n".getBytes(StandardCharsets.UTF_8));
			assertEquals("cloud <circle>", ra.readLine());
			// a second server on the port reports that it cannot bind it, and its listener ends
			Socket second = new Socket(base, port);
			Throwable[] uncaught = new Throwable[1];
			// The handler records anything the second listener thread throws, so the null check
			// shows the bind failure was caught and printed.
			second.setUncaughtExceptionHandler((t, ex) -> uncaught[0] = ex);
			ByteArrayOutputStream reported = new ByteArrayOutputStream();
			PrintStream err = System.err;
			// System.err is global, so it is swapped for a buffer to capture the report and
			// restored in finally.
			System.setErr(new PrintStream(reported, true));
			try {
				second.start();
				// Waits up to five seconds for the second listener thread to end.
				second.join(5000);
			} finally {
				System.setErr(err);
			}
			assertNull(uncaught[0]);
			assertTrue(reported.toString().contains("BindException"));
		} finally {
			// Stops the first server in every case, also after a failed assertion.
			server.setListening(false);
		}
	}

	static java.net.Socket connect(int port) throws InterruptedException {
		// Retries up to 40 times, 50 ms apart, because the server thread may not have bound the
		// port yet.
		for (int i = 0; i < 40; i++) {
			try {
				return new java.net.Socket("localhost", port);
			} catch (java.io.IOException ex) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("no server on " + port);
	}
}
