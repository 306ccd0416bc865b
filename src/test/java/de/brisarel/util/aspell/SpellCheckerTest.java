/*
 * Runs SpellChecker over an array and then a list of lines. It checks that each input line gets
 * one LineResults, that start positions are one-based, and that suggestions are returned. A
 * learned word must be accepted both by the same checker and by a new one.
 */
package de.brisarel.util.aspell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SpellCheckerTest
{
	@Test
	void givesOneResultListPerLineWithOneBasedPositionsAndLearns(@TempDir Path home)
	{
		// Points aspell.home at the temporary folder, so whatever learn() stores there is also
		// seen by the second SpellChecker created at the end.
		System.setProperty("aspell.home", home.toString());
		SpellChecker checker = new SpellChecker();
		List<LineResults> results = checker.spellCheck(new String[] { "hello wrld", "", "*teh is fine" });
		assertEquals(3, results.size());
		assertEquals("wrld", results.get(0).get(0).getFaultyWord());
		assertEquals(7, results.get(0).get(0).getStartingIndex());
		assertTrue(results.get(0).get(0).getSuggestions().contains("world"));
		assertTrue(results.get(1).isEmpty());
		assertEquals(1, results.get(2).size());
		// In "*teh is fine" the word teh is reported at 2, so the leading asterisk counts as a
		// position even though it is not reported.
		assertEquals(2, results.get(2).get(0).getStartingIndex());

		checker.learn("wrld");
		assertTrue(checker.spellCheck(List.of("hello wrld")).get(0).isEmpty());
		assertTrue(new SpellChecker().spellCheck(List.of("wrld")).get(0).isEmpty());
	}
}
