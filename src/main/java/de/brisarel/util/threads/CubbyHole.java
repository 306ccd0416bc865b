package de.brisarel.util.threads;

/**
 * Hands one object from a producer thread to a consumer thread: put waits while the hole is full,
 * get waits while it is empty.
 */
public class CubbyHole<T>
{
	protected T content;
	protected boolean available;

	public synchronized T get() throws InterruptedException
	{
		while (!available)
			wait();
		available = false;
		T rv = content;
		content = null;
		notifyAll();
		return rv;
	}

	public synchronized void put(T value)
	{
		try
		{
			while (available)
				wait();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return;
		}
		content = value;
		available = true;
		notifyAll();
	}
}
