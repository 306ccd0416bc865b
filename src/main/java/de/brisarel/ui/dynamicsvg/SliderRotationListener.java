/*
 * Forwards slider changes to DynamicSVGBase.rotationSetElement, keyed by the slider's component
 * name.
 */
package de.brisarel.ui.dynamicsvg;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderRotationListener implements ChangeListener {
	private DynamicSVGBase dsvg;
	public SliderRotationListener(DynamicSVGBase dsvg) {
		this.dsvg = dsvg;
		
	}
	public void stateChanged(ChangeEvent e) {
		JSlider sli = (JSlider)e.getSource();
		// The slider value counts hundredths of a turn, so 25 gives 2π·25/100 = π/2 radians.
		dsvg.rotationSetElement(sli.getName(), 2 * Math.PI * sli.getValue() / 100.0);
	}
}
