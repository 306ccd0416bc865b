package de.brisarel.util.aspell;

/**
 * Walks the misspelt words of a text, as the spell checker dialog does.
 */
public interface SpellCheckerCorrectionFacility {

	/**
	 * @return the misspelt word under the caret (now selected), or null
	 */
	LineResult getCurrent();

	/**
	 * Skips the current word, adding it to the personal dictionary when learn is true.
	 * 
	 * @return the next misspelt word (now selected), or null
	 */
	LineResult getNext(boolean learn);

	/**
	 * Replaces the current word by text.
	 * 
	 * @return the next misspelt word (now selected), or null
	 */
	LineResult replace(String text);
}
