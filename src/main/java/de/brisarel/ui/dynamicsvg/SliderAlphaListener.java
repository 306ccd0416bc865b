/*
 * Forwards each slider change to DynamicSVGBase.alphaSetElement, using the slider's component name
 * as the element key and its raw integer value.
 */
package de.brisarel.ui.dynamicsvg;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderAlphaListener implements ChangeListener {

	private DynamicSVGBase dsvg;
	public SliderAlphaListener(DynamicSVGBase dsvg) {
		this.dsvg = dsvg;
		
	}
	public void stateChanged(ChangeEvent e) {
		JSlider sli = (JSlider) e.getSource();
		dsvg.alphaSetElement(sli.getName(), sli.getValue());
	}
}
