package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;

import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import de.brisarel.ui.text.SearchReplacePanel;
import de.brisarel.ui.text.ShellScriptEditor;
import de.brisarel.ui.text.spelling.swing.SpellCheckerHighlighter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * The library example: opens the widget named by the first argument in a window, one short case
 * per widget.
 */
public class Example
{
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			System.err.println("usage: Example WIDGET, e.g. SpreadsheetColorChooserPanel");
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> show(args[0]));
	}

	/**
	 * Shows the widget's case in a frame; a case that opens its own dialog or window returns null.
	 */
	static void show(String name)
	{
		Component c = create(name);
		if (c == null)
			return;
		JFrame f = new JFrame(name);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(c);
		f.pack();
		f.setVisible(true);
	}

	public static Component create(String name)
	{
		switch (name)
		{
			case "SpreadsheetColorChooserPanel":
			{
				JColorChooser chooser = new JColorChooser();
				chooser.addChooserPanel(new SpreadsheetColorChooserPanel());
				chooser.getSelectionModel().addChangeListener(e -> System.out.println("colour " + chooser.getColor()));
				return chooser;
			}
			case "ShellScriptEditor":
			{
				// text between the two marker lines cannot be edited
				ShellScriptEditor editor = new ShellScriptEditor("# BEGIN PROTECTED", "# END PROTECTED", false);
				editor.getTextField().setText("#!/bin/bash\n# BEGIN PROTECTED\nset -e\n# END PROTECTED\nfor f in *.txt; do\n\techo \"$f\"\ndone\n");
				editor.getTextField().setCaretPosition(0);
				SearchReplacePanel search = new SearchReplacePanel(editor);
				JToolBar tb = new JToolBar();
				tb.add(editor.getOpenAction());
				tb.add(editor.getAppendAction());
				tb.add(editor.getSaveAsAction());
				tb.add(search.getFindAction());
				tb.add(search.getFindNextAction());
				tb.add(search.getFindPreviousAction());
				JPanel p = new JPanel(new BorderLayout());
				p.add(tb, BorderLayout.NORTH);
				p.add(editor);
				p.setPreferredSize(new Dimension(700, 450));
				return p;
			}
			case "SpellCheckerHighlighter":
			{
				JTextArea area = new JTextArea(12, 50);
				SpellCheckerHighlighter highlighter = new SpellCheckerHighlighter(Color.red, area);
				area.setHighlighter(highlighter);
				area.setText("Type some text here and misspelt wrods\nwill be undrlined as you go.\n");
				JToolBar tb = new JToolBar();
				tb.add(highlighter.getPerformCheckAction());
				JPanel p = new JPanel(new BorderLayout());
				p.add(tb, BorderLayout.NORTH);
				p.add(new JScrollPane(area));
				return p;
			}
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}
}
