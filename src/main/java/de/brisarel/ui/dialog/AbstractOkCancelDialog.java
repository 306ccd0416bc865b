/*
 * Base for dialogs with Ok and Cancel buttons whose outcome the caller reads after the dialog
 * closes. Ok runs the subclass's proceed, while Cancel and the window close box both run cancel,
 * which marks the dialog cancelled and closes it. The cancelled flag is cleared only when the
 * dialog goes from hidden to shown, so it describes the last showing until the next one.
 * Constructors without a modal argument pass true.
 */
package de.brisarel.ui.dialog;

import de.brisarel.util.ResourceLoader;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.WindowConstants;

public abstract class AbstractOkCancelDialog extends AbstractDialog implements WindowListener
{
    //
    // members
    //

	// a contextual action for ok
    private Action okAction;
    
    // a contextual action for cancel
    private Action cancelAction;

    /**
     * True once cancel has run during the current showing; setVisible clears it on the next
     * hidden-to-shown change, so a reused dialog starts uncancelled.
     */
    private boolean cancelled;

    private JButton okbtn;
    private JButton cancelbtn;
    
    //
    // constructor
    //

    public AbstractOkCancelDialog (Frame parent, String title)
    {
        this (parent, null, title);
    }


    public AbstractOkCancelDialog (Frame parent, String title, boolean modal)
    {
        this (parent, null, title, modal);
    }

    
    public AbstractOkCancelDialog (Frame parent, Component header, String title)
    {
        this (parent, header, title, true);
    }
    
    
    public AbstractOkCancelDialog (Frame parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        
        // The actions must exist before the buttons are built, since each button takes its text,
        // icon, tooltip and enabled state from its action.
        createActions ();

        okbtn = new JButton (okAction);
        cancelbtn = new JButton (cancelAction);

        // add them to the bottom panel
        bottompanel.add (okbtn);
        bottompanel.add (cancelbtn);
        
        // set the default close behavior
		pack ();
        // With DO_NOTHING_ON_CLOSE the close box does not hide the window itself; windowClosing
        // turns it into cancel, so closing that way reports cancelled.
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener (this);
    }
    
    
    public AbstractOkCancelDialog (Dialog parent, String title)
    {
        this (parent, null, title);
    }


    public AbstractOkCancelDialog (Dialog parent, String title, boolean modal)
    {
        this (parent, null, title, modal);
    }

    
    public AbstractOkCancelDialog (Dialog parent, Component header, String title)
    {
        this (parent, header, title, true);
    }
    
    
    public AbstractOkCancelDialog (Dialog parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        
        createActions ();
        
        okbtn = new JButton (okAction);
        cancelbtn = new JButton (cancelAction);
        
        // add them to the bottom panel
        bottompanel.add (okbtn);
        bottompanel.add (cancelbtn);
        
        // set the default close behavior
		pack ();
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener (this);
    }

    
    //
    // query methods
    //
   
    public boolean isCancelled ()
    {
        // Read after the dialog has closed: true when it ended through Cancel or the close box,
        // false when it ended through Ok.
        return cancelled;
    }
    
    //
    // private methods
    //
    
    private void createActions ()
    {
		// create the ok action
        okAction = new AbstractAction (i18n.getString("AbstractOkCancelDialog.okAction.name"),
        							   ResourceLoader.getIcon ("de/brisarel/ressources/gfx/common/Proceed16.gif"))
        {
            public void actionPerformed (ActionEvent evt)
            {
                proceed ();
            }
        };
        okAction.putValue (Action.SHORT_DESCRIPTION, i18n.getString("AbstractOkCancelDialog.okAction.tooltip"));

		// create the cancel action
        cancelAction = new AbstractAction (i18n.getString("AbstractOkCancelDialog.cancelAction.name"),
        								   ResourceLoader.getIcon ("de/brisarel/ressources/gfx/common/Cancel16.gif"))
        {
            public void actionPerformed (ActionEvent evt)
            {
                cancel ();
            }
        };
        cancelAction.putValue (Action.SHORT_DESCRIPTION, i18n.getString("AbstractOkCancelDialog.cancelAction.tooltip"));
    }
    
    
    //
    // abstract methods
    //
    
    abstract protected void proceed ();
    

    //
    // other methods
    //
    
    public void setVisible (boolean cond)
    {
        // The flag is cleared before super.setVisible because for a modal dialog that call blocks
        // while the user works, and any cancel happens inside it; clearing afterwards would erase
        // that cancel. Showing an already visible dialog leaves the flag as it is.
        if (!isVisible() && cond)
        {
            cancelled = false;
        }
        super.setVisible (cond);
    }
    
    /**
     * Subclasses may override this; the override in DefinePasswordDialog neither sets the flag nor
     * calls close.
     */
    protected void cancel ()
    {
        cancelled = true;
        close ();
    }
    
    
    protected void setOkActionEnabled (boolean cond)
    {
        okAction.setEnabled (cond);
    }
    
    
    protected boolean isOkActionEnabled ()
    {
        return okAction.isEnabled ();
    }
    
    
    protected void setCancelActionEnabled (boolean cond)
    {
        cancelAction.setEnabled (cond);
    }


    public void putOkActionValue (String key, Object value)
    {
    	okAction.putValue (key, value);
    }

    
    public void putCancelActionValue (String key, Object value)
    {
    	cancelAction.putValue (key, value);
    }

    
	public void windowActivated (WindowEvent windowEvent)
	{
	}

	public void windowOpened (WindowEvent windowEvent)
	{
	}

	public void windowIconified (WindowEvent windowEvent)
	{
	}

	/**
	 * Makes the close box behave exactly like the Cancel button.
	 */
	public void windowClosing (WindowEvent windowEvent)
	{
		cancel ();
	}

	public void windowDeiconified (WindowEvent windowEvent)
	{
	}

	public void windowDeactivated (WindowEvent windowEvent)
	{
	}

	public void windowClosed (WindowEvent windowEvent)
	{
	}
	
	/**
	 * Sets the Ok button as the root pane's default button, so Enter presses it, and asks for
	 * focus on it.
	 */
	public void defineOkActionAsDefault ()
	{
		okbtn.requestFocusInWindow ();
		getRootPane().setDefaultButton (okbtn);
	}
	
	public void defineCancelActionAsDefault ()
	{
		cancelbtn.requestFocusInWindow ();
		getRootPane().setDefaultButton (cancelbtn);
	}
}
