/*
 * Builds a TextEditor for shell scripts with a ShellScriptTextArea as its text area. The
 * constructor has to assign `textfield` first, because the token marker is then copied from the
 * text area's document into `syntaxDocument`. After that it limits files to the "sh" suffix,
 * finishes the base setup, points the open, append and save-as actions at the text area and sets a
 * tab size of 4.
 */
package de.brisarel.ui.text;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellScriptEditor extends TextEditor implements UndoableEditListener, DocumentListener
{
	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(ShellScriptEditor.class);
	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");

	public ShellScriptEditor()
	{
		// No block markers and non-editable blocks.
		this(null,null,false);
	}

	public ShellScriptEditor(String blockStartMarker, String blockEndMarker, boolean blocksEditable)
	{
		textfield=new ShellScriptTextArea(blockStartMarker,blockEndMarker,blocksEditable);
		syntaxDocument.setTokenMarker(textfield.getDocument().getTokenMarker());
		syntaxDocument.addDocumentListener(this);
		setDocument(syntaxDocument);

		setAllowedSuffixes(new String[]{"sh"});
		finishInitialization();
		getOpenAction().setParent(textfield);
		getAppendAction().setParent(textfield);
		getSaveAsAction().setParent(textfield);
		textfield.getDocument().getDocumentProperties().put("tabSize",4);
	}

}
