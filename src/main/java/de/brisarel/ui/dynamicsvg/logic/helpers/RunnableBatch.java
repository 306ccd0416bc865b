package de.brisarel.ui.dynamicsvg.logic.helpers;

import java.util.LinkedList;
import java.util.List;

/**
 * Runnable that runs the runnables added to it, in order.
 */
public class RunnableBatch implements Runnable {
	private List<Runnable> runnables = new LinkedList<Runnable>();
	public synchronized void add(Runnable r) {
		runnables.add(r);
	}
	public synchronized void run() {
		for (Runnable r : runnables) {
			r.run();
		}
	}
}
