/*
 * Checks the "ModuleWidget" example built by Example.create. Each test gets a fresh example, the
 * widgets whose names start with "Module", and the first port panel of the first of them. The
 * tests work the example through its buttons, found by their text, and through a shared text field
 * that holds a port name. They also send mouse presses to modules and read the port panel's state
 * back through visible().
 */
package de.brisarel.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.moduleworkspace.ModuleWidget;
import de.mitavo.ui.moduleworkspace.EmblemWidget;
import de.mitavo.ui.moduleworkspace.connected.ComPanel;
import de.mitavo.ui.moduleworkspace.connected.Slot;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The workspace example: alignment through the WidgetWorker, module A's ports, its emblem.
 */
public class ModuleWidgetExampleTest
{
	private Component root;
	/**
	 * Tests read indices 0 to 3, so the example must hold at least four named modules; the order
	 * is the order ExampleTest.find returns them in, and index 0 is treated as module A.
	 */
	private List<ModuleWidget> modules = new ArrayList<ModuleWidget>();
	private ComPanel<?> portsA;

	@BeforeEach
	void workspace()
	{
		root = Example.create("ModuleWidget");
		for (ModuleWidget m : ExampleTest.find(root, ModuleWidget.class))
			if (m.getName() != null && m.getName().startsWith("Module"))
				modules.add(m);
		// portsA is the first ComPanel inside module A; every port assertion below reads this one
		// panel.
		portsA = ExampleTest.find(modules.get(0), ComPanel.class).get(0);
	}

	private void click(String button)
	{
		// Every button carrying that text is clicked, not only the first one found.
		for (JButton b : ExampleTest.find(root, JButton.class))
			if (b.getText().equals(button))
				b.doClick();
	}

	private void port(String command, String name)
	{
		// The name goes into the first text field of the whole example before the command button
		// is clicked.
		ExampleTest.find(root, JTextField.class).get(0).setText(name);
		click(command);
	}

	private void press(ModuleWidget m, int modifiers)
	{
		// A left-button press at (5, 5) with a click count of one; a press with no modifier starts
		// the selection and Ctrl presses add to it.
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, modifiers, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	private String visible()
	{
		List<String> rv = new ArrayList<String>();
		ListModel model = portsA.getModel();
		for (int i = 0; i < model.getSize(); i++)
			rv.add(((Slot) model.getElementAt(i)).getPortName());
		// Yields, for example, "[out, clock] of [in, out, clock], hidden [in]": the names in
		// list-model order, then the sorted slot names, then the hidden ones.
		return rv + " of " + portsA.getSortedSlotNames() + ", hidden " + portsA.getHiddenSlotNames();
	}

	@Test
	void clickedModulesAlignLeftWithTheGroupMovedWhole()
	{
		ModuleWidget a = modules.get(0), b = modules.get(1), c = modules.get(2), d = modules.get(3);
		// D keeps its distance to C: if C sits at x 40 and D at x 70 and A at x 10, C moves to 10
		// and D to 40.
		int groupOffset = d.getX() - c.getX();
		press(a, 0);
		press(b, InputEvent.CTRL_DOWN_MASK);
		press(c, InputEvent.CTRL_DOWN_MASK);
		click("left");
		assertEquals(Arrays.asList(a.getX(), a.getX(), a.getX() + groupOffset), Arrays.asList(b.getX(), c.getX(), d.getX()));
	}

	@Test
	void portsHideUnhideSortAndLocate()
	{
		portsA.unHide("out");
		assertEquals("[in, out, clock] of [in, out, clock], hidden []", visible());
		port("hide", "in");
		assertEquals("[out, clock] of [in, out, clock], hidden [in]", visible());
		// A hidden port has no slot location.
		assertNull(portsA.getSlotLocation("in"));
		port("unhide", "in");
		click("reverse");
		assertEquals("[clock, out, in] of [clock, out, in], hidden []", visible());
		click("reset order");
		assertEquals("[in, out, clock] of [in, out, clock], hidden []", visible());
		// After the order is reset, clock lies below in, so a larger y means further down the
		// list.
		assertTrue(portsA.getSlotLocation("clock").y > portsA.getSlotLocation("in").y);
	}

	@Test
	void removingAPortBesideAHiddenOneRemovesThatPort()
	{
		port("hide", "in");
		port("remove", "clock");
		assertEquals("[out] of [in, out], hidden [in]", visible());
		port("remove", "in");
		assertEquals("[out] of [out], hidden []", visible());
	}

	@Test
	void slotSwitchesBetweenItsConnectableColours()
	{
		Slot slot = new Slot(null, "fresh");
		Color bg = slot.getBackground();
		slot.setConnectable(true);
		assertEquals(bg, slot.getBackground());
		slot.setConnectable(false);
		// Turning it off twice still reduces alpha only once: 255 becomes 85, not 28.
		slot.setConnectable(false);
		assertEquals(bg.getAlpha() / 3, slot.getBackground().getAlpha());
		slot.setConnectable(true);
		assertEquals(bg, slot.getBackground());
	}

	@Test
	void emblemSitsAboveModuleAFollowsItAndGoes()
	{
		ModuleWidget a = modules.get(0);
		click("emblem A on");
		// A second click on "emblem A on" must not add a second emblem.
		click("emblem A on");
		List<EmblemWidget> emblems = ExampleTest.find(root, EmblemWidget.class);
		assertEquals(1, emblems.size());
		EmblemWidget emblem = emblems.get(0);
		// The emblem's bottom edge rests on the module's top edge.
		assertEquals(a.getY(), emblem.getY() + emblem.getHeight());
		assertEquals(emblem.getSize(), emblem.getComponent(0).getSize());
		a.moveWidget(30, 0);
		assertEquals(a.getX(), emblem.getX());
		click("emblem A off");
		assertTrue(ExampleTest.find(root, EmblemWidget.class).isEmpty());
	}
}
