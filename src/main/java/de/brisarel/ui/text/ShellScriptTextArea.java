package de.brisarel.ui.text;

import de.brisarel.documents.ShellScriptSyntaxDocument;

/**
 * Text area that uses a ShellScriptSyntaxDocument in place of the document set up by its
 * superclass.
 */
public class ShellScriptTextArea extends TextAreaWithNonEditableParts
{
	public ShellScriptTextArea()
	{
		setDocument(new ShellScriptSyntaxDocument());
	}

	/**
	 * @param blockStartMarker
	 * @param blockEndMarker
	 * @param blocksEditable
	 */
	public ShellScriptTextArea(String blockStartMarker, String blockEndMarker, boolean blocksEditable)
	{
		super(blockStartMarker, blockEndMarker, blocksEditable);
		// Set after the superclass constructor, so this document replaces whatever the superclass
		// installed.
		setDocument(new ShellScriptSyntaxDocument());
	}
}
