/*
 * Batik Swing SVG canvas that exposes its inherited bridge context and strips marker segments from
 * every tooltip it returns.
 */
package de.brisarel.ui.dynamicsvg;

import java.awt.event.MouseEvent;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.swing.JSVGCanvas;

@SuppressWarnings("serial")
public class Canvas extends JSVGCanvas {

	public BridgeContext getBridgeContext() {
		return bridgeContext;
	}

	@Override
	public String getToolTipText() {
		String rv = super.getToolTipText();
		// A null tooltip means there is none and is returned as is.
		if (rv != null) {
			// strip embedded #...# and ?_..._? markers from the tooltip
			rv = rv.replaceAll("#.*?#", "");
			// Matching is reluctant, so "a #x# b #y# c" loses both pairs, while a lone # stays.
			rv = rv.replaceAll("\\?_.*?_\\?", "");
		}
		return rv;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		String rv = super.getToolTipText(event);
		if (rv != null) {
			// strip embedded #...# and ?_..._? markers from the tooltip
			rv = rv.replaceAll("#.*?#", "");
			rv = rv.replaceAll("\\?_.*?_\\?", "");
		}
		return rv;
	}

}
