package de.brisarel.ui.dynamicsvg.logic.helpers;

import org.w3c.dom.Node;

/**
 * Runnable that appends a child to a parent node.
 */
public class AppendChild implements Runnable {
	private Node _parent;
	private Node _child;
	public AppendChild(Node parent, Node child) {
		this._parent = parent;
		this._child = child;
	}
	public void run() {
		_parent.appendChild(_child);
	}
}
