package de.brisarel.ui.dialog;

/*
 * This interface is necessary for our dialog to work
 * properly. Every component of our dialog has
 * to implement this interface but it is free
 * to do with the callbacks whatever is desired.
 */

public interface GenericDialogCallbacks {
	/**
	 * Called for the OK button. What happens is up to the panel.
	 */
	public void genericdialogokbuttoncallback();
	/**
	 * Called for the cancel button and when the window closes.
	 */
	public void genericdialogcancelbuttoncallback();
}
