/*
 * Drives ShellScriptEditor and SearchReplacePanel through their actions. These cover find and
 * replace in the jEdit text area, blocks between the start and end markers that refuse edits, the
 * find dialog, and the open, save and append file actions. The search cases run under a timeout on
 * a separate thread, so a replace loop that never ends fails instead of hanging the run.
 */
package de.brisarel.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.syntax.jedit.JEditTextArea;

public class TextEditingTest
{
	private static final ActionEvent EVENT = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, null);

	private static ShellScriptEditor exampleEditor()
	{
		return ExampleTest.find(Example.create("ShellScriptEditor"), ShellScriptEditor.class).get(0);
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void findsReplacesAndReplacesAllWithATermInsideTheReplacement()
	{
		ShellScriptEditor editor = exampleEditor();
		editor.getTextField().setText("echo a cat\necho a bat\n");
		SearchReplacePanel panel = new SearchReplacePanel(editor);
		List<JTextField> fields = ExampleTest.find(panel, JTextField.class);
		ExampleTest.find(panel, JRadioButton.class).get(1).setSelected(true);
		fields.get(0).setText("at");
		// Enter in the search field finds "at" inside "cat", selects it at offsets 8 to 10 and
		// leaves the caret at 8.
		fields.get(0).postActionEvent();
		assertEquals(8, editor.getTextField().getCaretPosition());
		assertEquals("at", editor.getTextField().getSelectedText());
		fields.get(1).setText("og");
		panel.getReplaceAction().actionPerformed(EVENT);
		assertEquals("echo a cog\necho a bat\n", editor.getText());

		fields.get(0).setText("a");
		fields.get(1).setText("ab");
		// The replacement contains the term, yet each of the three original "a" gets exactly one
		// "ab". The search goes on after the inserted text, as "bat" becoming "babt" shows.
		panel.getReplaceAllAction().actionPerformed(EVENT);
		assertEquals("echo ab cog\necho ab babt\n", editor.getText());

		fields.get(0).setText("zebra");
		fields.get(0).postActionEvent();
		// A term with no match disables find-next and clears the selection.
		assertFalse(panel.getFindNextAction().isEnabled());
		assertEquals(null, editor.getTextField().getSelectedText());
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceAllPassesRefusedMatchesAndReplaceThenFindGoesOnFromTheCaret()
	{
		ShellScriptEditor editor = new ShellScriptEditor("#{", "#}", false);
		editor.getTextField().setText("for fun\n#{\nx\n#}\n");
		SearchReplacePanel panel = new SearchReplacePanel(editor);
		List<JTextField> fields = ExampleTest.find(panel, JTextField.class);
		ExampleTest.find(panel, JRadioButton.class).get(1).setSelected(true);
		fields.get(0).setText("x");
		fields.get(0).postActionEvent();
		// The only "x" lies inside the #{ #} block, so replace all leaves it, as the final text
		// shows.
		panel.getReplaceAllAction().actionPerformed(EVENT);
		fields.get(0).setText("f");
		fields.get(1).setText("ff");
		fields.get(0).postActionEvent();
		panel.getReplaceThenFindAction().actionPerformed(EVENT);
		// The first call replaces the found "f" and then finds the next "f" after the caret, in
		// "fun", not the one it just inserted. The second call replaces that one.
		panel.getReplaceThenFindAction().actionPerformed(EVENT);
		assertEquals("ffor ffun\n#{\nx\n#}\n", editor.getText());
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceThenFindPassesARefusedMatchAndReplaceAllUsesTheEscapedTerm()
	{
		ShellScriptEditor editor = new ShellScriptEditor("#{", "#}", false);
		editor.getTextField().setText("#{\nx\n#}\nx\ty\n");
		SearchReplacePanel panel = new SearchReplacePanel(editor);
		List<JTextField> fields = ExampleTest.find(panel, JTextField.class);
		ExampleTest.find(panel, JRadioButton.class).get(1).setSelected(true);
		fields.get(0).setText("x");
		fields.get(0).postActionEvent();
		// The first "x" is inside the block, so the replace is refused, the text stays, and the
		// next match at offset 8 is found.
		panel.getReplaceThenFindAction().actionPerformed(EVENT);
		assertEquals(8, editor.getTextField().getCaretPosition());
		fields.get(0).setText("\\t");
		fields.get(1).setText(" ");
		// The term written as backslash-t matches the tab character, which the space then
		// replaces.
		panel.getReplaceAllAction().actionPerformed(EVENT);
		assertEquals("#{\nx\n#}\nx y\n", editor.getText());
	}

	@Test
	void findDialogTakesTheSelectionAndIsShownOnceForRepeatedCalls() throws Exception
	{
		ShellScriptEditor editor = new ShellScriptEditor("#{", "#}", false);
		editor.getTextField().setText("echo cat\n");
		editor.getTextField().select(5, 8);
		SearchReplacePanel panel = new SearchReplacePanel(editor);
		JFrame frame = new JFrame();
		frame.add(editor);
		// Both find calls run in one event-thread task. The dialog counts once among the frame's
		// owned windows and takes the selected "cat" as its term.
		SwingUtilities.invokeAndWait(() -> {
			frame.pack();
			frame.setVisible(true);
			panel.getFindAction().actionPerformed(EVENT);
			panel.getFindAction().actionPerformed(EVENT);
		});
		long shown = Arrays.stream(frame.getOwnedWindows()).filter(Window::isShowing).count();
		SwingUtilities.invokeAndWait(frame::dispose);
		assertEquals("cat", ExampleTest.find(panel, JTextField.class).get(0).getText());
		assertEquals(1, shown);
	}

	/** Runs a file action and picks the file in its chooser from another thread. */
	private static void choose(Action action, File file) throws Exception
	{
		// invokeAndWait below blocks until the action returns. So a helper thread polls every 50
		// ms, at most 100 times, for a showing window that holds a JFileChooser, then approves the
		// file on the event thread.
		Thread picker = new Thread(() -> {
			for (int i = 0; i < 100; i++)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && !ExampleTest.find(w, JFileChooser.class).isEmpty())
					{
						JFileChooser fc = ExampleTest.find(w, JFileChooser.class).get(0);
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(file);
							fc.approveSelection();
						});
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		picker.start();
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(EVENT));
		picker.join();
	}

	@Test
	void savesOpensAndAppendsShellScripts(@TempDir Path dir) throws Exception
	{
		ShellScriptEditor editor = exampleEditor();
		editor.getTextField().setText("echo one\n");
		choose(editor.getSaveAsAction(), dir.resolve("script").toFile());
		// Saving as "script" writes "script.sh", so the name gains the extension.
		assertEquals("echo one\n", Files.readString(dir.resolve("script.sh")));

		editor.getTextField().setText("");
		choose(editor.getOpenAction(), dir.resolve("script.sh").toFile());
		assertEquals("echo one\n", editor.getText());
		choose(editor.getAppendAction(), dir.resolve("script.sh").toFile());
		// Append leaves the file's text in the editor a second time.
		assertEquals("echo one\necho one\n", editor.getText());
	}

	@Test
	void protectedBlocksRefuseEditsInsideButNotBeside()
	{
		JEditTextArea area = new ShellScriptEditor("#{", "#}", false).getTextField();
		area.setText("a\n#{\nb\n#}\nc\n");
		// "b" is at 5..6 inside the block, and 1..4 spans a newline and the start marker, so both
		// replacements are refused. Inserting at 2, before the marker line, and at 12, the start
		// of "c" after that insert, both go through.
		area.select(5, 6);
		area.setSelectedText("X");
		area.select(1, 4);
		area.setSelectedText("X");
		assertEquals("a\n#{\nb\n#}\nc\n", area.getText());
		area.setCaretPosition(2);
		area.setSelectedText("x\n");
		area.setCaretPosition(12);
		area.setSelectedText("y");
		assertEquals("a\nx\n#{\nb\n#}\nyc\n", area.getText());

		// With true as the third argument, the same edit inside a block is accepted.
		area = new ShellScriptEditor("#{", "#}", true).getTextField();
		area.setText("#{\nb\n#}");
		area.select(3, 4);
		area.setSelectedText("X");
		assertEquals("#{\nX\n#}", area.getText());
	}
}
