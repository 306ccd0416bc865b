package de.brisarel.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Lists the steps of a task, each marked done, failed, current or still to come, beside a
 * vertical bar showing how many steps have passed. The methods may be called from any thread.
 */
public class ProgressInfoPanel
  extends JPanel
{
  private static final int TODO = 0;
  private static final int DONE = 1;
  private static final int FAILED = 2;

  private final int[] states;
  private int current = 0;
  private boolean stopped = false;
  private JList list;
  private JProgressBar bar;

  public ProgressInfoPanel(List steps) {
    super(new BorderLayout());
    states = new int[steps.size()];
    list = new JList(steps.toArray());
    list.setCellRenderer(new StepRenderer());
    list.setVisibleRowCount(Math.min(8, Math.max(1, steps.size())));
    bar = new JProgressBar(SwingConstants.VERTICAL, 0, steps.size());
    add(new JScrollPane(list));
    add(bar, BorderLayout.EAST);
  }

  /**
   * Marks the current step done and makes the next one current.
   */
  public void advance() {
    step(DONE);
  }

  /**
   * Marks the current step failed and goes on with the next one.
   */
  public void advanceWithFailure() {
    step(FAILED);
  }

  /**
   * Marks the current step failed; no step follows.
   */
  public void failAndStop() {
    synchronized (states) {
      if (!stopped && current < states.length) {
        states[current] = FAILED;
      }
      stopped = true;
    }
    update();
  }

  /**
   * No step is current any more; the steps not reached stay open.
   */
  public void stop() {
    synchronized (states) {
      stopped = true;
    }
    update();
  }

  /**
   * True once every step has been passed.
   */
  public boolean isAtEnd() {
    synchronized (states) {
      return current >= states.length;
    }
  }

  private void step(int state) {
    synchronized (states) {
      if (!stopped && current < states.length) {
        states[current++] = state;
      }
    }
    update();
  }

  private void update() {
    SwingUtilities.invokeLater(new Runnable() { public void run() {
      int c;
      synchronized (states) {
        c = current;
      }
      bar.setValue(c);
      if (c < states.length) {
        list.ensureIndexIsVisible(c);
      }
      list.repaint();
    }});
  }

  private class StepRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(
      JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      int state;
      boolean isCurrent;
      synchronized (states) {
        state = states[index];
        isCurrent = !stopped && index == current;
      }
      String mark = state == DONE ? "\u2713 " : state == FAILED ? "\u2717 " : isCurrent ? "\u25b6 " : "\u2003 ";
      super.getListCellRendererComponent(l, mark + value, index, false, false);
      setForeground(state == DONE ? new Color(0, 128, 0) : state == FAILED ? Color.RED : Color.BLACK);
      setFont(getFont().deriveFont(isCurrent ? Font.BOLD : Font.PLAIN));
      return this;
    }
  }
}
