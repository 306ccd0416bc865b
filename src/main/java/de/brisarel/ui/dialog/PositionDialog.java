/*
 * Shows a PositionPanel in an Ok/Cancel dialog and returns the chosen direction, or -1 after a
 * cancel. result is preset from the panel before open(), captured again by proceed, reset by
 * cancel and returned once open() returns.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.PositionPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Dialog showing a PositionPanel for choosing a direction.
 * Moreover Proceed/Cancel buttons are given.
 */
public class PositionDialog
  extends AbstractOkCancelDialog
{
  private int result = -1;
  private PositionPanel positionPanel = new PositionPanel();

  public static PositionDialog create(Component component, String title) {
    Parent parent = new Parent(component);
    PositionDialog dialog = null;
    if (parent.getDialog() != null) {
      dialog = new PositionDialog(parent.getDialog(), title);
    }
    else {
      dialog = new PositionDialog(parent.getFrame(), title);
    }
    return dialog;
  }

  public PositionDialog(Frame parent, String title) {
    super(parent, title);
    toplevelpanel.add(positionPanel);
    pack();
  }

  public PositionDialog(Dialog parent, String title) {
    super(parent, title);
    toplevelpanel.add(positionPanel);
    pack();
  }

  public int showDialog() {
    // Clears any direction left from a previous showing; result then takes whatever the panel
    // reports for -1.
    positionPanel.setDirection(-1);
    result = positionPanel.getDirection();
    this.open();
    return result;
  }

  public int showDialog(int direction) {
    positionPanel.setDirection(direction);
    result = positionPanel.getDirection();
    this.open();
    return result;
  }

  @Override
  protected void proceed() {
    // Only Ok copies the panel's direction into result.
    result = positionPanel.getDirection();
    this.close();
  }

  @Override
  protected void cancel() {
    result = -1;
    super.cancel();
  }

}
