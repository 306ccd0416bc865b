package de.brisarel.documents.fixedlength.numbers;

/**
 * Accepts only the text of a long: an optional minus, digits and grouping separators, within the
 * long range.
 */
public class FixedLengthLongIntegerDocument extends FixedLengthIntegerDocument {

	public FixedLengthLongIntegerDocument(int length) {
		super(length, Long.MIN_VALUE, Long.MAX_VALUE);
	}
}
