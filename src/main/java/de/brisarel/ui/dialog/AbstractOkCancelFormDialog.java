/*
 * Ok/Cancel dialog whose content area holds a FormPanel; all row and decoration methods pass
 * straight through to it by key. The panel is created after the superclass constructor has added
 * the buttons, and the dialog is packed again to fit it. Rows added later are not followed by a
 * pack in this class.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.FormPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AbstractOkCancelFormDialog extends AbstractOkCancelDialog
{
	/**
	 * Assigned only in init, which runs in every constructor, so the delegating methods below can
	 * use it after construction.
	 */
	private FormPanel fpanel;
	
	//
	// constructor
	//
	
    public AbstractOkCancelFormDialog (Frame parent, String title)
    {
        this (parent, null, title);
    }


    public AbstractOkCancelFormDialog (Frame parent, String title, boolean modal)
    {
        this (parent, null, title, modal);
    }

    
    public AbstractOkCancelFormDialog (Frame parent, Component header, String title)
    {
        this (parent, header, title, true);
    }
    
    
    public AbstractOkCancelFormDialog (Frame parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        
        // Runs after the Ok and Cancel buttons exist, so the closing pack in init measures the
        // finished layout.
        init ();
    }
    
    
    public AbstractOkCancelFormDialog (Dialog parent, String title)
    {
        this (parent, null, title);
    }


    public AbstractOkCancelFormDialog (Dialog parent, String title, boolean modal)
    {
        this (parent, null, title, modal);
    }

    
    public AbstractOkCancelFormDialog (Dialog parent, Component header, String title)
    {
        this (parent, header, title, true);
    }
    
    
    public AbstractOkCancelFormDialog (Dialog parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        
        init ();
    }

    //
    // methods
    //
    
    public void addRow (String key, String labeltext, JComponent component)
    {
    	fpanel.addRow (key, labeltext, component);
    }
    
    
    public void decorateProperty (String key, Icon icon, String description)
    {
    	fpanel.decorateProperty (key, icon, description);
    }
    
    public void decorateWarningProperty (String key, String description)
    {
    	fpanel.decorateWarningProperty (key, description);
    }
    
    public void decorateErrorProperty (String key, String description)
    {
    	fpanel.decorateErrorProperty (key, description);
    }
    
    public void decorateOkProperty (String key, String description)
    {
    	fpanel.decorateOkProperty (key, description);
    }
    
    public void decorateNothingProperty (String key)
    {
    	fpanel.decorateNothingProperty (key);
    }

	private void init ()
    {
    	fpanel = new FormPanel ();
    	// Added without a constraint, so under the BorderLayout of toplevelpanel the form takes
    	// the centre.
    	toplevelpanel.add (fpanel);
		pack ();
    }
}
