package de.mitavo.ui;

import org.syntax.jedit.JEditTextArea;

public class Utilities
{
	/**
	 * Scrolls the text area so that the 1-based line is shown, centred when it was out of view.
	 */
	public static void makeLineVisible(int line, JEditTextArea textArea)
	{
		int l = Math.max(0, Math.min(line - 1, textArea.getLineCount() - 1));
		if (l < textArea.getFirstLine() || l >= textArea.getFirstLine() + textArea.getVisibleLines())
			textArea.setFirstLine(Math.max(0, l - textArea.getVisibleLines() / 2));
	}
}
