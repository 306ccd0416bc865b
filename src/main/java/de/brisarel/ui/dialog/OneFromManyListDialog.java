/*
 * Lets the user pick one row from a single-selection JList in an Ok/Cancel dialog and returns the
 * selected index read once open() returns. Ok follows the selection through valueChanged, or stays
 * enabled while allowNoneSelected is set. A double click acts as Ok whenever Ok is enabled. cancel
 * clears the selection, so a cancelled dialog reports -1.
 */
package de.brisarel.ui.dialog;

import de.brisarel.model.list.CollectionWrapper;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog showing a list and scrolling arrows and
 * Proceed/Cancel buttons.
 */
public class OneFromManyListDialog
  extends AbstractOneFromManyDialog
  implements ListSelectionListener
    ,MouseListener
{
  protected JList list = new JList();
  /**
   * When true, Ok may be pressed with no row selected.
   */
  private boolean allowNoneSelected = false;

  public static OneFromManyListDialog create(Component component, String title) {
    Parent parent = new Parent(component);
    OneFromManyListDialog dialog = null;
    if (parent.getDialog() != null) {
      dialog = new OneFromManyListDialog(parent.getDialog(), title);
    }
    else {
      dialog = new OneFromManyListDialog(parent.getFrame(), title);
    }
    return dialog;
  }

  public OneFromManyListDialog(Frame parent, String title) {
    super(parent, title);
    init();
  }

  public OneFromManyListDialog(Dialog parent, String title) {
    super(parent, title);
    init();
  }

  private void init() {
    toplevelpanel.add(new JScrollPane(list));
    // Single selection keeps getSelectedIndex and getSelectedValue pointing at the same one row.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(this);
    // Registering the list lets ToolTipManager show the tooltips supplied for it, such as those
    // from a cell renderer.
    ToolTipManager.sharedInstance().registerComponent(list);
    list.addMouseListener(this);
    pack();
  }

  public void valueChanged(ListSelectionEvent e) {
    setOkActionEnabled(allowNoneSelected || (getSelectedIndex() > -1));
  }

  // double click proceeds
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() > 1) {
      // Same rule as the Ok button, so a double click cannot proceed while Ok is disabled.
      if (this.isOkActionEnabled()) {
        this.proceed();
      }
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public int showDialog(Collection data) {
    return showDialog(new CollectionWrapper(data));
  }

  public int showDialog(ListModel data) {
    prepareShowDialog();
    // JList.setModel clears the selection, so this overload opens with no row selected.
    list.setModel(data);
    this.open();
    return getSelectedIndex();
  }

  public int showDialog(Collection data, int selectedIndex) {
    return showDialog(new CollectionWrapper(data), selectedIndex);
  }

  public int showDialog(ListModel data, int selectedIndex) {
    prepareShowDialog();
    list.setModel(data);
    // JList ignores an index at or past the model size, which leaves no row selected after the
    // setModel above.
    setSelectedIndex(selectedIndex);
    this.open();
    return getSelectedIndex();
  }

  /**
   * Enables Ok at once when allowed; otherwise it follows the current selection.
   */
  public void setAllowNoneSelected(boolean allowNone) {
    allowNoneSelected = allowNone;
    if (allowNoneSelected) {
      setOkActionEnabled(true);
    }
    else {
      setOkActionEnabled(getSelectedIndex() > -1);
    }
  }

  public boolean isAllowNoneSelected() {
    return allowNoneSelected;
  }

  @Override
  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  @Override
  public Object getSelectedItem() {
    return list.getSelectedValue();
  }

  public void setRenderer(ListCellRenderer renderer) {
    list.setCellRenderer(renderer);
  }

  @Override
  protected void setSelectedIndex(int index) {
    list.setSelectedIndex(index);
    // Runs after any valueChanged fired by the selection change, so this last call decides Ok from
    // the selection alone.
    setOkActionEnabled(getSelectedIndex() > -1);
  }

  @Override
  protected void setData(Vector data) {
    // DefaultComboBoxModel serves only as a ListModel here; its own selected item does not select
    // a row in the JList.
    ListModel model = new DefaultComboBoxModel(data);
    list.setModel(model);
  }

  @Override
  protected void setData(Object[] data) {
    ListModel model = new DefaultComboBoxModel(data);
    list.setModel(model);
  }

  @Override
  protected void cancel() {
    // Clearing before super.cancel() makes getSelectedIndex, and so showDialog, give -1.
    list.clearSelection();
    super.cancel();
  }

}
