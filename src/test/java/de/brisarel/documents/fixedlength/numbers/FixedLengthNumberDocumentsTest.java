/*
 * Tests number documents that refuse any insertion that would not leave a number within their
 * type's range or length cap. Accepted parts of earlier input are kept.
 */
package de.brisarel.documents.fixedlength.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.NumberFormat;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

public class FixedLengthNumberDocumentsTest
{
	/**
	 * Each string is inserted separately at the end, so a refused piece drops only itself, and the
	 * whole text is returned.
	 */
	private static String typed(Document doc, String... inputs) throws BadLocationException
	{
		for (String s : inputs)
			doc.insertString(doc.getLength(), s, null);
		return doc.getText(0, doc.getLength());
	}

	@Test
	void lettersAreRefusedAndPartialNumbersKept() throws BadLocationException
	{
		// The letter and the second minus sign, which is not at the start, are refused, leaving
		// "-12".
		assertEquals("-12", typed(new FixedLengthIntegerDocument(-1), "-", "1", "x", "2", "-"));
		// The default locale's separator is used, so the test holds under any default locale.
		String dec = String.valueOf(java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator());
		// The second separator is refused because the number already has one.
		assertEquals("3" + dec + "25", typed(new FixedLengthDoubleDocument(-1), "3", dec, "a", "2", dec, "5"));
	}

	@Test
	void valuesOutsideTheTypesRangeAreRefused() throws BadLocationException
	{
		assertEquals("-128", typed(new FixedLengthByteDocument(-1), "-128"));
		// Appending "8" would give 128, above the byte maximum of 127.
		assertEquals("12", typed(new FixedLengthByteDocument(-1), "12", "8"));
		// 32768 would exceed the short maximum of 32767; the next two lines test the int and long
		// limits in the same way.
		assertEquals("3276", typed(new FixedLengthShortDocument(-1), "3276", "8"));
		assertEquals("214748364", typed(new FixedLengthIntegerDocument(-1), "214748364", "8"));
		assertEquals("922337203685477580", typed(new FixedLengthLongIntegerDocument(-1), "922337203685477580", "8"));
	}

	@Test
	void lengthCapIgnoresGroupingSoFormattedValuesFit() throws BadLocationException
	{
		FixedLengthShortDocument doc = new FixedLengthShortDocument(6);
		// In a locale with grouping, such as "-32,768", the text is longer than 6 characters but
		// fits, because grouping separators are not counted.
		String formatted = NumberFormat.getIntegerInstance().format(-32768);
		assertEquals(formatted, typed(doc, formatted));
		// "12345" fills the cap of 5, so the sixth digit is refused.
		assertEquals("12345", typed(new FixedLengthIntegerDocument(5), "12345", "6"));
	}

	@Test
	void refusedReplacementKeepsTheSelectedText() throws BadLocationException
	{
		FixedLengthIntegerDocument doc = new FixedLengthIntegerDocument(-1);
		typed(doc, "42");
		// A refused replacement does not remove the selection either; "42" stays as it was.
		doc.replace(0, 2, "a", null);
		assertEquals("42", doc.getText(0, doc.getLength()));
		doc.replace(0, 2, "7", null);
		assertEquals("7", doc.getText(0, doc.getLength()));
	}
}
