/*
 * Rewrites SVG style attributes to show one element and hide every element in a given group list,
 * or the reverse when the flag is false. Each element's style is parsed into a StyleAttribute, its
 * display and opacity entries are adjusted, and the result is written back. For a g element, its
 * descendants that carry a style attribute are then given the same visibility.
 */
package de.brisarel.ui.dynamicsvg.logic.helpers;

import java.util.List;

import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SetVisible implements Runnable {
	private boolean _visible;
	private Element _el;
	private List<Element> groupMembers;
	public SetVisible(Element el, boolean visible, List<Element> groupMembers) {
		this._visible = visible;		
		this._el = el;
		this.groupMembers = groupMembers;
	}
	
	

	public void run() {
		changeVisibility(_el, _visible);
		// Group members always get the opposite visibility, so showing one element hides the
		// others in its group.
		for (Element groupMember : groupMembers) {
			changeVisibility(groupMember,	!_visible);
		}

	}

	private void changeVisibility(Element el, boolean cond){
		String style = "";
		if (el.hasAttribute("style")) {
			style = el.getAttribute("style");
		}
		StyleAttribute s = new StyleAttribute(style);
		if (cond) {
			// When showing, display is changed only if it is already present; otherwise an opacity
			// below 0.02, such as 0.01, is raised to 1.
			if (s.containsKey("display")) {
				s.put("display", "inline");
			} else {
				if (s.containsKey("opacity")) {
					Double d = Double.parseDouble(s.getProperty("opacity"));
					if (d < 0.02) {
						s.put("opacity", "1");						
					}
				}
			}
		} else {
			// Hiding always sets display:none. An opacity below 0.02 is still reset to 1, so a
			// later show that only sets display to inline leaves the element visible.
			s.put("display", "none");
			if (s.containsKey("opacity")) {
				Double d = Double.parseDouble(s.getProperty("opacity"));
				if (d < 0.02) {
					s.put("opacity", "1");						
				}
			}
		}
		el.setAttribute("style", s.toString());
		
		if (el.getLocalName().equals("g")) {
			changeVisibilityRecursively(el, cond);			
		}

	}

	/**
	 * Walks every element descendant, but only elements with a style attribute are rewritten, to
	 * the visibility of the element being changed.
	 */
	private void changeVisibilityRecursively(final Node n, boolean cond) {
		for (int i = 0; i < n.getChildNodes().getLength(); i++) {
			if (n.getChildNodes().item(i) instanceof Element) {				
				{
					if (((Element) n.getChildNodes().item(i)).hasAttribute("style")) {
						changeVisibility((Element) n.getChildNodes().item(i), cond);
					}

					changeVisibilityRecursively(n.getChildNodes().item(i), cond);

				}
			}

		}
	}

	private void setVisible(CompositeGraphicsNode cgn, boolean cond) {
		List l = cgn.getChildren();
		for (Object object : l) {
			if (object instanceof CompositeGraphicsNode) {
				CompositeGraphicsNode innercgn = (CompositeGraphicsNode) object;
				setVisible(innercgn, cond);
			}
			if (object instanceof GraphicsNode) {
				GraphicsNode tgn = (GraphicsNode) object;
				tgn.setVisible(cond);
			}
		}
	}

}
