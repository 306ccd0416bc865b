/*
 * Lets the user pick one entry from a JComboBox in an Ok/Cancel dialog and reports the chosen
 * index, or -1. Ok is tied to the selection through setSelectedIndex, and cancel clears the
 * selection, so the index read once open() returns reports no choice.
 */
package de.brisarel.ui.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Dialog showing a combobox and
 * Proceed/Cancel buttons.
 */
public class OneFromManyComboBoxDialog
  extends AbstractOneFromManyDialog
{
  private JComboBox combobox = new JComboBox();

  public static OneFromManyComboBoxDialog create(Component component, String title) {
    Parent parent = new Parent(component);
    OneFromManyComboBoxDialog dialog = null;
    if (parent.getDialog() != null) {
      dialog = new OneFromManyComboBoxDialog(parent.getDialog(), title);
    }
    else {
      dialog = new OneFromManyComboBoxDialog(parent.getFrame(), title);
    }
    return dialog;
  }

  public OneFromManyComboBoxDialog(Frame parent, String title) {
    super(parent, title);
    toplevelpanel.add(new JScrollPane(combobox));
    pack();
  }

  public OneFromManyComboBoxDialog(Dialog parent, String title) {
    super(parent, title);
    toplevelpanel.add(new JScrollPane(combobox));
    pack();
  }

  /**
   * Preselects index 0, so Ok is enabled whenever the model has at least one entry; an empty
   * model opens with nothing selected and Ok disabled. Returns -1 after a cancel.
   */
  public int showDialog(ComboBoxModel data) {
    prepareShowDialog();
    combobox.setModel(data);
    setSelectedIndex(data.getSize() > 0 ? 0 : -1);
    this.open();
    return getSelectedIndex();
  }

  public int showDialog(ComboBoxModel data, int selectedIndex) {
    prepareShowDialog();
    combobox.setModel(data);
    // JComboBox rejects an index below -1, or at or past the model size, with an
    // IllegalArgumentException.
    setSelectedIndex(selectedIndex);
    this.open();
    return getSelectedIndex();
  }

  @Override
  public int getSelectedIndex() {
    return combobox.getSelectedIndex();
  }

  @Override
  public Object getSelectedItem() {
    return combobox.getSelectedItem();
  }

  @Override
  protected void setSelectedIndex(int index) {
    combobox.setSelectedIndex(index);
    // Reads the selection back from the combobox instead of using index, so Ok follows what was
    // actually selected.
    setOkActionEnabled(getSelectedIndex() > -1);
  }

  public void setRenderer(ListCellRenderer renderer) {
    combobox.setRenderer(renderer);
  }

  @Override
  protected void setData(Vector data) {
    // DefaultComboBoxModel selects the first element of non-empty data, and Ok is enabled whatever
    // the data holds.
    ComboBoxModel model = new DefaultComboBoxModel(data);
    combobox.setModel(model);
    this.setOkActionEnabled(true);
  }

  @Override
  protected void setData(Object[] data) {
    ComboBoxModel model = new DefaultComboBoxModel(data);
    combobox.setModel(model);
    this.setOkActionEnabled(true);
  }

  @Override
  protected void cancel() {
    // Cleared before super.cancel() because getSelectedIndex reads the combobox directly, which is
    // how -1 reaches the caller.
    combobox.setSelectedIndex(-1);
    super.cancel();
  }

}
