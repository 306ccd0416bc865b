/*
 * Prompts for one line of text that a ForbiddenWordsDocument validates, returning the typed text
 * on OK and null on cancel. The create methods and the shorter constructors only supply defaults
 * (null header, modal true, the "LoginDialog.title" resource as title) and end in the two
 * four-argument constructors, which call init to build the field and info label. Each showDialog
 * installs a document, enables OK from doc.isValid(), and listens to the document so the OK state
 * follows every edit. proceed and cancel set result and detach that listener.
 */
package de.brisarel.ui.dialog;

import de.brisarel.documents.ForbiddenWordsDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ForbiddenWordsDialog extends AbstractOkCancelDialog implements PropertyChangeListener {
	private JLabel infoLabel;

	private JTextField textField;
	/**
	 * Text accepted by proceed, or null on cancel; each showDialog resets it to null first.
	 */
	private String result;
	/**
	 * Document currently on the text field; cancel, proceed and propertyChange all read it, so
	 * they need a prior showDialog call.
	 */
	private ForbiddenWordsDocument doc;

	/**
	 * Parent's dialog is used as owner when there is one, its frame otherwise; every create
	 * overload follows this rule.
	 */
	public static ForbiddenWordsDialog create(Component component) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), i18n.getString("LoginDialog.title"));
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), i18n.getString("LoginDialog.title"));
		return rv;
	}
	public static ForbiddenWordsDialog create(Component component, String title) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), title);
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), title);
		return rv;
	}
	public static ForbiddenWordsDialog create(Component component, Component header, String title) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), header, title);
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), header, title);
		return rv;
	}
	public static ForbiddenWordsDialog create(Component component, Component header, boolean modal) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), header, i18n.getString("LoginDialog.title"), modal);
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), header, i18n.getString("LoginDialog.title"), modal);
		return rv;
	}
	public static ForbiddenWordsDialog create(Component component, String title, boolean modal) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), title, modal);
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), title, modal);
		return rv;
	}
	public static ForbiddenWordsDialog create(Component component, boolean modal) {
		Parent parent = new Parent(component);
		ForbiddenWordsDialog rv = null;
		if (parent.getDialog() != null)
			rv = new ForbiddenWordsDialog(parent.getDialog(), modal);
		else
			rv = new ForbiddenWordsDialog(parent.getFrame(), modal);
		return rv;
	}

	public ForbiddenWordsDialog(Dialog parent) {
		this(parent, i18n.getString("LoginDialog.title"));
	}
	public ForbiddenWordsDialog(Dialog parent, String title) {
		this(parent, null, title, true);
	}
	public ForbiddenWordsDialog(Dialog parent, Component header, String title) {
		this(parent, header, title, true);
	}
	public ForbiddenWordsDialog(Dialog parent, Component header, boolean modal) {
		this(parent, header, i18n.getString("LoginDialog.title"), modal);
	}
	public ForbiddenWordsDialog(Dialog parent, String title, boolean modal) {
		this(parent, null, title, modal);
	}
	/**
	 * Every Dialog-owned overload ends here; init receives the owner so the dialog can be centred
	 * on it.
	 */
	public ForbiddenWordsDialog(Dialog parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);

		init(parent);
	}
	public ForbiddenWordsDialog(Dialog parent, boolean modal) {
		this(parent, i18n.getString("LoginDialog.title"), modal);
	}

	public ForbiddenWordsDialog(Frame parent) {
		this(parent, i18n.getString("LoginDialog.title"));
	}
	public ForbiddenWordsDialog(Frame parent, String title) {
		this(parent, null, title, true);
	}
	public ForbiddenWordsDialog(Frame parent, Component header, String title) {
		this(parent, header, title, true);
	}
	public ForbiddenWordsDialog(Frame parent, Component header, boolean modal) {
		this(parent, header, i18n.getString("LoginDialog.title"), modal);
	}
	public ForbiddenWordsDialog(Frame parent, String title, boolean modal) {
		this(parent, null, title, modal);
	}
	public ForbiddenWordsDialog(Frame parent, boolean modal) {
		this(parent, null, i18n.getString("LoginDialog.title"), modal);
	}
	public ForbiddenWordsDialog(Frame parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);

		init(parent);
	}

	/**
	 * The field is added without a constraint and the label at BorderLayout.SOUTH, so the message
	 * line sits under the input.
	 */
	private void init(Window window) {
		infoLabel = new JLabel();

		textField = new JTextField();

		toplevelpanel.add(textField);

		toplevelpanel.add(infoLabel, BorderLayout.SOUTH);

		pack();

		// Centred once packed, so the grown dialog sits over its owner.
		setLocationRelativeTo(window);
	}

	/**
	 * A null message gets an empty border so the label adds no padding; any text gets 2 pixels
	 * above and below and 5 left and right. pack() lets the dialog grow or shrink to the new label
	 * size.
	 */
	public void setInfoMessage(String infoMessage) {
		infoLabel.setText(infoMessage);
		if (infoMessage == null) {
			infoLabel.setBorder(BorderFactory.createEmptyBorder());
		} else {
			infoLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		}
		pack();
	}

	/**
	 * The words are copied into a new HashSet, so duplicates collapse and later changes to the
	 * caller's collection do not reach the document. OK is set from the initial validity before
	 * showing. The result is read after setVisible(true), which for a modal dialog returns only
	 * once proceed or cancel has hidden it; a non-modal dialog returns at once with null.
	 */
	public String showDialog(Collection<String> forbidden) {
		result = null;

		doc = new ForbiddenWordsDocument(new HashSet<String>(forbidden));

		setOkActionEnabled(doc.isValid());

		doc.addPropertyChangeListener(this);

		textField.setDocument(doc);

		textField.requestFocusInWindow();

		setVisible(true);

		return result;
	}

	/**
	 * Same steps as the collection form; the array is viewed as a list and copied into a HashSet.
	 */
	public String showDialog(String[] forbidden) {
		result = null;

		doc = new ForbiddenWordsDocument(new HashSet<String>(Arrays.asList(forbidden)));

		setOkActionEnabled(doc.isValid());

		doc.addPropertyChangeListener(this);

		textField.setDocument(doc);

		textField.requestFocusInWindow();
 
		setVisible(true);

		return result;
	}

	/**
	 * Uses the caller's document as is. The listener added here is removed again by proceed or
	 * cancel, so reusing one document across calls does not stack listeners as long as the dialog
	 * ends through one of them.
	 */
	public String showDialog(ForbiddenWordsDocument doc) {
		result = null;

		this.doc = doc;

		setOkActionEnabled(doc.isValid());

		doc.addPropertyChangeListener(this);

		textField.setDocument(doc);

		textField.requestFocusInWindow();

		setVisible(true);

		return result;
	}

	/**
	 * Result is nulled and the listener detached before the superclass cancel runs.
	 */
	protected void cancel() {
		result = null;

		doc.removePropertyChangeListener(this);

		super.cancel();
	}

	protected void proceed() {
		// Text is read before the listener is removed and the dialog hidden; hiding a modal dialog
		// lets the pending showDialog return this value.
		result = textField.getText();

		doc.removePropertyChangeListener(this);

		setVisible(false);
	}

	/**
	 * Any property change on the document, whatever its name, re-checks validity, so the OK button
	 * tracks each edit.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		setOkActionEnabled(doc.isValid());
	}
}
