/*
 * Single-selection variant of the choose dialog. Each showDialog prepares the dialog, which
 * disables Ok, loads the data, optionally preselects an entry, opens the modal dialog and returns
 * getSelectedIndex once it has closed.
 */
package de.brisarel.ui.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public abstract class AbstractOneFromManyDialog extends AbstractChooseFromManyDialog
{
	//
	// constructors
	//
	
	public AbstractOneFromManyDialog (Frame parent, String title)
	{
		super (parent, title);
	}

	public AbstractOneFromManyDialog (Dialog parent, String title)
	{
		super (parent, title);
	}

	
    //
    // other methods
    //
    
	public int showDialog (Vector data)
	{
		prepareShowDialog ();
		setData (data);
		open ();
		// Read after the modal dialog has closed, including after Cancel; callers use isCancelled
		// to tell the cases apart.
		return getSelectedIndex ();
	}

	public int showDialog (Object[] data)
	{
		prepareShowDialog ();
		setData (data);
		open ();
		return getSelectedIndex ();
	}

	public int showDialog (Vector data, int selectedIndex)
	{
		prepareShowDialog ();
		setData (data);
		// Set after setData so the index refers to the new entries, and before open because open
		// blocks until the dialog closes.
		setSelectedIndex (selectedIndex);
		open ();
		return getSelectedIndex ();
	}

	public int showDialog (Object[] data, int selectedIndex)
	{
		prepareShowDialog ();
		setData (data);
		setSelectedIndex (selectedIndex);
		open ();
		return getSelectedIndex ();
	}

	public abstract int getSelectedIndex ();
	protected abstract void setSelectedIndex (int index);
	public abstract Object getSelectedItem ();
}
