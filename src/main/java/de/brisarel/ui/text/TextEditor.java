package de.brisarel.ui.text;

import de.brisarel.util.ResourceLoader;
import de.brisarel.util.pattern.command.ChooseFileAction;
import de.brisarel.util.pattern.command.FileProcessor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

/**
 * A panel around a JEditTextArea with actions to open a file, append one at the end and save the
 * text as a file. A subclass sets textfield and its document, then calls finishInitialization.
 */
public class TextEditor extends JPanel implements UndoableEditListener, DocumentListener
{
	private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());

	protected JEditTextArea textfield;
	protected SyntaxDocument syntaxDocument = new SyntaxDocument();

	private String[] allowedSuffixes;
	private ChooseFileAction openAction;
	private ChooseFileAction appendAction;
	private ChooseFileAction saveAsAction;

	public TextEditor()
	{
		super(new BorderLayout());
	}

	public void setDocument(SyntaxDocument document)
	{
		syntaxDocument = document;
		textfield.setDocument(document);
	}

	/**
	 * The file name suffixes (without dot) the file actions offer; the first one is added to a
	 * saved name that has none of them.
	 */
	public void setAllowedSuffixes(String[] allowedSuffixes)
	{
		this.allowedSuffixes = allowedSuffixes;
	}

	/**
	 * Puts the text area into the panel and creates the file actions.
	 */
	public void finishInitialization()
	{
		add(textfield);
		openAction = createAction("openAction", "Open24", false, new FileProcessor()
		{
			public boolean process(File[] files)
			{
				String text = read(files[0]);
				if (text != null)
				{
					textfield.setText(text);
					textfield.setCaretPosition(0);
				}
				return text != null;
			}
		});
		appendAction = createAction("appendAction", "Import24", false, new FileProcessor()
		{
			public boolean process(File[] files)
			{
				String text = read(files[0]);
				if (text != null)
				{
					textfield.setCaretPosition(textfield.getDocumentLength());
					textfield.setSelectedText(text);
				}
				return text != null;
			}
		});
		saveAsAction = createAction("saveAsAction", "SaveAs24", true, new FileProcessor()
		{
			public boolean process(File[] files)
			{
				try
				{
					Files.writeString(files[0].toPath(), getText());
					return true;
				}
				catch (IOException exp)
				{
					de.mitavo.util.Utilities.handleException(TextEditor.this, textfield, exp);
					return false;
				}
			}
		});
	}

	private ChooseFileAction createAction(String key, String icon, boolean save, FileProcessor processor)
	{
		ChooseFileAction rv = new ChooseFileAction(processor, i18n.getString("TextEditor." + key + ".text"), ResourceLoader.getIcon("toolbarButtonGraphics/general/" + icon + ".gif"));
		rv.putValue(Action.SHORT_DESCRIPTION, i18n.getString("TextEditor." + key + ".tooltip"));
		rv.setAllowedSuffixes(allowedSuffixes);
		rv.setSaveDialog(save);
		if (save && allowedSuffixes != null && allowedSuffixes.length > 0)
			rv.setDefaultFileEnding("." + allowedSuffixes[0]);
		return rv;
	}

	private String read(File file)
	{
		try
		{
			return Files.readString(file.toPath());
		}
		catch (IOException exp)
		{
			de.mitavo.util.Utilities.handleException(this, textfield, exp);
			return null;
		}
	}

	public ChooseFileAction getOpenAction()
	{
		return openAction;
	}

	public ChooseFileAction getAppendAction()
	{
		return appendAction;
	}

	public ChooseFileAction getSaveAsAction()
	{
		return saveAsAction;
	}

	public JEditTextArea getTextField()
	{
		return textfield;
	}

	public String getText()
	{
		return textfield.getText();
	}

	public boolean isEditable()
	{
		return textfield.isEditable();
	}

	// Hooks for subclasses that register themselves with the document; the editor itself needs
	// no notice of edits.
	public void undoableEditHappened(UndoableEditEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
	}

	public void removeUpdate(DocumentEvent e)
	{
	}

	public void changedUpdate(DocumentEvent e)
	{
	}
}
