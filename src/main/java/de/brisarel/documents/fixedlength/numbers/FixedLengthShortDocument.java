package de.brisarel.documents.fixedlength.numbers;

/**
 * Accepts only the text of a short: an optional minus, digits and grouping separators, within the
 * short range.
 */
public class FixedLengthShortDocument extends FixedLengthIntegerDocument {

	public FixedLengthShortDocument(int length) {
		super(length, Short.MIN_VALUE, Short.MAX_VALUE);
	}
}
