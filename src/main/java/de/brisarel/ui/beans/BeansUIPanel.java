package de.brisarel.ui.beans;

import de.brisarel.ui.components.FormPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The form of a bean: one labelled customizer widget per property, as built by
 * {@link de.brisarel.util.beans.InterfaceFactory#fetchInterfaceForBean(Object, String)}.
 */
public class BeansUIPanel extends FormPanel {

	private final List<BeanCustomizerWidget> widgets = new ArrayList<BeanCustomizerWidget>();
	private boolean validating;

	public void addRow(String key, String labeltext, JComponent component) {
		super.addRow(key, labeltext, component);
		if (component instanceof BeanCustomizerWidget)
			widgets.add((BeanCustomizerWidget) component);
	}

	/**
	 * Called by a widget after its property changed: a setter may change other properties too, so
	 * every widget reads the bean again. Widgets that validate while reading do not start another
	 * round.
	 */
	public void validateBean(Map context) {
		if (validating)
			return;
		validating = true;
		try {
			for (BeanCustomizerWidget w : widgets)
				w.updateVisuals();
		} finally {
			validating = false;
		}
	}
}
