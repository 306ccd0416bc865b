/*
 * Forwards each slider change to DynamicSVGBase.textSetElement, keyed by the slider's component
 * name, passing the integer value unchanged.
 */
package de.brisarel.ui.dynamicsvg;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderTextListener implements ChangeListener {

	private DynamicSVGBase dsvg;
	
	public SliderTextListener(DynamicSVGBase dsvg) {
		this.dsvg = dsvg;
		
	}

	public void stateChanged(ChangeEvent e) {
		JSlider sli = (JSlider) e.getSource();
		dsvg.textSetElement(sli.getName(), sli.getValue());
	}
}
