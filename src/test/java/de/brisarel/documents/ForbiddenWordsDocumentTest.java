/*
 * Checks that the document becomes invalid once a forbidden phrase appears as a whole word in any
 * letter case, and valid again when the phrase is removed. It also checks that each change of
 * validity is sent to property listeners as the new value.
 */
package de.brisarel.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ForbiddenWordsDocumentTest
{
	@Test
	void forbiddenWholeWordsIgnoringCaseMakeItInvalidAndChangesAreFired() throws Exception
	{
		ForbiddenWordsDocument doc = new ForbiddenWordsDocument(Set.of("root", "top secret"));
		List<Object> fired = new ArrayList<Object>();
		doc.addPropertyChangeListener(e -> fired.add(e.getNewValue()));
		// "rooted" contains "root" but not as a whole word, so the text stays valid.
		doc.insertString(0, "my rooted tree", null);
		assertTrue(doc.isValid());
		doc.insertString(0, "ROOT ", null);
		assertFalse(doc.isValid());
		doc.remove(0, 5);
		assertTrue(doc.isValid());
		doc.insertString(doc.getLength(), " is Top Secret.", null);
		assertFalse(doc.isValid());
		// Only the three flips are reported; the first insert left the document valid, so it sent
		// nothing.
		assertEquals(List.of(false, true, false), fired);
	}
}
