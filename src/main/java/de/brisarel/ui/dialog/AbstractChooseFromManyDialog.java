/*
 * Base for dialogs that let the user pick from a list that subclasses fill through setData.
 * prepareShowDialog disables Ok, so a subclass has to enable it before the choice can be
 * confirmed. Ok only closes the dialog, and the caller reads the selection afterwards.
 */
package de.brisarel.ui.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public abstract class AbstractChooseFromManyDialog extends AbstractOkCancelDialog
{
   
	//
    // constructors
    //

    public AbstractChooseFromManyDialog (Frame parent, String title)
    {
        super (parent, title);
    }


    public AbstractChooseFromManyDialog (Dialog parent, String title)
    {
    	super (parent, title);
    }
    
    //
    // other methods
    //
    
    protected void prepareShowDialog ()
    {
    	// disable Ok action
    	setOkActionEnabled (false);
    }
    
    protected void proceed ()
    {
        // do nothing close only
        close ();
    }

    
    /**
     * Called with the entries to offer before the dialog opens.
     */
    protected abstract void setData (Vector data);

    
    protected abstract void setData (Object[] data);
    
}
