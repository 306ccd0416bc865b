package de.brisarel.ui.text.spelling.swing;

import de.brisarel.ui.dialog.SpellCheckerDialog;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.aspell.LineResult;
import de.brisarel.util.aspell.LineResults;
import de.brisarel.util.aspell.SpellChecker;
import de.brisarel.util.aspell.SpellCheckerCorrectionFacility;
import de.brisarel.util.threads.BufferingCubbyHoleWithMaxSize;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.TextUtilities;

public class SpellCheckerHighlighter extends DefaultHighlighter implements DocumentListener,
        SpellCheckerCorrectionFacility {

    protected static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale
            .getDefault());

	/**
	 * Creates a new SpellCheckerHighlighter object.
	 * 
	 * @param c
	 *            a value of type 'Color'
	 * @param editor
	 *            the text component this SpellCheckerHighlighter
	 *            operates on
	 */
	public SpellCheckerHighlighter(Color c, JTextComponent editor) {
		this.editor = editor;
		painter = c == null ? sharedPainter : new SpellCheckerHighlightPainter(c);

		editor.getDocument().addDocumentListener(this);
		lineOffsets = new LinkedList<Integer>();
		spellChecker = new SpellChecker();

		// The worker is started before the dialog is created and before checking is made active;
		// signals only arrive once setActive(true) has run. As a daemon it does not keep the JVM
		// running once the editor's windows are gone.
		checker = new Checker();
		checker.setDaemon(true);
		checker.start();
		spellCheckerDialog = SpellCheckerDialog.create(editor, this);

		createActions();
		setActive(true);
	}

	public Object addHighlight(int p0, int p1) throws BadLocationException {
		return addHighlight(p0, p1, painter);
	}

	/**
	 * Returns the PerformCheckAction value.
	 * 
	 * @return a value of type 'Action'
	 */
	public Action getPerformCheckAction() {
		return performCheckAction;
	}

    private void createActions() {
        performCheckAction = new AbstractAction(i18n.getString("SpellCheckHighlighter.performCheckAction.text"),
                ResourceLoader
                        .getIcon("de/brisarel/ressources/gfx/common/CheckSpelling24.gif")) {

			// Shows the spell checker dialog
			public void actionPerformed(ActionEvent e) {
				spellCheckerDialog.showDialog();
				editor.requestFocus();
			}
		};

        performCheckAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("SpellCheckHighlighter.performCheckAction.tooltip"));
	}

	/**
	 * This highlighter only draws layered highlights; passing false throws an
	 * IllegalArgumentException.
	 * 
	 * @param newValue
	 *            Boolean value
	 */
	public void setDrawsLayeredHighlights(boolean newValue) {
		if (newValue == false) {
			throw new IllegalArgumentException("UnderlineHighlighter only draws layered highlights");
		} else {
			super.setDrawsLayeredHighlights(true);
		}
	}

	/**
	 * The painter a default highlight painter
	 */
	protected static final Highlighter.HighlightPainter sharedPainter = new SpellCheckerHighlightPainter(
			null);

	/** The painter used for spelling error highlights */
	private Highlighter.HighlightPainter painter;

	private Action performCheckAction;

	/**
	 * Implements javax.swing.event.DocumentListener.insertUpdate Handle
	 * notification of an insert to the document
	 * 
	 * @param e
	 *            document Event objet describing the update
	 */
	public void insertUpdate(DocumentEvent e) {
		if (!suppress) {
			manageEdit();
		}
	}

    private boolean suppress;

    /**
	 * Implements javax.swing.event.DocumentListener.removeUpdate Handle
	 * notification of an remove to the document
	 * 
	 * @param e
	 *            document Event objet describing the update
	 */
	public void removeUpdate(DocumentEvent e) {
		if (!suppress) {
			manageEdit();
		}
	}

	/**
	 * Implements javax.swing.event.DocumentListener.changedUpdate Handle
	 * notification of an insert-attribute to the document
	 * 
	 * @param e
	 *            document Event objet describing the update
	 */
	public void changedUpdate(DocumentEvent e) {
		if (!suppress) {
			manageEdit();
		}
	}

	private void manageEdit() {
		if (isActive()) {
			// Edits only signal the worker; the cubby hole holds at most two pending signals, so a
			// burst of typing leads to a bounded number of full rechecks.
			checker.getCubbyHole().put(Boolean.TRUE);
		}
	}

	/**
	 * Runs on the event dispatch thread for the Checker thread, so the dialog's actions and the
	 * painting never see the lists or highlights half rebuilt. It rebuilds lineOffsets and
	 * lineResults from scratch, so every earlier LineResult and its stored highlight tag become
	 * stale.
	 */
	private void manageEditImpl() {
		lineResults = null;
		lineOffsets.clear();

		Highlighter highlighter = editor.getHighlighter();
		Highlighter.Highlight[] highlights = highlighter.getHighlights();

		for (int i = 0; i < highlights.length; i++) {
			Highlighter.Highlight h = highlights[i];

			if (h.getPainter() instanceof SpellCheckerHighlightPainter) {
				highlighter.removeHighlight(h);
			}
		}

		String content = null;

		try {
			Document d = editor.getDocument();
			content = d.getText(0, d.getLength());
		} catch (BadLocationException e2) {
			// exception ignored
		}

		List<String> lines = new LinkedList<String>();
		int index;
		int nextlinestart = 0;

		// lineOffsets gets one entry per line, in order, so entry k is the document offset of line
		// k. Example: for "ab\ncd" the offsets are [0, 3] and the lines are "ab" and "cd".
		lineOffsets.add(Integer.valueOf(nextlinestart));
		index = content.indexOf("\n", nextlinestart);

		if (index < 0) {
			lines.add(content);
		} else {

			while (index > -1) {
				lines.add(content.substring(nextlinestart, index));
				nextlinestart = index + 1;
				lineOffsets.add(Integer.valueOf(nextlinestart));
				index = content.indexOf("\n", nextlinestart);
			}

			lines.add(content.substring(nextlinestart));
		}

		// spellCheck returns one LineResults per input line in the same order; the loop below
		// relies on that to pair each result with lineOffsets.get(loop).
		lineResults = spellChecker.spellCheck(lines);

		int loop = 0;
		int lineOffset;

		for (LineResults lrs : lineResults) {
			lineOffset = lineOffsets.get(loop).intValue();

			for (LineResult lr : lrs) {
				try {
					// getStartingIndex is 1-based, hence the -1. Example: a word at starting index
					// 1 on a line at offset 3 is highlighted from 3 to 3 + length. Each highlight
					// tag is kept as the result's user data so replace can remove it later.
					lr.setUserData(highlighter.addHighlight(lineOffset + lr.getStartingIndex() - 1,
                            lineOffset + lr.getStartingIndex() + lr.getFaultyWord().length() - 1,
                            painter));
				} catch (BadLocationException e1) {
					// exception ignored
				}
			}

			loop++;
		}
	}

    private boolean active;

    /**
	 * Returns the Active value.
	 * 
	 * @return a value of type 'boolean'
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the Active value.
	 * 
	 * @param active
	 *            The Active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

    private List<Integer> lineOffsets;

    private List<LineResults> lineResults;

    private SpellChecker spellChecker;

    private Checker checker;

    private JTextComponent editor;

    private SpellCheckerDialog spellCheckerDialog;

	public LineResult getCurrent() {
		return getCurrent(true);
	}

	private int getCaretLine() {
		return getLineOfOffset(getCaretPosition());
	}

	private boolean isSelectionEmpty() {
		return editor.getSelectedText() == null ? true : false;
	}

	private int getCaretPosition() {
		return editor.getCaret().getDot();
	}

	private String getLineText(int lineNumber) {
		int start = getLineStartOffset(lineNumber);
		String text = editor.getText();
		int end = text.indexOf("\n", start);
		String rv = null;

		if (end < 0) {
			rv = text.substring(start);
		} else {
			rv = text.substring(start, end);
		}

		return rv;
	}

	/**
	 * Returns the index of the last line whose start offset is not greater than the position, so
	 * a position exactly at a line start maps to that line and position 0 to line 0.
	 */
	private int getLineOfOffset(int caretPosition) {
		int loop = -1;

		while ((loop + 1 < lineOffsets.size())
				&& lineOffsets.get(loop + 1).intValue() <= caretPosition) {
			loop++;
		}

		return loop;
	}

	private int getLineStartOffset(int lineNumber) {
		return lineOffsets.get(lineNumber).intValue();
	}

	private int getCaretLine(int caretPosition) {
		return getLineOfOffset(caretPosition);
	}

	private void select(int start, int end) {
		editor.setSelectionStart(start);
		editor.setSelectionEnd(end);
		editor.repaint();
		editor.requestFocusInWindow();
	}

	private void clearSelection() {
		editor.setSelectionEnd(editor.getSelectionStart());
	}

	/**
	 * Selects the faulty word under the caret and returns its result, or clears the selection and
	 * returns null. When ignoreWhenSelectionNonEmpty is true, an existing selection makes the
	 * lookup return null.
	 */
	private LineResult getCurrent(boolean ignoreWhenSelectionNonEmpty) {
		LineResult rv = null;
		List<LineResults> allLines = lineResults;

		if ((allLines != null) && (getCaretLine() < allLines.size())) {
			LineResults lrs = allLines.get(getCaretLine());

			if ((editor.getSelectedText() == null || (!ignoreWhenSelectionNonEmpty))) {
				int dot = getCaretPosition();
				int lineIndex = getLineOfOffset(dot);
				int position = dot - getLineStartOffset(lineIndex);

				String lineText = getLineText(getCaretLine());

				if (lineText.length() > 0) {
					int start;
					int end;

					for (LineResult lr : lrs) {
						try {
							// Word bounds are found in the line text, so start and end are 0-based
							// within the line and are compared with the caret's column.
							start = TextUtilities.findWordStart(lineText, lr.getStartingIndex(), null);
							end = TextUtilities.findWordEnd(lineText, start, null);

							if ((start <= position) && (end >= position)) {
								select(getLineStartOffset(lineIndex) + start, getLineStartOffset(lineIndex)
										+ end);
								rv = lr;
								break;
							}
						} catch (StringIndexOutOfBoundsException e) {
							// exception ignored
						}
					}
				}
			}
		}

		if (rv == null) {
			clearSelection();
		}

		return rv;
	}

    /**
	 * Moves on to the next faulty word, optionally learning the current one.
	 * 
	 * @return the next faulty word, or null if there is none
	 */
	public LineResult getNext(boolean learn) {
		// false lets an already selected word, such as one chosen by a previous call, still count
		// as current.
		LineResult current = getCurrent(false);
		LineResult rv = null;

		if (current != null) {
			String faultyWord = current.getFaultyWord();

			if (learn) {
				spellChecker.learn(faultyWord);
			}

			LineResults results = null;
			LineResults learnedLineResults = null;
			int lineIndex;
			int learnedLineIndex = -1;
			int resultIndex;

			for (LineResults lrs : lineResults) {
				if (lrs.contains(current)) {
					int index = lrs.indexOf(current);
					resultIndex = index + 1;

					lineIndex = learnedLineIndex = lineResults.indexOf(lrs);
					results = lrs;

					if (learn) {
						int startingIndex = -1;

						// Remembers where the next result on this line started, so the position
						// can be found again after the line is rechecked without the learned word.
						if (resultIndex < results.size()) {
							startingIndex = results.get(resultIndex).getStartingIndex();
						}

						// After learning, only this line is rechecked at first; the rest of the
						// lines are rechecked further down.
						learnedLineResults = spellChecker.spellCheck(new String[] {
							getLineText(lineIndex)
						}).get(0);

						results = learnedLineResults;

						if (startingIndex > -1) {
							resultIndex = 0;

							int i = 0;

							for (LineResult result : results) {
								if (startingIndex <= result.getStartingIndex()) {
									resultIndex = i;
									break;
								}

								i++;
							}
						}
					}

					while ((lineIndex < lineResults.size()) && (resultIndex >= results.size())) {
						lineIndex++;

						if (lineIndex < lineResults.size()) {
							results = lineResults.get(lineIndex);
							resultIndex = 0;

							// On later lines, leading results that are the word just learned are
							// skipped. Those results are still stale at this point.
							if (learn) {
								for (LineResult result : results) {
									if (result.getFaultyWord().equals(faultyWord)) {
										resultIndex++;
									} else {
										break;
									}
								}
							}
						}
					}

					if (lineIndex < lineResults.size()) {
						rv = results.get(resultIndex);
					}

					if (rv != null) {
						String lineText = getLineText(lineIndex);
						int start = TextUtilities.findWordStart(lineText, rv.getStartingIndex(), null);
						int end = TextUtilities.findWordEnd(lineText, start, null);
						select(getLineStartOffset(lineIndex) + start, getLineStartOffset(lineIndex) + end);
						break;
					}
				}
			}

			if (learn) {
				if (learnedLineResults != null && learnedLineIndex > -1) {
					// Replaces the stale results from the learned line onward, then redraws every
					// highlight from the updated lists.
					lineResults.set(learnedLineIndex, learnedLineResults);

					int howmany = lineResults.size();

					for (int i = learnedLineIndex + 1; i < howmany; i++) {
						lineResults.set(i, spellChecker.spellCheck(new String[] {
							getLineText(i)
						}).get(0));
					}

					refresh();
				}
			}
		}

		if (rv == null) {
			clearSelection();
		}

		return rv;
	}

	private void setSelectedText(String text) {
		try {
            editor.getDocument().remove(editor.getSelectionStart(),
                    editor.getSelectionEnd() - editor.getSelectionStart());
            editor.getDocument().insertString(editor.getSelectionStart(), text, null);
		} catch (BadLocationException e) {
			// exception ignored
		}
	}

    
	/**
	 * Replaces the current faulty word and selects the next one.
	 * 
	 * @param text
	 * @return the next faulty word, or null if there is none
	 */
	public LineResult replace(String text) {
		List<LineResults> localLineResults = lineResults;
		LineResult current = getCurrent(false);

		LineResult rv = null;

		if (current != null) {
			LineResults editedLine = null;
			int lineIndex;

			LineResults results = null;
			int resultIndex;

			for (LineResults lrs : localLineResults) {
				if (lrs.contains(current)) {
					editedLine = lrs;
					int index = lrs.indexOf(current);

					if (editedLine != null) {
						// shift is how far text after the replaced word moves. Example: replacing
						// "teh" with "the" gives 0, and replacing "recieve" with "receive" also
						// gives 0, while "thx" with "thanks" gives 3.
						int shift = text.length() - current.getFaultyWord().length();

						int cindex = editedLine.indexOf(current);

						int howmany = editedLine.size();

						// Only results after the current one on the same line move; earlier ones
						// keep their starting index.
						for (int i = cindex + 1; i < howmany; i++) {
							editedLine.get(i).shiftStartingIndex(shift);
						}

						howmany = localLineResults.size();

						// Every later line start moves by the same amount, because the line count
						// is unchanged as long as the replacement contains no newline.
						for (int i = localLineResults.indexOf(editedLine) + 1; i < howmany; i++) {
							lineOffsets.set(i, Integer.valueOf(lineOffsets.get(i).intValue() + shift));
						}

						Highlighter highlighter = editor.getHighlighter();

						Highlighter.Highlight h = (Highlighter.Highlight) current.getUserData();

						if (h.getPainter() instanceof SpellCheckerHighlightPainter) {
							highlighter.removeHighlight(h);
						}

						// While suppress is true, the document events from this replacement do not
						// queue a full recheck. The offsets and results are adjusted by hand above
						// instead.
						suppress = true;
						editedLine.remove(current);
						setSelectedText(text);
						suppress = false;
					}

					// current is removed from its line, so the old index now points at the
					// following result. The loop below skips forward to the next line that has any
					// results.
					resultIndex = index;

					lineIndex = localLineResults.indexOf(lrs);
					results = lrs;

					while ((lineIndex < localLineResults.size()) && (resultIndex >= results.size())) {
						lineIndex++;

						if (lineIndex < localLineResults.size()) {
							results = localLineResults.get(lineIndex);
							resultIndex = 0;
						}
					}

					if (lineIndex < localLineResults.size()) {
						rv = results.get(resultIndex);
					}

					if (rv != null) {
						getLineText(lineIndex);

						int start = rv.getStartingIndex();
						int end = rv.getFaultyWord().length() + start;
						// Same 1-based to 0-based shift as when highlighting, applied to the start
						// and the end.
						select(getLineStartOffset(lineIndex) + start - 1,
								getLineStartOffset(lineIndex) + end - 1);
						break;
					}
				}
			}
		}

		if (rv == null) {
			clearSelection();
		}

		return rv;
	}

	/**
	 * Redraws the highlights from the current lineResults and lineOffsets without rechecking the
	 * text, so both lists must match the document.
	 */
	private void refresh() {
		Highlighter highlighter = editor.getHighlighter();

		// remove all spell check highlights
		Highlighter.Highlight[] highlights = highlighter.getHighlights();

		for (int i = 0; i < highlights.length; i++) {
			Highlighter.Highlight h = highlights[i];

			if (h.getPainter() instanceof SpellCheckerHighlightPainter) {
				highlighter.removeHighlight(h);
			}
		}

		int loop = 0;
		int lineOffset;

		for (LineResults lrs : lineResults) {
			lineOffset = lineOffsets.get(loop).intValue();

			for (LineResult lr : lrs) {
				try {
                    lr.setUserData(highlighter.addHighlight(lineOffset + lr.getStartingIndex() - 1, lineOffset
                            + lr.getStartingIndex() + lr.getFaultyWord().length() - 1, painter));
				} catch (BadLocationException e1) {
					// ignore
				}
			}

			loop++;
		}
	}

	/**
	 * Background worker that blocks on the cubby hole and runs a full recheck for each signal
	 * taken. It loops forever and ignores interrupts.
	 */
	class Checker extends Thread {

		BufferingCubbyHoleWithMaxSize cubbyHole = new BufferingCubbyHoleWithMaxSize(2);

		public BufferingCubbyHoleWithMaxSize getCubbyHole() {
			return cubbyHole;
		}

		public void run() {
			while (true) {
				try {
					cubbyHole.get();

					if (isActive()) {
						SwingUtilities.invokeAndWait(SpellCheckerHighlighter.this::manageEditImpl);
					}
				} catch (InterruptedException e) {
					// interruption ignored, keep waiting
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				}
			}
		}

		public String toString() {
            return super.toString() + " spell check worker for "
                    + SpellCheckerHighlighter.this.editor.toString();
		}
	}
}
