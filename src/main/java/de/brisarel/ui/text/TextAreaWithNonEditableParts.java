package de.brisarel.ui.text;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

/**
 * A text area in which each block from a start marker to the next end marker, both included, is
 * read-only unless blocksEditable: an edit that would change a block is refused with a beep, while
 * typing right before or after a block is allowed. setText replaces everything.
 */
public class TextAreaWithNonEditableParts extends JEditTextArea
{
	private Pattern block;
	private boolean replacingAll;

	public TextAreaWithNonEditableParts()
	{
		this(null, null, true);
	}

	public TextAreaWithNonEditableParts(String startMarker, String endMarker, boolean blocksEditable)
	{
		if (startMarker != null && endMarker != null && !blocksEditable)
			block = Pattern.compile(Pattern.quote(startMarker) + ".*?" + Pattern.quote(endMarker), Pattern.DOTALL);
		setDocument(new SyntaxDocument());
	}

	public void setDocument(SyntaxDocument document)
	{
		super.setDocument(document);
		if (block != null)
			document.setDocumentFilter(new DocumentFilter()
			{
				public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
				{
					if (isFree(offset, 0))
						fb.insertString(offset, text, attr);
				}

				public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
				{
					if (isFree(offset, length))
						fb.remove(offset, length);
				}

				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
				{
					if (isFree(offset, length))
						fb.replace(offset, length, text, attrs);
				}
			});
	}

	/** A replacement whose removal would change a block is refused whole, its insertion too. */
	public void setSelectedText(String text)
	{
		if (block == null || isFree(getSelectionStart(), getSelectionEnd() - getSelectionStart()))
			super.setSelectedText(text);
	}

	public void setText(String text)
	{
		replacingAll = true;
		try
		{
			super.setText(text);
		}
		finally
		{
			replacingAll = false;
		}
	}

	/**
	 * Whether changing length characters from offset leaves every block alone; a length of 0 is an
	 * insertion, refused only strictly inside a block.
	 */
	boolean isFree(int offset, int length)
	{
		if (!replacingAll)
		{
			Matcher m = block.matcher(getText());
			while (m.find())
				if (length == 0 ? m.start() < offset && offset < m.end() : m.start() < offset + length && m.end() > offset)
				{
					Toolkit.getDefaultToolkit().beep();
					return false;
				}
		}
		return true;
	}
}
