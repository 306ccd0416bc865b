/*
 * Tests the demo factory and a generic dialog. Each named widget example must build on the event
 * thread. The dialog's forward button follows its panel's input, and the shown dialog's result
 * reports how it was closed.
 */
package de.brisarel.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.dialog.DialogsTest;
import de.brisarel.ui.dialog.GenericDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DialogExamplesTest
{
	@Test
	void widgetCasesBuildTheirComponents() throws Exception
	{
		// Each example is created on the event dispatch thread, and the name becomes the failure
		// message.
		for (String name : new String[] {"JTableColumnReorderingAutoScroller", "JToolBarCustomizer", "TextButton",
			"TextLengthWatcher", "FlipCalendarPane"})
			DialogsTest.onEdt(() -> assertNotNull(Example.create(name), name));
	}

	@Test
	void genericDialogFollowsItsPanel() throws Exception
	{
		GenericDialog d = GenericDialog.create(null, true);
		Example.GenericExamplePanel panel = new Example.GenericExamplePanel();
		// show blocks until the dialog closes, so it runs through showLater and its result arrives
		// in the future.
		CompletableFuture<Boolean> f = DialogsTest.showLater(() -> d.show(panel));
		DialogsTest.await(GenericDialog.class);
		// The forward button stays disabled until the panel's first text field holds text.
		assertFalse(DialogsTest.button(d, "Weiter").isEnabled());
		DialogsTest.onEdt(() -> ExampleTest.find(panel, JTextField.class).get(0).setText("Ada"));
		assertTrue(DialogsTest.button(d, "Weiter").isEnabled());
		DialogsTest.click(d, "Weiter");
		// Closing with the forward button yields false, and cancelling yields true, as the second
		// run below checks.
		assertFalse(f.get(5, TimeUnit.SECONDS));

		// The same dialog and panel are shown a second time, so the dialog can be reused.
		f = DialogsTest.showLater(() -> d.show(panel));
		DialogsTest.click(DialogsTest.await(GenericDialog.class), "Abbruch");
		assertTrue(f.get(5, TimeUnit.SECONDS));
	}
}
