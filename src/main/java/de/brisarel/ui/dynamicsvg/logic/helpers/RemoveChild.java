package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Node;

/**
 * Runnable that removes a child from its parent node.
 */
public class RemoveChild implements Runnable {
	private Node _parent;
	private Node _child;
	public RemoveChild(Node parent, Node child) {
		this._parent = parent;
		this._child = child;
	}
	public void run() {
		_parent.removeChild(_child);
	}
}
