package de.brisarel.util.threads;

/**
 * A non-blocking cubby hole that holds at most maxSize objects: a put into a full hole is dropped,
 * so a caller on the Swing thread is never held up.
 */
public class BufferingCubbyHoleWithMaxSize<T> extends SimpleNonBlockingCubbyHole<T>
{
	private final int maxSize;

	public BufferingCubbyHoleWithMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
	}

	public synchronized void put(T value)
	{
		if (queue.size() < maxSize)
			super.put(value);
	}
}
