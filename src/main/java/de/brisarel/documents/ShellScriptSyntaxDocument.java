package de.brisarel.documents;

import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.tokenmarker.ShellScriptTokenMarker;

/**
 * A syntax document that colours bash scripts.
 */
public class ShellScriptSyntaxDocument extends SyntaxDocument
{
	public ShellScriptSyntaxDocument()
	{
		setTokenMarker(new ShellScriptTokenMarker());
	}
}
