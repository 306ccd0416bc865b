/*
 * Shows an arbitrary component inside an AbstractInfoDialog. The static showComponentInDialog
 * overloads fill in a null parent, modal true and the component's getName() as title, then build
 * the dialog through create and call showDialog. create uses Parent's dialog as owner when it has
 * one, else its frame. The constructors pass straight to the superclass; the Dialog-owned forms
 * supply a null header, and the header-and-title form also fixes modal to true.
 */
package de.brisarel.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class GeneralPurposeInfoDialog extends AbstractInfoDialog {
	public static void showComponentInDialog(Component component) {
		showComponentInDialog(null, component, true);
	}
	public static void showComponentInDialog(Component parent, Component component) {
		showComponentInDialog(parent, component, true);
	}
	public static void showComponentInDialog(Component component, boolean modal) {
		showComponentInDialog(null, component, modal);
	}
	/**
	 * The title is taken from component.getName(), so a component's name becomes its dialog
	 * caption.
	 */
	public static void showComponentInDialog(Component parent, Component component, boolean modal) {
		showComponentInDialog(parent, component, component.getName(), modal);
	}
	public static void showComponentInDialog(Component parent, Component component, String title) {
		showComponentInDialog(parent, component, title, true);
	}
	public static void showComponentInDialog(Component parent, Component component, String title, boolean modal) {
		// A new dialog is built for each call.
		GeneralPurposeInfoDialog gpid = GeneralPurposeInfoDialog.create(parent, title, modal);
		gpid.showDialog(component);
	}

	public static GeneralPurposeInfoDialog create(Component component, String title) {
		Parent parent = new Parent(component);
		GeneralPurposeInfoDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeInfoDialog(parent.getDialog(), title);
		else
			rv = new GeneralPurposeInfoDialog(parent.getFrame(), title);
		return rv;
	}
	public static GeneralPurposeInfoDialog create(Component component, String title, boolean modal) {
		Parent parent = new Parent(component);
		GeneralPurposeInfoDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeInfoDialog(parent.getDialog(), title, modal);
		else
			rv = new GeneralPurposeInfoDialog(parent.getFrame(), title, modal);
		return rv;
	}
	public static GeneralPurposeInfoDialog create(Component component, Component header, String title) {
		Parent parent = new Parent(component);
		GeneralPurposeInfoDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeInfoDialog(parent.getDialog(), header, title);
		else
			rv = new GeneralPurposeInfoDialog(parent.getFrame(), header, title);
		return rv;
	}
	public static GeneralPurposeInfoDialog create(Component component, Component header, String title, boolean modal) {
		Parent parent = new Parent(component);
		GeneralPurposeInfoDialog rv = null;
		if (parent.getDialog() != null)
			rv = new GeneralPurposeInfoDialog(parent.getDialog(), header, title, modal);
		else
			rv = new GeneralPurposeInfoDialog(parent.getFrame(), header, title, modal);
		return rv;
	}

	public GeneralPurposeInfoDialog(Frame parent, String title) {
		super(parent, title);
	}
	public GeneralPurposeInfoDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
	}
	public GeneralPurposeInfoDialog(Frame parent, Component header, String title) {
		super(parent, header, title);
	}
	public GeneralPurposeInfoDialog(Frame parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);
	}

	public GeneralPurposeInfoDialog(Dialog parent, String title) {
		super(parent, null, title);
	}
	public GeneralPurposeInfoDialog(Dialog parent, String title, boolean modal) {
		super(parent, null, title, modal);
	}
	public GeneralPurposeInfoDialog(Dialog parent, Component header, String title) {
		super(parent, header, title, true);
	}
	public GeneralPurposeInfoDialog(Dialog parent, Component header, String title, boolean modal) {
		super(parent, header, title, modal);
	}

	/**
	 * The panel is cleared first so each call shows only the given component. If an icon label
	 * exists it goes at BEFORE_LINE_BEGINS, the left side in left-to-right layouts. Packing and
	 * centring on the owner happen before open() so the dialog appears at its final size and
	 * place. The focus request follows open().
	 */
	public void showDialog(Component component) {
		toplevelpanel.removeAll();

		toplevelpanel.add(component);

		if (iconLabel != null) {
			toplevelpanel.add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
		}

		pack();

		setLocationRelativeTo(getParent());

		open();

		component.requestFocusInWindow();
	}
}
