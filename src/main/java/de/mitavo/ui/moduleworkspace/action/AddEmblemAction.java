package de.mitavo.ui.moduleworkspace.action;

import de.mitavo.ui.moduleworkspace.EmblemWidget;
import de.mitavo.util.pattern.command.LockDownEnableAction;
import de.brisarel.ui.moduleworkspace.ModuleWidget;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Toggles an emblem above a module widget. It adds one when a URL is given and the widget is not
 * itself an EmblemWidget; otherwise it removes the widget's EmblemWidget child.
 */
public class AddEmblemAction extends LockDownEnableAction
{
	private final URL url;
	private ModuleWidget moduleWidget;
	/**
	 * Creates a new instance of <code>Action</code>.
	 *
	 * @param url         location of the emblem image, may be null
	 * @param moduleWidget widget the emblem is attached to
	 */
	public AddEmblemAction(URL url, ModuleWidget moduleWidget)
	{
		super(null, url!=null ? new ImageIcon(url) : null);
		this.url = url;
		this.moduleWidget = moduleWidget;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (url != null && !EmblemWidget.class.isAssignableFrom(moduleWidget.getClass()))
		{
			EmblemWidget emblem = new EmblemWidget(moduleWidget, url);
			emblem.setEnabled(isEnabled());
			Rectangle rect = moduleWidget.getBounds();
			// The emblem's bottom edge sits on the widget's top edge. For example, with the widget
			// at y=100 and an emblem minimum height of 20, the emblem goes to y=80.
			emblem.setLocation(rect.x, rect.y - emblem.getMinimumSize().height);
			moduleWidget.setChild(emblem);
		}
		else
		{
			moduleWidget.removeChild(EmblemWidget.class);
		}
	}
}
