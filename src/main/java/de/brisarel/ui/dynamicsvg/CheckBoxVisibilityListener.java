/*
 * Forwards each checkbox click to DynamicSVGBase.booleanSetElement, using the checkbox's component
 * name as the element key and its selected state as the value.
 */
package de.brisarel.ui.dynamicsvg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
	private DynamicSVGBase dsvg;
	
	public CheckBoxVisibilityListener(DynamicSVGBase dsvg) {
		this.dsvg = dsvg;		
	}

	public void actionPerformed(ActionEvent e) {
		JCheckBox  cb = (JCheckBox )e.getSource();
		dsvg.booleanSetElement(cb.getName(), cb.isSelected());
	}
}
