/*
 * Each view of the dialog comes from a LineResult that the SpellCheckerCorrectionFacility gives
 * for the word at the editor's caret. showDialog finds the first one by moving the caret from word
 * to word, and display fills the word, suggestion and replacement fields from it. Replace, ignore
 * and learn each hand the facility's next result back to display. A null result empties the fields
 * and disables all three actions, so only closing is left.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.FormPanel;
import de.brisarel.util.aspell.LineResult;
import de.brisarel.util.aspell.SpellCheckerCorrectionFacility;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog that walks the misspelt words of a text component from the caret on: it shows the
 * word and its suggestions and replaces, ignores or learns it, then moves on to the next one.
 */
public class SpellCheckerDialog extends AbstractInfoDialog {
	/**
	 * A run of letters or digits in any script. Each match is one caret position to try, so
	 * "don't" gives two matches.
	 */
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private JTextComponent editor;
	private SpellCheckerCorrectionFacility facility;
	private JTextField wordField = new JTextField(20);
	private JList<String> suggestionList = new JList<String>();
	private JTextField replacementField = new JTextField(20);
	private Action replaceAction;
	private Action ignoreAction;
	private Action learnAction;

	/**
	 * The owner is the dialog that Parent finds for the editor; only when there is none does the
	 * frame it finds become the owner.
	 */
	public static SpellCheckerDialog create(JTextComponent editor, SpellCheckerCorrectionFacility facility) {
		Parent parent = new Parent(editor);
		SpellCheckerDialog rv = null;
		if (parent.getDialog() != null)
			rv = new SpellCheckerDialog(parent.getDialog(), editor, facility);
		else
			rv = new SpellCheckerDialog(parent.getFrame(), editor, facility);
		return rv;
	}

	public SpellCheckerDialog(Frame parent, JTextComponent editor, SpellCheckerCorrectionFacility facility) {
		super(parent, i18n.getString("SpellCheckerDialog.title"), true);
		init(editor, facility);
	}

	public SpellCheckerDialog(Dialog parent, JTextComponent editor, SpellCheckerCorrectionFacility facility) {
		super(parent, i18n.getString("SpellCheckerDialog.title"), true);
		init(editor, facility);
	}

	private void init(JTextComponent editor, SpellCheckerCorrectionFacility facility) {
		this.editor = editor;
		this.facility = facility;
		wordField.setEditable(false);
		suggestionList.setVisibleRowCount(6);
		// A selected suggestion overwrites the replacement text. Clearing the selection leaves the
		// field as it is.
		suggestionList.addListSelectionListener(e -> {
			if (suggestionList.getSelectedValue() != null)
				replacementField.setText(suggestionList.getSelectedValue());
		});
		FormPanel form = new FormPanel();
		form.addRow("word", i18n.getString("SpellCheckerDialog.word.labeltext"), wordField);
		form.addRow("suggestions", i18n.getString("SpellCheckerDialog.suggestions.labeltext"), new JScrollPane(suggestionList));
		form.addRow("replacement", i18n.getString("SpellCheckerDialog.replacement.labeltext"), replacementField);
		toplevelpanel.add(form);

		replaceAction = new AbstractAction(i18n.getString("SpellCheckerDialog.replaceAction.name")) {
			public void actionPerformed(ActionEvent e) {
				// The replacement field's text is passed as it stands, so a word the user has
				// typed there replaces the fault too.
				display(SpellCheckerDialog.this.facility.replace(replacementField.getText()));
			}
		};
		ignoreAction = new AbstractAction(i18n.getString("SpellCheckerDialog.ignoreAction.name")) {
			public void actionPerformed(ActionEvent e) {
				// false skips the word; the learn action below passes true.
				display(SpellCheckerDialog.this.facility.getNext(false));
			}
		};
		learnAction = new AbstractAction(i18n.getString("SpellCheckerDialog.learnAction.name")) {
			public void actionPerformed(ActionEvent e) {
				display(SpellCheckerDialog.this.facility.getNext(true));
			}
		};
		replaceAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("SpellCheckerDialog.replaceAction.tooltip"));
		ignoreAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("SpellCheckerDialog.ignoreAction.tooltip"));
		learnAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("SpellCheckerDialog.learnAction.tooltip"));
		// before the close button, which AbstractInfoDialog added first
		bottompanel.add(new JButton(replaceAction), 0);
		bottompanel.add(new JButton(ignoreAction), 1);
		bottompanel.add(new JButton(learnAction), 2);
		pack();
	}

	/**
	 * Starts with the misspelt word under the caret or else the first one after it (going on from
	 * the top of the text), and shows the dialog until it is closed.
	 */
	public void showDialog() {
		LineResult lr = facility.getCurrent();
		Matcher m = WORD.matcher(editor.getText());
		int from = editor.getCaretPosition();
		// First pass: from the caret to the end. Second pass: from 0. Each match moves the caret
		// to its start and asks the facility again. Example: in "ab xy cd" with the caret at 3 and
		// only "ab" misspelt, pass 0 tries 3 and 6, and pass 1 finds "ab" at 0. If nothing is
		// found, the caret stays on the last word tried.
		for (int pass = 0; lr == null && pass < 2; pass++, from = 0) {
			while (lr == null && m.find(from)) {
				editor.setCaretPosition(m.start());
				lr = facility.getCurrent();
				from = m.end();
			}
		}
		display(lr);
		pack();
		setLocationRelativeTo(getParent());
		open();
	}

	/**
	 * Shows the word and its suggestions; null means there is none left.
	 */
	private void display(LineResult lr) {
		wordField.setText(lr == null ? "" : lr.getFaultyWord());
		suggestionList.setListData(lr == null ? new String[0] : lr.getSuggestions().toArray(new String[0]));
		replacementField.setText(lr == null ? "" : lr.getFaultyWord());
		// Puts the first suggestion into the replacement field. On an empty list no row gets
		// selected, so the field keeps the faulty word.
		suggestionList.setSelectedIndex(0);
		// With no word left, these actions are disabled, so none of them can hand the facility a
		// step past the end.
		replaceAction.setEnabled(lr != null);
		ignoreAction.setEnabled(lr != null);
		learnAction.setEnabled(lr != null);
	}
}
