/*
 * Attaches a SpellCheckerHighlighter to a JTextArea and waits for it to underline the misspelt
 * words. It then works through SpellCheckerDialog by clicking its buttons on the event thread. It
 * also checks that a recheck started by typing leaves the highlights untouched until the typing
 * event has finished.
 */
package de.brisarel.ui.text.spelling.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.dialog.SpellCheckerDialog;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SpellCheckerHighlighterTest
{
	@Test
	void underlinesMisspeltWordsAndCorrectsAndLearnsThroughTheDialog(@TempDir Path home) throws Exception
	{
		// Set before the highlighter is built, this points it at the temporary directory.
		System.setProperty("aspell.home", home.toString());
		JTextArea area = new JTextArea();
		SpellCheckerHighlighter highlighter = new SpellCheckerHighlighter(Color.blue, area);
		area.setHighlighter(highlighter);
		area.setText("fine wrld\nteh end\nqwzx");
		// The highlights appear some time after setText, so the loop polls up to 200 times, 25 ms
		// apart.
		for (int i = 0; i < 200 && highlighter.getHighlights().length < 3; i++)
			Thread.sleep(25);
		assertEquals(3, highlighter.getHighlights().length);
		// "fine wrld\n" is ten characters long, so "teh" starts at 10.
		assertEquals(10, highlighter.getHighlights()[1].getStartOffset());
		assertEquals(Color.blue, ((SpellCheckerHighlightPainter) highlighter.getHighlights()[0].getPainter()).getColor());

		area.setCaretPosition(0);
		// invokeLater lets this thread go on to poll for the dialog.
		SwingUtilities.invokeLater(() -> highlighter.getPerformCheckAction().actionPerformed(null));
		SpellCheckerDialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof SpellCheckerDialog && w.isShowing())
					dialog = (SpellCheckerDialog) w;
			Thread.sleep(25);
		}
		List<JButton> buttons = ExampleTest.find(dialog, JButton.class);
		JTextField word = ExampleTest.find(dialog, JTextField.class).get(0);
		JTextField replacement = ExampleTest.find(dialog, JTextField.class).get(1);
		assertEquals("wrld", word.getText());
		SwingUtilities.invokeAndWait(() -> {
			replacement.setText("world");
			buttons.get(0).doClick();
		});
		assertEquals("teh", word.getText());
		// Button 2 leaves "teh" in the text, yet no underline remains at the end.
		SwingUtilities.invokeAndWait(() -> buttons.get(2).doClick());
		assertEquals("qwzx", word.getText());
		SwingUtilities.invokeAndWait(() -> {
			replacement.setText("quiz");
			buttons.get(0).doClick();
		});
		// After the last word the word field is empty and every underline is gone.
		assertEquals("", word.getText());
		assertEquals("fine world\nteh end\nquiz", area.getText());
		assertEquals(0, highlighter.getHighlights().length);

		// typing starts a recheck that waits for the event typed in, so that event's actions see
		// the lists and highlights as they were
		int[] during = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			area.insert("wrld ", 0);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			during[0] = highlighter.getHighlights().length;
		});
		assertEquals(0, during[0]);
		for (int i = 0; i < 200 && highlighter.getHighlights().length < 1; i++)
			Thread.sleep(25);
		// Once the event has finished, the recheck underlines the new "wrld" at offset 0.
		assertEquals(0, highlighter.getHighlights()[0].getStartOffset());
		SwingUtilities.invokeAndWait(() -> buttons.get(3).doClick());
	}
}
