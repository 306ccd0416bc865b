/*
 * Holds the helpers that let a test drive modal dialogs, and the tests that use them. showLater
 * queues the modal show on the event thread and hands back a future that completes with the
 * dialog's return value; await polls the open windows for one of the wanted type; click queues a
 * button press with invokeLater, while onEdt and button act synchronously. A test therefore shows
 * a dialog, waits for it, changes its components on the event thread, presses a button and reads
 * the result from the future with a five-second limit. FlipCalendarPaneTest uses the same public
 * helpers.
 */
package de.brisarel.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.ExampleTest;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The dialogs, each shown modally on the event thread and driven from the test thread.
 */
public class DialogsTest
{
	/** Runs a modal show on the event thread; the future completes when the dialog returns. */
	public static <T> CompletableFuture<T> showLater(Callable<T> show)
	{
		CompletableFuture<T> f = new CompletableFuture<T>();
		SwingUtilities.invokeLater(() -> {
			try {
				// Any Throwable from the show, errors included, completes the future
				// exceptionally, so result() rethrows it wrapped in an ExecutionException instead
				// of the test waiting out the timeout.
				f.complete(show.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		return f;
	}

	/** Waits until a window of the type is showing. */
	public static <W extends Window> W await(Class<W> type) throws InterruptedException
	{
		// Checks up to 100 times with 50 ms sleeps, about five seconds, and returns the first
		// showing window of the type in Window.getWindows() order.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	public static AbstractButton button(Container c, String text)
	{
		// Returns the first button, in ExampleTest.find's order, whose text equals the given text
		// exactly.
		for (AbstractButton b : ExampleTest.find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Clicks later on the event thread, so a modal dialog the click opens does not block the test. */
	public static void click(Container c, String text)
	{
		SwingUtilities.invokeLater(() -> button(c, text).doClick());
	}

	public static void onEdt(Runnable r) throws Exception
	{
		// Blocks until r has run on the event thread, so every event queued before it has run too;
		// an exception from r comes back wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T result(CompletableFuture<T> f) throws Exception
	{
		// Waits at most five seconds and throws a TimeoutException when the dialog has not
		// returned by then.
		return f.get(5, TimeUnit.SECONDS);
	}

	@Test
	void infoDialogsShowTheirContentUntilClosed() throws Exception
	{
		// The show itself returns nothing, so the lambda returns "" only to fit Callable.
		CompletableFuture<Object> f = showLater(() -> { AbstractInfoDialog.showInformation(null, "Info", "Backup done"); return ""; });
		AbstractInfoDialog d = await(AbstractInfoDialog.class);
		// Searches all labels for the message text; findFirst().get() throws when no label holds
		// it.
		assertEquals("Backup done", ExampleTest.find(d, JLabel.class).stream().filter(l -> "Backup done".equals(l.getText())).findFirst().get().getText());
		click(d, "Close");
		result(f);

		JLabel l = new JLabel("any component");
		f = showLater(() -> { GeneralPurposeInfoDialog.showComponentInDialog(l); return ""; });
		GeneralPurposeInfoDialog g = await(GeneralPurposeInfoDialog.class);
		// isDescendingFrom confirms the given component was put inside the dialog's own hierarchy.
		assertTrue(SwingUtilities.isDescendingFrom(l, g));
		click(g, "Close");
		result(f);

		// a component in a plain dialog gets its message over that dialog, when no dialog opened
		// by open() is left registered (a test elsewhere may dispose one without close())
		while (AbstractDialog.getTopMostDialog() != null)
			((AbstractDialog) AbstractDialog.getTopMostDialog()).close();
		// The owner is never shown; it only serves as the window holding the component.
		JDialog owner = new JDialog((java.awt.Frame) null, "Owner");
		JLabel inOwner = new JLabel("in a dialog");
		owner.add(inOwner);
		f = showLater(() -> { AbstractInfoDialog.showInformation(inOwner, "Info", "Saved"); return ""; });
		d = await(AbstractInfoDialog.class);
		// The message dialog is expected to take the JDialog holding the component as its owner.
		assertSame(owner, d.getOwner());
		click(d, "Close");
		result(f);
		owner.dispose();

		// a message over a dialog opened by open() leaves that dialog the top one
		OneFromManyListDialog top = OneFromManyListDialog.create(null, "Colour");
		CompletableFuture<Integer> t = showLater(() -> top.showDialog(Arrays.asList("red", "green")));
		await(OneFromManyListDialog.class);
		// A second modal opens on top of the list dialog while that one is still waiting in
		// showDialog.
		f = showLater(() -> { AbstractInfoDialog.showInformation(null, "Info", "Saved"); return ""; });
		click(await(AbstractInfoDialog.class), "Close");
		result(f);
		// Closing the message must leave getTopMostDialog reporting the list dialog.
		assertSame(top, AbstractDialog.getTopMostDialog());
		click(top, "Cancel");
		result(t);
	}

	@Test
	void okCancelDialogReportsOkCancelAndReady() throws Exception
	{
		GeneralPurposeOkCancelDialog d = GeneralPurposeOkCancelDialog.create(null, "Edit");
		JTextField tf = new JTextField("x");
		CompletableFuture<Integer> f = showLater(() -> d.showDialog(tf));
		click(await(GeneralPurposeOkCancelDialog.class), "OK");
		assertEquals(JOptionPane.OK_OPTION, result(f));
		f = showLater(() -> d.showDialog(tf));
		click(await(GeneralPurposeOkCancelDialog.class), "Cancel");
		assertEquals(JOptionPane.CANCEL_OPTION, result(f));
		// the shown component ends the dialog by its "ready" property
		f = showLater(() -> d.showDialog(tf));
		await(GeneralPurposeOkCancelDialog.class);
		// Setting the client property on the event thread ends the dialog with the same result as
		// pressing OK.
		onEdt(() -> tf.putClientProperty("ready", Boolean.TRUE));
		assertEquals(JOptionPane.OK_OPTION, result(f));
	}

	@Test
	void listDialogReturnsChosenIndexAndMinusOneOnCancel() throws Exception
	{
		OneFromManyListDialog d = OneFromManyListDialog.create(null, "Colour");
		CompletableFuture<Integer> f = showLater(() -> d.showDialog(Arrays.asList("red", "green", "blue")));
		await(OneFromManyListDialog.class);
		// Selecting index 1 and pressing OK returns that index.
		onEdt(() -> ExampleTest.find(d, JList.class).get(0).setSelectedIndex(1));
		click(d, "OK");
		assertEquals(1, result(f));

		f = showLater(() -> d.showDialog(Arrays.asList("red", "green", "blue")));
		await(OneFromManyListDialog.class);
		onEdt(() -> ExampleTest.find(d, JList.class).get(0).setSelectedIndex(2));
		click(d, "Cancel");
		// Cancel returns -1 even with an item selected.
		assertEquals(-1, result(f));

		OneFromManyComboBoxDialog c = OneFromManyComboBoxDialog.create(null, "Colour");
		f = showLater(() -> c.showDialog(new DefaultComboBoxModel(new String[] {"red", "green", "blue"})));
		await(OneFromManyComboBoxDialog.class);
		onEdt(() -> ExampleTest.find(c, JComboBox.class).get(0).setSelectedIndex(2));
		click(c, "OK");
		assertEquals(2, result(f));
		f = showLater(() -> c.showDialog(new DefaultComboBoxModel(new String[] {"red", "green", "blue"})));
		click(await(OneFromManyComboBoxDialog.class), "Cancel");
		assertEquals(-1, result(f));
		// an empty model opens with nothing to confirm
		f = showLater(() -> c.showDialog(new DefaultComboBoxModel()));
		await(OneFromManyComboBoxDialog.class);
		assertFalse(button(c, "OK").isEnabled());
		click(c, "Cancel");
		assertEquals(-1, result(f));
	}

	@Test
	void passwordIsReturnedOnlyWhenBothFieldsMatch() throws Exception
	{
		DefinePasswordDialog d = DefinePasswordDialog.create(null);
		CompletableFuture<String> f = showLater(() -> d.showDialog());
		await(DefinePasswordDialog.class);
		onEdt(() -> {
			// The two entries differ only in the case of one letter, so the match is
			// case-sensitive.
			ExampleTest.find(d, JPasswordField.class).get(0).setText("secret");
			ExampleTest.find(d, JPasswordField.class).get(1).setText("secreT");
		});
		click(d, "OK");
		// the mismatch is told in a message; the dialog stays open
		JDialog message = null;
		// Polls up to 100 times, 50 ms apart, for any showing JDialog that contains a JOptionPane,
		// which is how the mismatch message is found.
		for (int i = 0; i < 100 && message == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !ExampleTest.find(w, JOptionPane.class).isEmpty())
					message = (JDialog) w;
		click(message, "OK");
		// The future is still open and the dialog still shows, so OK with mismatching fields does
		// not return.
		assertFalse(f.isDone());
		assertTrue(d.isShowing());
		onEdt(() -> ExampleTest.find(d, JPasswordField.class).get(1).setText("secret"));
		click(d, "OK");
		// With both fields equal, OK returns the entered text.
		assertEquals("secret", result(f));

		f = showLater(() -> d.showDialog());
		click(await(DefinePasswordDialog.class), "Cancel");
		assertNull(result(f));
	}

	@Test
	void directionAndPositionDialogsReturnTheChosenButton() throws Exception
	{
		DirectionDialog d = DirectionDialog.create(null, "Direction");
		CompletableFuture<Integer> f = showLater(() -> d.showDialog(SwingConstants.NORTH));
		await(DirectionDialog.class);
		// The button with that label is pressed before OK; both clicks are queued in order, so OK
		// returns its direction, EAST.
		click(d, "\u2192");
		click(d, "OK");
		assertEquals(SwingConstants.EAST, result(f));
		f = showLater(() -> d.showDialog(SwingConstants.NORTH));
		click(await(DirectionDialog.class), "Cancel");
		assertEquals(-1, result(f));

		// the centre is a position, not a direction
		PositionDialog p = PositionDialog.create(null, "Position");
		f = showLater(() -> p.showDialog(SwingConstants.CENTER));
		click(await(PositionDialog.class), "OK");
		assertEquals(SwingConstants.CENTER, result(f));
		// The same CENTER given to the direction dialog yields -1 on OK, while the position dialog
		// returns it.
		f = showLater(() -> d.showDialog(SwingConstants.CENTER));
		click(await(DirectionDialog.class), "OK");
		assertEquals(-1, result(f));
	}

	@Test
	void forbiddenWordKeepsOkDisabled() throws Exception
	{
		ForbiddenWordsDialog d = ForbiddenWordsDialog.create(null, "Name");
		d.setInfoMessage("root and admin are not allowed");
		CompletableFuture<String> f = showLater(() -> d.showDialog(new String[] {"root", "admin"}));
		await(ForbiddenWordsDialog.class);
		assertTrue(ExampleTest.find(d, JLabel.class).stream().anyMatch(l -> "root and admin are not allowed".equals(l.getText()) && l.isShowing()));
		JTextField tf = ExampleTest.find(d, JTextField.class).get(0);
		// "Root" differs from the forbidden "root" only in case and still disables OK, so the
		// check ignores case; "rooted" contains "root" yet enables it, so only whole words count.
		onEdt(() -> tf.setText("Root"));
		assertFalse(button(d, "OK").isEnabled());
		onEdt(() -> tf.setText("rooted"));
		assertTrue(button(d, "OK").isEnabled());
		click(d, "OK");
		assertEquals("rooted", result(f));
	}

	@Test
	void progressPanelMarksStepsAndStops() throws Exception
	{
		ProgressInfoPanel p = new ProgressInfoPanel(Arrays.asList("a", "b", "c"));
		// advance marks a step done and advanceWithFailure marks one failed; with one of the three
		// steps left, isAtEnd stays false.
		p.advance();
		p.advanceWithFailure();
		assertFalse(p.isAtEnd());
		JList list = ExampleTest.find(p, JList.class).get(0);
		// Each cell reads as a mark, a space and the step name; the third cell's mark differs from
		// the other two, since that step is still open.
		assertEquals("\u2713 a", text(list, 0));
		assertEquals("\u2717 b", text(list, 1));
		assertEquals("\u25b6 c", text(list, 2));
		// The third advance passes the last step, and isAtEnd turns true.
		p.advance();
		assertTrue(p.isAtEnd());

		ProgressInfoPanel q = new ProgressInfoPanel(Arrays.asList("a", "b", "c"));
		// failAndStop marks the first step failed and halts the run, so a later advance does not
		// bring it to the end.
		q.failAndStop();
		q.advance();
		assertFalse(q.isAtEnd());
		assertEquals("\u2717 a", text(ExampleTest.find(q, JList.class).get(0), 0));
		ProgressInfoPanel r = new ProgressInfoPanel(Arrays.asList("a", "b"));
		// stop alone also keeps advance from reaching the end.
		r.stop();
		r.advance();
		assertFalse(r.isAtEnd());
	}

	/** Reads a rendered cell on the event thread, where the panel's updates and the renderer run. */
	private static String text(JList list, int i) throws Exception
	{
		String[] rv = new String[1];
		SwingUtilities.invokeAndWait(() -> rv[0] = ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
		return rv[0];
	}

	@Test
	void progressDialogsEnableOkOnlyAtTheEnd() throws Exception
	{
		OkCancelProgressDialog d = OkCancelProgressDialog.create(null, "Progress", Arrays.asList("a", "b"));
		CompletableFuture<Object> f = showLater(() -> { d.showDialog(); return ""; });
		await(OkCancelProgressDialog.class);
		// "Close" is this dialog's OK button, which stays disabled until the run ends.
		String start = "Close";
		assertFalse(button(d, start).isEnabled());
		// After one of the two steps, Close is still disabled.
		d.advance();
		assertFalse(button(d, start).isEnabled());
		// Cancel stops the run and leaves Ok as the way out
		click(d, "Cancel");
		// Cancel was queued with invokeLater, so the loop polls up to 100 times, 20 ms apart,
		// until Close is enabled and Cancel disabled.
		for (int i = 0; i < 100 && (!button(d, start).isEnabled() || button(d, "Cancel").isEnabled()); i++)
			Thread.sleep(20);
		assertTrue(button(d, start).isEnabled());
		assertFalse(button(d, "Cancel").isEnabled());
		click(d, start);
		result(f);

		ProgressInfoDialog p = ProgressInfoDialog.create(null, "Progress", Arrays.asList("a", "b"));
		// This dialog is shown through showLater too, so a blocking setVisible(true) does not hold
		// the test thread.
		CompletableFuture<Object> g = showLater(() -> { p.setVisible(true); return ""; });
		await(ProgressInfoDialog.class);
		// Two advances finish both steps before Close is pressed.
		p.advance();
		p.advance();
		click(p, "Close");
		result(g);
	}

	@Test
	void progressMonitorOpensAfterItsDelayAndCancels() throws Exception
	{
		OkCancelProgressMonitor[] m = new OkCancelProgressMonitor[1];
		// The monitor is created on the event thread and does not show at once, as the next check
		// proves; await then allows about five seconds for it to appear.
		onEdt(() -> m[0] = OkCancelProgressMonitor.create(null, "Working", 100, "Copying"));
		assertFalse(m[0].isShowing());
		await(OkCancelProgressMonitor.class);
		m[0].setMaximum(10);
		m[0].setValue(5);
		click(m[0], "Cancel");
		// Polls up to 100 times, 20 ms apart, for the queued Cancel to take the monitor off the
		// screen.
		for (int i = 0; i < 100 && m[0].isShowing(); i++)
			Thread.sleep(20);
		assertFalse(m[0].isShowing());
		assertTrue(m[0].isCancelled());
	}
}
