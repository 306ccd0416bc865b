/*
 * Wraps a DirectionPanel in an OK/cancel dialog that reports the chosen direction as an int, with
 * -1 meaning cancelled. showDialog preloads the panel and result before open(), and proceed or
 * cancel then overwrite result, which showDialog returns once open() comes back.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.DirectionPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class DirectionDialog extends AbstractOkCancelDialog {
	private int result = -1;

	private DirectionPanel directionPanel = new DirectionPanel();

	/**
	 * Prefers the owner dialog found by Parent and falls back to its frame.
	 */
	public static DirectionDialog create(Component component, String title) {
		Parent parent = new Parent(component);
		DirectionDialog rv = null;
		if (parent.getDialog() != null)
			rv = new DirectionDialog(parent.getDialog(), title);
		else
			rv = new DirectionDialog(parent.getFrame(), title);
		return rv;
	}

	public DirectionDialog(Frame parent, String title) {
		super(parent,title);

		toplevelpanel.add(directionPanel);

		pack();
	}

	public DirectionDialog(Dialog parent, String title) {
		super(parent, title);

		toplevelpanel.add(directionPanel);

		pack();
	}

	public int showDialog() {
		directionPanel.setDirection(-1);
		// Result is read back from the panel, so whatever the panel holds after setDirection is
		// what showDialog returns if open() ends without proceed or cancel.
		result = directionPanel.getDirection();
		open();
		return result;
	}

	public int showDialog(int direction) {
		directionPanel.setDirection(direction);
		result = directionPanel.getDirection();
		open();
		return result;
	}

	protected void proceed() {
		result = directionPanel.getDirection();
		close();
	}

	protected void cancel() {
		// -1 reports cancellation and replaces any preselected direction.
		result = -1;
		super.cancel();
	}
}
