/*
 * Tests three rewrites done by de.brisarel.util.xml.svg.Utilities, each called with the same URL
 * as source and target so the file is replaced in place. The first drops defs that nothing refers
 * to. The second wraps a transformed element that carries a rotate description in a group. The
 * third turns a flowRoot into a text element. write() and read() move the document through a
 * single temporary file as UTF-8.
 */
package de.brisarel.util.xml.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rewriting of SVG files before they are shown; the files declare only a default namespace.
 */
public class UtilitiesTest {

	@TempDir
	Path dir;

	/**
	 * Returns a file URL, because the Utilities methods take URLs rather than paths.
	 */
	URL write(String svg) throws Exception {
		File f = dir.resolve("t.svg").toFile();
		Files.write(f.toPath(), svg.getBytes(StandardCharsets.UTF_8));
		return f.toURI().toURL();
	}

	String read(URL url) throws Exception {
		return new String(Files.readAllBytes(new File(url.toURI()).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void unreferencedDefsGoAndUnchangedFilesStay() throws Exception {
		// chain is reached only through linked's xlink:href, so it is kept only if references are
		// followed from kept entries. unused is referred to by nothing.
		URL url = write("<svg xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'><defs>"
				+ "<linearGradient id='used'/><linearGradient id='linked' xlink:href='#chain'/>"
				+ "<linearGradient id='chain'/><linearGradient id='unused'/></defs>"
				+ "<rect style='fill:url(#used)'/><use xlink:href='#linked'/></svg>");
		Utilities.expelUnneededDefs(url, url);
		String s = read(url);
		assertTrue(s.contains("id=\"used\"") && s.contains("id=\"linked\"") && s.contains("id=\"chain\""));
		assertFalse(s.contains("unused"));
		// A second pass has nothing to remove. The unchanged timestamp shows the file is then not
		// written at all, and the 20 ms pause gives a rewrite the chance to move the timestamp.
		long modified = new File(url.toURI()).lastModified();
		Thread.sleep(20);
		Utilities.expelUnneededDefs(url, url);
		assertEquals(modified, new File(url.toURI()).lastModified());
	}

	@Test
	void rotatableElementsWithATransformGetAGroup() throws Exception {
		URL url = write("<svg xmlns='http://www.w3.org/2000/svg'><path id='n' transform='scale(2)' d='M 0 0 L 1 1'>"
				+ "<desc>#rotate 0 1 0 90#</desc></path></svg>");
		Utilities.convertRotatableGroups(url, url);
		String s = read(url);
		// The group takes over the id and the desc. The path keeps d and transform and gets the id
		// with _content appended.
		assertTrue(s.contains("<g id=\"n\"><desc>#rotate 0 1 0 90#</desc><path d=\"M 0 0 L 1 1\" id=\"n_content\" transform=\"scale(2)\"/></g>"), s);
	}

	@Test
	void flowRootsBecomeTexts() throws Exception {
		URL url = write("<svg xmlns='http://www.w3.org/2000/svg'><flowRoot id='f'><flowRegion><rect x='5' y='7'/>"
				+ "</flowRegion><flowPara>one</flowPara><flowPara>two</flowPara></flowRoot></svg>");
		Utilities.convertFlowRoot2Text(url, url);
		String s = read(url);
		// The text takes its x and y from the flowRegion rect. Each paragraph becomes a tspan at
		// that x; the first moves down 1em and the second 1.25em.
		assertTrue(s.contains("<text id=\"f\" x=\"5\" y=\"7\"><tspan dy=\"1em\" x=\"5\">one</tspan><tspan dy=\"1.25em\" x=\"5\">two</tspan></text>"), s);
	}
}
