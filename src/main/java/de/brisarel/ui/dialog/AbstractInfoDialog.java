/*
 * Base for information dialogs with a single Close button in the bottom panel. Each full
 * constructor builds the close action, adds its button, makes the window close box do nothing by
 * itself, and packs again after the button is added. Both the Close button and the close box run
 * proceed, which only calls close, so a subclass that overrides proceed controls both paths. The
 * static showInformation builds an anonymous subclass around a text label and shows it.
 */
package de.brisarel.ui.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class AbstractInfoDialog extends AbstractDialog implements WindowListener
{
    private Action closeAction = null;

    
    //
    // constructors
    //

    public AbstractInfoDialog (Frame parent, String title)
    {
        this (parent, null /* no component */, title);
    }


    public AbstractInfoDialog (Frame parent, String title, boolean modal)
    {
        this (parent, null /* no component */, title, modal);
    }

    
    public AbstractInfoDialog (Dialog parent, String title)
    {
        this (parent, null /* no component */, title);
    }


    public AbstractInfoDialog (Dialog parent, String title, boolean modal)
    {
        this (parent, null /* no component */, title, modal);
    }
    
    
    /**
     * The two-argument constructors end here with modal set by the AbstractDialog constructor, so
     * they always give a modal dialog.
     */
    public AbstractInfoDialog (Dialog parent, Component header, String title)
    {
        super (parent, header, title);
        createActions ();
        bottompanel.add (new JButton (closeAction));
        // With DO_NOTHING_ON_CLOSE the close box does not hide the window; windowClosing below
        // turns it into proceed.
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    	this.addWindowListener (this);
		pack ();
    }


    public AbstractInfoDialog (Dialog parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        createActions ();
        bottompanel.add (new JButton (closeAction));
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    	this.addWindowListener (this);
		pack ();
    }

    
    public AbstractInfoDialog (Frame parent, Component header, String title)
    {
        super (parent, header, title);
        createActions ();
        bottompanel.add (new JButton (closeAction));
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    	this.addWindowListener (this);
		pack ();
    }


    public AbstractInfoDialog (Frame parent, Component header, String title, boolean modal)
    {
        super (parent, header, title, modal);
        createActions ();
        bottompanel.add (new JButton (closeAction));
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    	this.addWindowListener (this);
		pack ();
    }
    
    
    //
    // other methods
    //
    
    private void createActions ()
    {
		// create the close action
        closeAction = new AbstractAction (i18n.getString("AbstractInfoDialog.closeAction.name"),
										  null)
        {
            // Delegates to proceed so subclasses change the close behaviour in one place.
            public void actionPerformed (ActionEvent evt)
            {
                proceed ();
            }
        };
        closeAction.putValue (Action.SHORT_DESCRIPTION, i18n.getString("AbstractInfoDialog.closeAction.tooltip"));
    }
    
    protected void proceed ()
    {
        // do nothing close only
        close ();
    }

    
    /**
     * closeAction is built in every constructor, so this and putCloseActionValue work on any
     * constructed dialog.
     */
    protected void setCloseActionEnabled (boolean cond)
    {
        closeAction.setEnabled (cond);
    }


    /**
     * Lets a caller replace action properties such as the Action.NAME text or the tooltip after
     * construction.
     */
    public void putCloseActionValue (String key, Object value)
    {
    	closeAction.putValue (key, value);
    }

    
    /**
     * Uses INFORMATION_MESSAGE, which imageIconForMessageType maps to INFO_ICON.
     */
    public static void showInformation (Component parent, String title, String content)
	{
    	showInformation (parent, title, content, JOptionPane.INFORMATION_MESSAGE);
	}

    /**
     * Any value outside the five JOptionPane types gives null, and setIcon(null) then shows no
     * icon.
     */
    protected static ImageIcon imageIconForMessageType (int messageType)
    {
        ImageIcon icon = null;
        switch (messageType)
        {
            case JOptionPane.PLAIN_MESSAGE:
                icon = PLAIN_ICON;
                break;
            case JOptionPane.ERROR_MESSAGE:
                icon = ERROR_ICON;
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                icon = INFO_ICON;
                break;
            case JOptionPane.WARNING_MESSAGE:
                icon = WARNING_ICON;
                break;
            case JOptionPane.QUESTION_MESSAGE:
                icon = QUESTION_ICON;
                break;
            default:
                icon = null;
        }
        return icon;
    }
    /**
     * Shows content as a label in a modal info dialog, parented to the current top dialog if there
     * is one, otherwise to the root window of parent when that is a Frame or Dialog.
     */
    public static void showInformation (Component parent, String title, String content, int messageType)
	{
    	Component root = null;
    	// getRoot may return a Dialog, another non-Frame or null when parent is not inside a Frame.
    	root = SwingUtilities.getRoot (parent);

    	JDialog d = null;
    	final JLabel l = new JLabel (content);
    	final ImageIcon ic = AbstractInfoDialog.imageIconForMessageType (messageType);
    	l.setBorder (BorderFactory.createEmptyBorder (10, 20, 10, 20));
    	
    	// An open top dialog wins over the root of parent, so the message is stacked over the
    	// dialog the user is working in.
    	if (AbstractInfoDialog.getTopMostDialog () != null)
    	{
    		d = new AbstractInfoDialog (AbstractInfoDialog.getTopMostDialog (), title)
			{
	    		{
	    			// An anonymous class's initializer runs after the AbstractInfoDialog
	    			// constructor has packed, so the label and icon arrive later and d.pack()
	    			// below is needed to size the dialog around them.
	    			toplevelpanel.add (l);
	    			setIcon (ic);
	    		}
			};
    	}
    	else if (root instanceof Frame)
    	{
			d = new AbstractInfoDialog ((Frame)root, title)
			{
	    		{
	    			toplevelpanel.add (l);
	    			setIcon (ic);
	    		}
			};
    	}
    	else if (root instanceof Dialog)
    	{
			d = new AbstractInfoDialog ((Dialog)root, title)
			{
	    		{
	    			toplevelpanel.add (l);
	    			setIcon (ic);
	    		}
			};
    	}
    	else
    	{
    		// Reached for a null root or a window that is neither Frame nor Dialog; the message
    		// then has no owner window.
    		d = new AbstractInfoDialog ((Frame)null, title)
			{
	    		{
	    			toplevelpanel.add (l);
	    			setIcon (ic);
	    		}
			};
    	}
    	if (d != null)
    	{
    		// Packs again because the label and icon were added after the constructor's last pack.
    		d.pack ();
    		// Shown through setVisible instead of open, so this dialog is not registered as the
    		// top dialog; it is modal, so the call blocks until the user closes it.
    		d.setVisible (true);
    	}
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
	 * Closing the window counts the same as pressing Close.
	 */
	public void windowClosing (WindowEvent windowEvent)
	{
		proceed ();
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
}
