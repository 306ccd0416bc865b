package de.brisarel.ui.dialog;

/**
 * GenericDialog compares these with equals, so the text, not the instance, must match. State,
 * declined and acknowledged need Boolean values, and titles need String.
 */
public interface GenericDialogProperties {
	// property names for exchange of messages between
	// innerpanel and calling frame
	public static final String okbuttonstatepropertyname = "GENERICDIALOGOKBUTTONSTATE";
	public static final String titlepropertyname = "GENERICDIALOGTITLE";
	public static final String title2propertyname = "GENERICDIALOGTITLE2";
	public static final String dialogdeclinedpropertyname = "GENERICDIALOGDECLINED";
	public static final String dialogacknowledgedpropertyname = "GENERICDIALOGACKNOWLEDGED";
}
