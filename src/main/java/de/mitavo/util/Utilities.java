package de.mitavo.util;

import de.brisarel.ui.dialog.AbstractInfoDialog;
import de.brisarel.ui.text.TextSelection;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

public class Utilities
{
	private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());

	/**
	 * Finds term in text. Forward gives the first match starting at or after from (a negative
	 * from searches from the start), backward the last match starting at or before from. The
	 * result has offset -1 when there is no match; a term that is no valid regular expression
	 * matches nowhere.
	 */
	public static TextSelection findLocation(String text, String term, int from, boolean caseSensitive, boolean forward, boolean regex)
	{
		Matcher m;
		try
		{
			m = Pattern.compile(regex ? term : Pattern.quote(term), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
		}
		catch (PatternSyntaxException exp)
		{
			return new TextSelection(null, -1, 0);
		}
		if (forward)
		{
			if (from <= text.length() && m.find(Math.max(from, 0)))
				return new TextSelection(m.group(), m.start(), m.end() - m.start());
		}
		else
		{
			m.useAnchoringBounds(false).useTransparentBounds(true);
			for (int i = Math.min(from, text.length()); i >= 0; i--)
				if (m.region(i, text.length()).lookingAt())
					return new TextSelection(m.group(), m.start(), m.end() - m.start());
		}
		return new TextSelection(null, -1, 0);
	}

	/**
	 * Logs the throwable under the source's class (or the exception catcher) and shows its message
	 * in an error dialog above parent.
	 */
	public static void handleException(Object source, final Component parent, final Throwable exp)
	{
		Class<?> c = source instanceof Class ? (Class<?>) source : source != null ? source.getClass() : null;
		(c != null ? LoggerFactory.getLogger(c) : LoggerFactory.getLogger("ExceptionCatcher")).error(String.valueOf(exp), exp);
		Runnable tell = () -> AbstractInfoDialog.showInformation(parent, i18n.getString("Utilities.handleException.title"), String.valueOf(exp), JOptionPane.ERROR_MESSAGE);
		if (SwingUtilities.isEventDispatchThread())
			tell.run();
		else SwingUtilities.invokeLater(tell);
	}
}
