package de.brisarel.documents.fixedlength.numbers;

/**
 * Accepts only the text of a byte: an optional minus, digits and grouping separators, within the
 * byte range.
 */
public class FixedLengthByteDocument extends FixedLengthIntegerDocument {

	public FixedLengthByteDocument(int length) {
		super(length, Byte.MIN_VALUE, Byte.MAX_VALUE);
	}
}
