package de.brisarel.util.pattern.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Puts a Resetable back into its default state.
 */
public class ResetAction extends AbstractAction
{
	/**
	 * Something that can return to its default state.
	 */
	public interface Resetable
	{
		void reset();
	}

	private final Resetable resetable;

	public ResetAction(String name, Resetable resetable)
	{
		super(name);
		this.resetable = resetable;
	}

	public void actionPerformed(ActionEvent e)
	{
		resetable.reset();
	}
}
