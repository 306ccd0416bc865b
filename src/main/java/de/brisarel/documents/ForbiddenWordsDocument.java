/*
 * Keeps a Swing plain document whose validity is recomputed around every insert and remove, and
 * publishes it as a bound "valid" property. The constructor compiles one whole-word,
 * case-insensitive pattern per forbidden word. isValid scans the full text with each pattern.
 * insertString and remove sample validity before and after the edit, and PropertyChangeSupport
 * fires only when the two values differ.
 */
package de.brisarel.documents;

import de.brisarel.util.beans.PropertyChangeSender;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that is valid while its text holds none of the forbidden words, compared as
 * whole words and ignoring case. Each edit fires a "valid" property change when the validity
 * changes.
 */
public class ForbiddenWordsDocument extends PlainDocument implements PropertyChangeSender {
	private List<Pattern> forbidden = new ArrayList<Pattern>();
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public ForbiddenWordsDocument(Set<String> forbiddenWords) {
		for (String word : forbiddenWords) {
			// The lookarounds refuse a letter, digit or underscore on either side, so "root"
			// matches in "root user" but not in "rooted". Pattern.quote makes regex characters in
			// a word literal.
			forbidden.add(Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(word) + "(?![\\p{L}\\p{N}_])",
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
		}
	}

	public boolean isValid() {
		String text;
		try {
			text = getText(0, getLength());
		} catch (BadLocationException e) {
			// A text that cannot be read counts as invalid.
			return false;
		}
		for (Pattern p : forbidden) {
			// find rather than matches, so one occurrence anywhere makes the whole text invalid.
			if (p.matcher(text).find())
				return false;
		}
		return true;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Read before the edit, because afterwards the old text is gone.
		boolean old = isValid();
		super.insertString(offs, str, a);
		pcs.firePropertyChange("valid", old, isValid());
	}

	public void remove(int offs, int len) throws BadLocationException {
		boolean old = isValid();
		super.remove(offs, len);
		pcs.firePropertyChange("valid", old, isValid());
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
		pcs.addPropertyChangeListener(name, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
		pcs.removePropertyChangeListener(name, l);
	}
}
