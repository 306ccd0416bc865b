package de.brisarel.ui.components;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing the time elapsed since it was created, as h:mm:ss, updated every second while shown.
 */
public class ElapsedLabel extends JLabel
{
	private final long start = System.currentTimeMillis();
	private final Timer timer = new Timer(1000, e -> update());

	public ElapsedLabel()
	{
		update();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	private void update()
	{
		long s = (System.currentTimeMillis() - start) / 1000;
		setText(String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60));
	}
}
