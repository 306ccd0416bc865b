package de.mitavo.util.pattern.command;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the workspace's command actions.
 */
public abstract class LockDownEnableAction extends AbstractAction
{
	public LockDownEnableAction(String name, Icon icon)
	{
		super(name, icon);
	}
}
