/*
 * Frames a caller-supplied JPanel with cancel and OK buttons, and the two talk in both directions.
 * Button presses and window closing call the panel's GenericDialogCallbacks methods. The panel in
 * turn fires property changes named in GenericDialogProperties to enable OK, close the dialog as
 * declined or acknowledged, set the title, or add a second title line. show installs the panel
 * with OK disabled and returns whether the panel declined.
 */
package de.brisarel.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GenericDialog extends JDialog implements PropertyChangeListener, GenericDialogProperties {
	/**
	 * Reset by each show and set only by the declined property, so show returns true only for a
	 * decline.
	 */
	protected boolean cancelled = false;
	protected JButton cancelbutton = new JButton("Abbruch");
	protected JPanel buttonpanel = new JPanel(new FlowLayout());
	protected JPanel innerpanel = null;
	protected JButton okbutton = new JButton("Weiter");
	protected JLabel willkommenlabel = null;

	public static GenericDialog create(Component component, boolean modal) {
		Parent parent = new Parent(component);
		GenericDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GenericDialog(parent.getDialog(), modal);
		else
			rv = new GenericDialog(parent.getFrame(), modal);
		return rv;
	}

	public GenericDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		
		init();
	}

	public GenericDialog(Frame owner, boolean modal) {
		super(owner, modal);
		
		init();
	}

	/**
	 * With DISPOSE_ON_CLOSE, closing the window disposes it, which fires windowClosed and so the
	 * panel's cancel callback. All three callbacks cast innerpanel, so any panel passed to show
	 * must implement GenericDialogCallbacks.
	 */
	private void init() {
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		arrangeWidgets();

		setCallbacks();

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				((GenericDialogCallbacks) innerpanel).genericdialogcancelbuttoncallback();
			}
		});

		pack();
	}
	
	void arrangeWidgets() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		buttonpanel.add(cancelbutton);
		buttonpanel.add(okbutton);
	}

	void setCallbacks() {
		cancelbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((GenericDialogCallbacks) innerpanel).genericdialogcancelbuttoncallback();
			}
		});
		okbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((GenericDialogCallbacks) innerpanel).genericdialogokbuttoncallback();
			}
		});
	}

	/**
	 * The previous panel is detached and removed so one dialog can host panels in turn. OK is
	 * disabled after pack until the panel sends the OK-state property. cancelled is read after
	 * setVisible(true), which for a modal dialog is once the dialog has been hidden.
	 */
	public boolean show(JPanel panel) {
		this.cancelled = false;
		if (innerpanel != null) {
			innerpanel.removePropertyChangeListener(this);
			getContentPane().remove(innerpanel);
		}
		innerpanel = panel;
		innerpanel.addPropertyChangeListener(this);
		getContentPane().add(innerpanel, BorderLayout.CENTER);
		this.pack();
		okbutton.setEnabled(false);
		super.setVisible(true);
		return cancelled;
	}

	// callback from enclosed panel "innerpanel": ok button state, closing and titles
	public void propertyChange(PropertyChangeEvent e) {
		// Only Boolean and String new values are acted on. Among the Boolean properties, only the
		// OK state uses the value itself; declined and acknowledged hide the dialog whatever the
		// value is.
		if (e.getNewValue() instanceof Boolean) {
			if (e.getPropertyName().equals(okbuttonstatepropertyname)) {
				okbutton.setEnabled(((Boolean) e.getNewValue()).booleanValue());
			} else if (e.getPropertyName().equals(dialogdeclinedpropertyname)) {
				cancelled = true;
				this.setVisible(false);
			} else if (e.getPropertyName().equals(dialogacknowledgedpropertyname)) {
				this.setVisible(false);
			}
		} else if(e.getNewValue() instanceof String) {
			if (e.getPropertyName().equals(titlepropertyname)) {
				setTitle((String) e.getNewValue());
			} else if (e.getPropertyName().equals(title2propertyname)) {
				// Each title2 event adds a new label at NORTH; BorderLayout lays out only the
				// latest one, and no pack follows.
				getContentPane().add(new JLabel((String) e.getNewValue()), BorderLayout.NORTH);
			}
		}
	}
}
