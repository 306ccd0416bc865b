/*
 * Multi-selection variant of the choose dialog. Each showDialog prepares the dialog, loads the
 * data, opens it and returns what getSelectedIndices reports.
 */
package de.brisarel.ui.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public abstract class AbstractManyFromManyDialog extends AbstractChooseFromManyDialog
{
	//
	// constructors
	//
	
	public AbstractManyFromManyDialog (Frame parent, String title)
	{
		super (parent, title);
	}

	public AbstractManyFromManyDialog (Dialog parent, String title)
	{
		super (parent, title);
	}

	
    //
    // other methods
    //
    
	public int[] showDialog (Vector data)
	{
		prepareShowDialog ();
		setData (data);
		// The dialog is modal, so open returns only after it has closed; the selection is read
		// even after Cancel, so callers check isCancelled to tell the cases apart.
		open ();
		return getSelectedIndices ();
	}

	public int[] showDialog (Object[] data)
	{
		prepareShowDialog ();
		setData (data);
		open ();
		return getSelectedIndices ();
	}
	
	public abstract int[] getSelectedIndices ();
}
