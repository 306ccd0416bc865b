/*
 * Tests Utilities.findLocation on "Abc abc aBc", whose words start at 0, 4 and 8. It searches
 * forward or backward from an offset, with or without case sensitivity and regex, and an offset of
 * -1 means no match.
 */
package de.mitavo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class UtilitiesTest
{
	private static int at(String term, int from, boolean caseSensitive, boolean forward, boolean regex)
	{
		return Utilities.findLocation("Abc abc aBc", term, from, caseSensitive, forward, regex).getOffset();
	}

	@Test
	void findLocationSearchesEitherWayWithCaseAndRegex()
	{
		assertEquals(0, at("abc", -1, false, true, false));
		// Forward from 1 skips the match at 0.
		assertEquals(4, at("abc", 1, false, true, false));
		assertEquals(-1, at("abc", 5, true, true, false));
		assertEquals(8, at("aBc", 0, true, true, false));
		// Backward from 7 finds the match starting at 4, and from 3 the one at 0.
		assertEquals(4, at("abc", 7, false, false, false));
		assertEquals(0, at("abc", 3, false, false, false));
		assertEquals(-1, at("aBc", 7, true, false, false));
		assertEquals(4, at("a.c", 1, true, true, true));
		// Backward from 5, case-insensitive, b\w matches "bc" starting at 5.
		assertEquals(5, at("b\\w", 5, false, false, true));
		// Without regex the dot is taken literally, so nothing matches.
		assertEquals(-1, at("a.c", 0, false, true, false));
		// An invalid pattern gives -1 rather than an exception.
		assertEquals(-1, at("[", 0, false, true, true));
	}
}
