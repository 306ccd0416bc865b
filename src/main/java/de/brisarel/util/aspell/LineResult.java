package de.brisarel.util.aspell;

import java.util.List;

/**
 * One misspelt word of a checked line: the word, its 1-based position in the line and aspell's
 * suggestions. The user data is free for the caller, e.g. a highlight tag.
 */
public class LineResult {

	private String faultyWord;
	private int startingIndex;
	private List<String> suggestions;
	private Object userData;

	public LineResult(String faultyWord, int startingIndex, List<String> suggestions) {
		this.faultyWord = faultyWord;
		this.startingIndex = startingIndex;
		this.suggestions = suggestions;
	}

	public String getFaultyWord() {
		return faultyWord;
	}

	/**
	 * @return the 1-based position of the word's first character in its line
	 */
	public int getStartingIndex() {
		return startingIndex;
	}

	/**
	 * Moves the word by off characters, after an edit earlier in its line.
	 */
	public void shiftStartingIndex(int shift) {
		startingIndex += shift;
	}

	public List<String> getSuggestions() {
		return suggestions;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
