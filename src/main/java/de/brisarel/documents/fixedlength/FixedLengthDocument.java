package de.brisarel.documents.fixedlength;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document that holds at most a given number of characters; a negative length means no
 * limit. Subclasses narrow the accepted text through {@link #accepts(String)}. A refused insertion
 * leaves the text unchanged and gives the look and feel's error feedback.
 */
public class FixedLengthDocument extends PlainDocument {

	private final int length;

	public FixedLengthDocument(int length) {
		this.length = length;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		if (allowed(offs, 0, str))
			super.insertString(offs, str, a);
	}

	/**
	 * Checks the text as it would be after the replacement, so a refused replacement does not
	 * remove the selected text either.
	 */
	public void replace(int offset, int len, String text, AttributeSet attrs) throws BadLocationException {
		if (text == null || text.length() == 0 || allowed(offset, len, text))
			super.replace(offset, len, text, attrs);
	}

	private boolean allowed(int offs, int len, String str) throws BadLocationException {
		String current = getText(0, getLength());
		String result = current.substring(0, offs) + str + current.substring(offs + len);
		boolean rv = (length < 0 || significantLength(result) <= length) && accepts(result);
		if (!rv)
			UIManager.getLookAndFeel().provideErrorFeedback(null);
		return rv;
	}

	/**
	 * The length that counts against the limit; the number documents leave out grouping separators.
	 */
	protected int significantLength(String text) {
		return text.length();
	}

	/**
	 * Whether the whole text would be acceptable; texts still being typed, such as "" or "-", must
	 * pass too.
	 */
	protected boolean accepts(String text) {
		return true;
	}
}
