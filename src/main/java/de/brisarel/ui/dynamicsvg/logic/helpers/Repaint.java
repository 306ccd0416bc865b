package de.brisarel.ui.dynamicsvg.logic.helpers;

/**
 * Runnable that changes nothing: run where the view repaints after each change, it repaints the
 * view. A full repaint also lays the view out again, for a changed document size.
 */
public class Repaint implements Runnable {
	private boolean _full;
	public Repaint() {
		this(false);
	}
	public Repaint(boolean full) {
		this._full = full;
	}
	public boolean isFull() {
		return _full;
	}
	public void run() {
	}
}
