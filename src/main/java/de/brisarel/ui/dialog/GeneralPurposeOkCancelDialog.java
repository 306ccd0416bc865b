/*
 * Hosts an arbitrary component in an OK/cancel dialog and reports the choice as
 * JOptionPane.OK_OPTION or CANCEL_OPTION. showDialog puts the component in the panel, registers
 * readyListener so a "ready" property change from the component acts as OK, and opens the dialog.
 * proceed and cancel set result, and close detaches the listener from the panel's components. For
 * a non-modal show a ModuloThread is started that waits on a cubby hole, and close puts the dialog
 * into it so that thread's run() can finish when the dialog closes.
 */
package de.brisarel.ui.dialog;

import de.brisarel.util.threads.CubbyHole;
import de.brisarel.util.threads.SimpleNonBlockingCubbyHole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class GeneralPurposeOkCancelDialog extends AbstractOkCancelDialog {
	public static GeneralPurposeOkCancelDialog create(Component component, String title) {
		Parent parent = new Parent(component);
		GeneralPurposeOkCancelDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeOkCancelDialog(parent.getDialog(), title);
		else
			rv = new GeneralPurposeOkCancelDialog(parent.getFrame(), title);
		return rv;
	}
	public static GeneralPurposeOkCancelDialog create(Component component, String title, boolean modal) {
		Parent parent = new Parent(component);
		GeneralPurposeOkCancelDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeOkCancelDialog(parent.getDialog(), title, modal);
		else
			rv = new GeneralPurposeOkCancelDialog(parent.getFrame(), title, modal);
		return rv;
	}
	public static GeneralPurposeOkCancelDialog create(Component component, Component header, String title) {
		Parent parent = new Parent(component);
		GeneralPurposeOkCancelDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeOkCancelDialog(parent.getDialog(), header, title);
		else
			rv = new GeneralPurposeOkCancelDialog(parent.getFrame(), header, title);
		return rv;
	}
	public static GeneralPurposeOkCancelDialog create(Component component, Component header, String title, boolean modal) {
		Parent parent = new Parent(component);
		GeneralPurposeOkCancelDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeOkCancelDialog(parent.getDialog(), header, title, modal);
		else
			rv = new GeneralPurposeOkCancelDialog(parent.getFrame(), header, title, modal);
		return rv;
	}

	/**
	 * JOptionPane option code that showDialog returns.
	 */
	private int result;
	/**
	 * Set only for non-modal shows; close releases the thread and clears this field.
	 */
	private ModuloThread moduloThread;
	// The one "ready" listener; showDialog puts it on the shown component and close() takes it off.
	private final PropertyChangeListener readyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			proceed();
		}
	};

	public GeneralPurposeOkCancelDialog(Frame parent, String title) {
		super(parent, title);
	}
	public GeneralPurposeOkCancelDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
	}
	public GeneralPurposeOkCancelDialog(Frame parent, Component header, String title) {
		super(parent, header, title);
	}
	public GeneralPurposeOkCancelDialog(Frame parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);
	}

	public GeneralPurposeOkCancelDialog(Dialog parent, String title) {
		super(parent, null, title);
	}
	public GeneralPurposeOkCancelDialog(Dialog parent, String title, boolean modal) {
		super(parent, null, title, modal);
	}
	public GeneralPurposeOkCancelDialog(Dialog parent, Component header, String title) {
		super(parent, header, title, true);
	}
	public GeneralPurposeOkCancelDialog(Dialog parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);
	}

	/**
	 * @return JOptionPane.OK_OPTION (0) if confirmed, JOptionPane.CANCEL_OPTION (2) if cancelled
	 */
	public int showDialog(Component component) {
		// A non-modal show gets a fresh ModuloThread, which starts in its own constructor.
		if (! isModal())
			moduloThread = new ModuloThread();

		// CANCEL_OPTION is the default, so every way out except proceed() reports cancelled.
		result = JOptionPane.CANCEL_OPTION;

		toplevelpanel.removeAll();

		toplevelpanel.add(component);

		if (iconLabel != null) {
			toplevelpanel.add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
		}

		// Any change of the component's "ready" property, whatever its value, calls proceed and
		// closes the dialog as confirmed.
		component.addPropertyChangeListener("ready", readyListener);

		pack();

		setLocationRelativeTo(getParent());

		open();

		component.requestFocusInWindow();

		// Holds CANCEL_OPTION unless proceed ran before open() returned.
		return result;
	}

	public void setOkEnabled(boolean cond) {
		setOkActionEnabled(cond);
	}

	public void setCancelEnabled(boolean cond) {
		setCancelActionEnabled(cond);
	}

	public void doProceed() {
		proceed();
	}
	public void doCancel() {
		cancel();
	}

	protected void proceed() {
		result = JOptionPane.OK_OPTION;
		close();
	}

	protected void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		super.cancel();
	}

	/**
	 * The listener is removed from every component in the panel, which covers the one showDialog
	 * registered it on. After the superclass close, a waiting thread is handed this dialog so its
	 * run() can finish, and the field is cleared so a second close does not put again.
	 */
	protected void close() {
		for (Component c : toplevelpanel.getComponents())
			c.removePropertyChangeListener("ready", readyListener);
		super.close();
		if (moduloThread != null) {
			moduloThread.getCubbyHole().put(this);
			moduloThread = null;
		}
	}

	/**
	 * Null for modal shows and after close.
	 */
	public Thread getModuloThread() {
		return moduloThread;
	}

	/**
	 * Starts itself in its constructor. close() is the only place that puts into cubbyHole, so run() ends
	 * once the dialog closes.
	 */
	class ModuloThread extends Thread {
		/**
		 * run() waits in get() until close puts the dialog here.
		 */
		private CubbyHole cubbyHole = new SimpleNonBlockingCubbyHole();

		public ModuloThread() {
			start();
		}

		public CubbyHole getCubbyHole() {
			return cubbyHole;
		}

		public void run() {
			try {
				cubbyHole.get();
			} catch (InterruptedException ex) {
				// An interrupt while waiting is logged at SEVERE and ends the thread without any
				// put.
				Logger.getLogger(GeneralPurposeOkCancelDialog.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
}
