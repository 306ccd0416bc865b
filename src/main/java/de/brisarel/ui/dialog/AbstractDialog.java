package de.brisarel.ui.dialog;

import de.brisarel.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractDialog extends JDialog
{
	// i18n
	protected static final ResourceBundle i18n = ResourceBundle.getBundle ("de.brisarel.ui.i18n", Locale.getDefault());

	/**
	 * One-slot stack of the dialog most recently opened through open(); each dialog keeps the
	 * previous top in previousTopDialog and restores it on close.
	 */
	private static JDialog GLOBALOPEN = null;
	
	public static JDialog getTopMostDialog ()
	{
		return GLOBALOPEN;
	}

	/**
	 * Returns the alternative only while no dialog opened through open() is showing.
	 */
	public static Component getTopMostParentComponent (Component alternative)
	{
		return GLOBALOPEN != null ? GLOBALOPEN : alternative;
	}
	
	// some default dialog icons
    public static final ImageIcon QUESTION_ICON = ResourceLoader.getIcon ("de/brisarel/ressources/gfx/ca/question_48.png");
    public static final ImageIcon ERROR_ICON = ResourceLoader.getIcon ("de/brisarel/ressources/gfx/ca/error_48.png");
    public static final ImageIcon WARNING_ICON = ResourceLoader.getIcon ("de/brisarel/ressources/gfx/ca/warning_48.png");
    public static final ImageIcon INFO_ICON = ResourceLoader.getIcon ("de/brisarel/ressources/gfx/ca/info_48.png");
    public static final ImageIcon PLAIN_ICON = ResourceLoader.getIcon ("de/brisarel/ressources/gfx/ca/plain_48.png");

    /**
     * The value GLOBALOPEN held when this dialog registered, put back by close().
     */
    private JDialog previousTopDialog = null;

	// a flow layout panel containing all buttons
	protected JPanel bottompanel = new JPanel(new FlowLayout());

	// top level panel with the missing part
	protected JPanel toplevelpanel = new JPanel(new BorderLayout());

	// label for a possible icon
	protected JLabel iconLabel;
	
	// component to display on top
	private Component headingComponent;
	
	//
    // constructors
    //

    public AbstractDialog (Frame parent, String title)
    {
        // The delegate constructor centres already; repeating it after this() has no further
        // effect on the packed size.
        this (parent, null /* no component */, title);
        setLocationRelativeTo (parent);
    }


    public AbstractDialog (Frame parent, String title, boolean modal)
    {
        this (parent, null /* no component */, title, modal);
        setLocationRelativeTo (parent);
    }

    
    public AbstractDialog (Dialog parent, String title)
    {
        this (parent, null /* no component */, title);
        setLocationRelativeTo (parent);
    }


    public AbstractDialog (Dialog parent, String title, boolean modal)
    {
        this (parent, null /* no component */, title, modal);
        setLocationRelativeTo (parent);
    }
    
    
    /**
     * Dialogs built without an explicit modal flag are modal, so open() blocks until close().
     */
    public AbstractDialog (Frame parent, Component header, String title)
    {
    	super (parent, title, true);
    	if (header != null)
    	{
        	// The header sits at the content pane's NORTH, outside toplevelpanel, so setHeading
        	// cannot remove it.
        	getContentPane().add (header, BorderLayout.NORTH);
    	}
    	
    	init ();
    	
        setLocationRelativeTo (parent);
    }


    public AbstractDialog (Frame parent, Component header, String title, boolean modal)
    {
    	super (parent, title, modal);
    	if (header != null)
    	{
    		getContentPane().add (header, BorderLayout.NORTH);
    	}
    	
    	init ();

    	setLocationRelativeTo (parent);
    }

    
    public AbstractDialog (Dialog parent, Component header, String title)
    {
    	super (parent, title, true);
    	if (header != null)
    	{
    		getContentPane().add (header, BorderLayout.NORTH);
    	}
    	
    	init ();

    	setLocationRelativeTo (parent);
    }


    public AbstractDialog (Dialog parent, Component header, String title, boolean modal)
    {
        super (parent, title, modal);
        if (header != null)
        {
        	getContentPane().add (header, BorderLayout.NORTH);
        }
        	
       	init ();

        setLocationRelativeTo (parent);
        
    }

    
    //
    // other methods
    //
    
    private void init ()
    {
        // toplevelpanel goes to CENTER because add without a constraint uses the BorderLayout
        // default.
        getContentPane().add (bottompanel, BorderLayout.SOUTH);
        getContentPane().add (toplevelpanel);
        // Packs before subclass constructors add their content, so they must pack again.
        pack ();
    }
    
    /**
     * Replaces any earlier heading inside toplevelpanel; null just removes the current one.
     */
    public void setHeading (Component comp)
    {
    	if (headingComponent != null)
    	{
    		toplevelpanel.remove (headingComponent);
    	}
    	headingComponent = comp;
    	if (headingComponent != null)
    	{
    		toplevelpanel.add (headingComponent, BorderLayout.NORTH);
    	}
    	pack ();
    }
    
    
    protected void registerAsGlobal ()
    {
    	// Saves the previous top so nested dialogs unwind in order, e.g. A opens B, closing B
    	// makes A the top again.
    	previousTopDialog = GLOBALOPEN;
		GLOBALOPEN = this;
    }
    
    private void makeVisible ()
	{
    	// center on the screen if the parent has no width
		if (getParent () != null && getParent().getWidth() == 0)
		{
			Dimension dim = getSize ();
			Rectangle screenSize = getGraphicsConfiguration ().getBounds ();
			setLocation ((int)(screenSize.width - dim.getWidth())/2, (int)(screenSize.height - dim.getHeight())/2);
		}
		// Must run before setVisible, because a modal setVisible blocks until the dialog is
		// closed.
		registerAsGlobal ();
		setVisible (true);
	}

    protected void open ()
    {
    	try
    	{
    		// A failure here is retried once and then swallowed; callers get no signal that the
    		// dialog never showed.
    		makeVisible ();
    	}
    	catch (Throwable t)
    	{
    		try
    		{
    			// retry once
    			makeVisible ();
    		}
    		catch (Throwable e)
    		{
    			// do nothing and give up
    		}
    	}
    }
    
    protected void close ()
    {
    	// Restores the top saved by registerAsGlobal, only while this dialog is the top, so a
    	// dialog shown without open() leaves the registered one in place; if that saved value is
    	// this dialog, the slot is cleared so a closed dialog is never left as the top.
    	if (GLOBALOPEN == this)
    	{
    		GLOBALOPEN = previousTopDialog;
    	}
    	if (GLOBALOPEN == this)
    	{
    		GLOBALOPEN = null;
    	}
    	// Hiding releases a modal open() call; an already hidden dialog is not disposed here.
    	if (isVisible ())
    	{
    		setVisible (false);
    		dispose ();
    	}
    }
    
    public void setIcon (Icon icon)
    {
    	if (icon == null)
    	{
    		if (iconLabel != null)
    		{
    			toplevelpanel.remove (iconLabel);
    			iconLabel = null;
    		}
    	}
    	else
    	{
    		// Border is a third of the icon size but at least 10 pixels each side, so a 48x48 icon
    		// gets 16 horizontally and 16 vertically.
    		int w = Math.max (icon.getIconWidth() / 3, 10);
    		int h = Math.max (icon.getIconHeight() / 3, 10);
    		if (iconLabel == null)
    		{
    			iconLabel = new JLabel ();
    			iconLabel.setHorizontalAlignment (JLabel.CENTER);
    			iconLabel.setVerticalAlignment (JLabel.TOP);
    			iconLabel.setBorder (BorderFactory.createEmptyBorder (h, w, h, w));
    			// The label is created once; later calls only swap the icon.
    			toplevelpanel.add (iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
    		}
    		iconLabel.setIcon (icon);
    	}
    }
}
