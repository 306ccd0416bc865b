/*
 * When run, replaces a Batik GraphicsNode's transform with the AffineTransform given at
 * construction.
 */
package de.brisarel.ui.dynamicsvg.logic.helpers;

import java.awt.geom.AffineTransform;

import org.apache.batik.gvt.GraphicsNode;

public class Transform implements Runnable {
	private GraphicsNode _n;
	private AffineTransform _t;
	public Transform(GraphicsNode node,	AffineTransform aft) {
		this._n = node;
		this._t = aft;
	}
	public void run() {
		_n.setTransform(_t);
	}
}
