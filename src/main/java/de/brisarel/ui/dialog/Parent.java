package de.brisarel.ui.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;

import javax.swing.SwingUtilities;

/**
 * Determine the root-Component of a Swing hierarchy.
 * A general usage scenario is when invoking a modal dialog
 * onto a button already contained in a modal dialog while that one
 * is not one of the natural Dialog types supplied by Swing.
 */
public class Parent
{
  private Frame frame;
  private Dialog dialog;
  
  /**
   * A null component falls back to the focus owner; if no root is found, the topmost dialog is
   * used. Exactly one of frame and dialog is set, and any root that is not a Frame is cast to
   * Dialog.
   */
  public Parent(Component component) {
    if (component == null) {
      component = KeyboardFocusManager
        .getCurrentKeyboardFocusManager().getFocusOwner();
    }
    Component root = SwingUtilities.getRoot(component);
    if (root == null) {
      root = AbstractDialog.getTopMostDialog();
    }
    if (root instanceof Frame) {
      frame = (Frame) root;
    }
    else {
      dialog = (Dialog) root;
    }
  }
  
  public Dialog getDialog() {
    return dialog;
  }
  
  public Frame getFrame() {
    return frame;
  }
}
