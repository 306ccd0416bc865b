package de.brisarel.util.threads;

/**
 * A Runnable whose run() ends soon after stop() is called.
 */
public interface Stoppable extends Runnable
{
	void stop();
}
