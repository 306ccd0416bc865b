package de.brisarel.util.threads;

import java.util.LinkedList;

/**
 * A cubby hole whose put never blocks: objects queue up until they are taken in order.
 */
public class SimpleNonBlockingCubbyHole<T> extends CubbyHole<T>
{
	protected final LinkedList<T> queue = new LinkedList<T>();

	public synchronized T get() throws InterruptedException
	{
		while (queue.isEmpty())
			wait();
		return queue.removeFirst();
	}

	public synchronized void put(T value)
	{
		queue.addLast(value);
		notifyAll();
	}
}
