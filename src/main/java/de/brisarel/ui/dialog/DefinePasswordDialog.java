/*
 * Asks the user for a new password typed twice and returns it only when both entries match.
 * showDialog clears the result, shows the modal dialog and returns the result once it is hidden.
 * proceed stores the password only on a match and otherwise shows an error and keeps the dialog
 * open, while cancel leaves the result null. Both hide the dialog with setVisible(false) instead
 * of close, so it is not disposed.
 */
package de.brisarel.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefinePasswordDialog extends AbstractOkCancelDialog
{
    private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(DefinePasswordDialog.class);

	private JPanel leftpanel = new JPanel(new GridLayout(0,1));
    private JPanel rightpanel = new JPanel(new GridLayout(0,1));

	private JPasswordField passwordfield  = new JPasswordField (10);
	private JPasswordField repeatpasswordfield = new JPasswordField (10);

	private String result = null;

	/**
	 * Takes the Dialog constructor when Parent yields a dialog and the Frame constructor
	 * otherwise.
	 */
	public static DefinePasswordDialog create(Component component)
    {
		Parent parent = new Parent(component);
		DefinePasswordDialog rv = null;
		if (parent.getDialog() != null)
    	{
    		rv = new DefinePasswordDialog (parent.getDialog());
    	}
    	else
    	{
    		rv = new DefinePasswordDialog (parent.getFrame());
    	}
		return rv;
	}

	public DefinePasswordDialog (Frame parent)
	{
		super (parent, i18n.getString("DefinePasswordDialog.title"));
		init (parent);
	}

	public DefinePasswordDialog (Dialog parent)
	{
		super (parent, i18n.getString("DefinePasswordDialog.title"));
		init (parent);
	}
    
    /**
     * Labels go in a one-column grid on the left and the fields in a matching grid in the centre,
     * so each label lines up with its field.
     */
    private void init (Window window)
	{
		// the label panel
		leftpanel.add (new JLabel (i18n.getString("DefinePasswordDialog.pw")));
		leftpanel.add (new JLabel (i18n.getString("DefinePasswordDialog.pw2")));

		// the pw panel
		rightpanel.add (passwordfield);
		rightpanel.add (repeatpasswordfield);

		toplevelpanel.add (leftpanel, BorderLayout.WEST);
		toplevelpanel.add (rightpanel);
		leftpanel.setBorder (BorderFactory.createEtchedBorder ());
		rightpanel.setBorder (BorderFactory.createEtchedBorder ());
		pack ();
    	// Centred again once packed, because the superclass constructors centred the empty
    	// dialog.
    	setLocationRelativeTo (window);

	}

	public String showDialog ()
	{
		result = null;
		// Blocks until proceed or cancel hides the modal dialog; result is null unless the entries
		// matched.
		setVisible (true);
		return result;
	}


    /**
     * Replaces the superclass cancel, so the cancelled flag is not set; a null result is what
     * marks a cancel, also for the close box, which routes here.
     */
    protected void cancel ()
	{
		result = null;
		setVisible (false);
	}


	protected void proceed ()
	{
		String password1 = new String (passwordfield.getPassword ());
		String password2 = new String (repeatpasswordfield.getPassword ());

		// On a mismatch an error box appears over this dialog, the dialog stays open and result
		// keeps the null that showDialog set.
		if (!password1.equals (password2))
		{
			// error
			JOptionPane.showMessageDialog (this, i18n.getString("DefinePasswordDialog.errormsg"));
		}
		else
		{
			result = new String (passwordfield.getPassword ());
			setVisible (false);
		}
	}

	/**
	 * Runs the dialog with no owner window, logs only whether a password was entered, not its
	 * value, and then exits the JVM.
	 */
	public static void main (String [] args)
	{
		DefinePasswordDialog dialog = new DefinePasswordDialog ((JFrame)null);
		String password = dialog.showDialog ();
        CLASS_LOGGER.trace("password defined: {}", password != null);
		System.exit(0);
	}
}
