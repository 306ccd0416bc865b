/*
 * Adds search-match frames to a jEdit text area's painter as one link in a chain of highlights.
 * init stores the area and the next highlight, and setSearchTerm compiles the term and repaints.
 * paintHighlight frames each non-empty match in the painted line, then hands over to the next
 * highlight, which also answers tooltips.
 */
package de.brisarel.ui.text;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

/**
 * Frames every match of the search term in the lines of the text area it is added to with
 * TextAreaPainter.addCustomHighlight. A null term marks nothing.
 */
public class FindHighlighter implements TextAreaPainter.Highlight
{
	private static final Color COLOR = new Color(255, 140, 0);

	private JEditTextArea textArea;
	private TextAreaPainter.Highlight next;
	private Pattern pattern;

	public void init(JEditTextArea textArea, TextAreaPainter.Highlight next)
	{
		this.textArea = textArea;
		this.next = next;
	}

	public void setSearchTerm(String term, boolean caseSensitive, boolean regex)
	{
		pattern = null;
		if (term != null && term.length() > 0)
			try
			{
				// A plain term is quoted so regex characters match literally; case-insensitive
				// matching also folds Unicode case.
				pattern = Pattern.compile(regex ? term : Pattern.quote(term), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			}
			catch (PatternSyntaxException exp)
			{
				// An invalid regex marks nothing instead of throwing.
				pattern = null;
			}
		if (textArea != null)
			textArea.getPainter().repaint();
	}

	public void paintHighlight(Graphics gfx, int line, int y)
	{
		if (pattern != null && line >= 0 && line < textArea.getLineCount())
		{
			FontMetrics fm = textArea.getPainter().getFontMetrics();
			gfx.setColor(COLOR);
			Matcher m = pattern.matcher(textArea.getLineText(line));
			// Empty matches, e.g. from a regex like x*, are skipped because they have no width to
			// frame.
			while (m.find())
				if (m.end() > m.start())
				{
					int x = textArea._offsetToX(line, m.start());
					gfx.drawRect(x, y + fm.getLeading() + fm.getMaxDescent(), textArea._offsetToX(line, m.end()) - x - 1, fm.getHeight() - 1);
				}
		}
		if (next != null)
			next.paintHighlight(gfx, line, y);
	}

	public String getToolTipText(MouseEvent evt)
	{
		return next != null ? next.getToolTipText(evt) : null;
	}
}
