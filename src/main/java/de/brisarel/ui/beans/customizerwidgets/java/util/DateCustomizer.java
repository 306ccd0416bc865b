package de.brisarel.ui.beans.customizerwidgets.java.util;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.datechooser.CalendarDialog;

import java.beans.PropertyDescriptor;

/**
 * Base of the date customizers: a button showing the date opens a calendar dialog, which the
 * subclasses create in {@link #installDialog()} for their date type.
 */
public abstract class DateCustomizer extends DialogBasedCustomizerWidget {

	public DateCustomizer() {
		super();
	}

	public DateCustomizer(PropertyDescriptor descriptor, Object initialBean, Boolean editAllowed, String labeltext) {
		super(descriptor, initialBean, editAllowed, labeltext);
	}

	/** Creates the dialog on first use and returns it. */
	protected abstract CalendarDialog installDialog();

	/**
	 * Hook to give the dialog a judge of selectable days, a highlighter and an emblazer; the plain
	 * date customizers add none.
	 */
	protected void installJudgeHighlighterandEmblazer(CalendarDialog dialog) {
	}
}
