package de.brisarel.ui.dialog;

/**
 * GenericDialog compares these with equals, so the text, not the instance, must match. State,
 * declined and acknowledged need Boolean values, and titles need String.
 */
public interface GenericDialogProperties {
	// property names for exchange of messages between
	// innerpanel and calling frame
	public static final String okbuttonstatepropertyname = new String("GENERICDIALOGOKBUTTONSTATE");
	public static final String titlepropertyname = new String("GENERICDIALOGTITLE");
	public static final String title2propertyname = new String("GENERICDIALOGTITLE2");
	public static final String dialogdeclinedpropertyname = new String("GENERICDIALOGDECLINED");
	public static final String dialogacknowledgedpropertyname = new String("GENERICDIALOGACKNOWLEDGED");
}
