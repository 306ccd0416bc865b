/*
 * Removes the slot named by a link description from a ComPanel, whether it is visible or hidden.
 * It logs which map held it and returns that slot, or null if neither map did.
 */
package de.mitavo.ui.moduleworkspace.connected;

import de.brisarel.ui.moduleworkspace.LinkDescription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifiablePanelHelper<T extends Slot, U extends LinkDescription>
{
	private final static Logger CLASS_LOGGER = LoggerFactory.getLogger(ModifiablePanelHelper.class);
	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");
	private final ComPanel<T> client;

	public ModifiablePanelHelper(ComPanel<T> client)
	{
		this.client = client;
	}

	public T removeSlot(U linkDescription)
	{
		T slot = client.getLabels().get(linkDescription.getSlotName());

		if (slot != null)
		{
			CLASS_LOGGER.debug("Slot removed: " + linkDescription.getSlotName());
		}
		else
		{
			//if not in labels maybe inside hiddenLabels?
			slot = client.hiddenLabels.get(linkDescription.getSlotName());
			if (slot != null)
			{
				CLASS_LOGGER.debug("Hidden slot removed: " + linkDescription.getSlotName());
			}
		}

		// Runs even when no slot was found, in which case unregister only drops the name from the
		// slot order lists.
		client.unregister(linkDescription.getSlotName());

		return slot;
	}



}
