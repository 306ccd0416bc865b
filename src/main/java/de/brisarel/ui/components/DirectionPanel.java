package de.brisarel.ui.components;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Eight toggle buttons around a centre to pick a compass direction, given as SwingConstants.NORTH,
 * NORTH_EAST ... NORTH_WEST; -1 stands for none.
 */
public class DirectionPanel extends JPanel {

    /** the direction of each grid cell, row by row */
    private static final int[] CELLS = {
        SwingConstants.NORTH_WEST, SwingConstants.NORTH, SwingConstants.NORTH_EAST,
        SwingConstants.WEST, SwingConstants.CENTER, SwingConstants.EAST,
        SwingConstants.SOUTH_WEST, SwingConstants.SOUTH, SwingConstants.SOUTH_EAST };
    private static final String[] ARROWS = {
        "\u2196", "\u2191", "\u2197", "\u2190", "\u25cf", "\u2192", "\u2199", "\u2193", "\u2198" };

    private ButtonGroup group = new ButtonGroup();
    private JToggleButton[] buttons = new JToggleButton[CELLS.length];

    public DirectionPanel() {
        this(false);
    }

    /**
     * @param withCenter whether the centre (SwingConstants.CENTER) can be chosen too
     */
    protected DirectionPanel(boolean withCenter) {
        super(new GridLayout(3, 3, 2, 2));
        for (int i = 0; i < CELLS.length; i++) {
            if (CELLS[i] == SwingConstants.CENTER && !withCenter) {
                add(new JLabel());
            } else {
                buttons[i] = new JToggleButton(ARROWS[i]);
                group.add(buttons[i]);
                add(buttons[i]);
            }
        }
    }

    /**
     * A direction the panel does not offer selects none.
     */
    public void setDirection(int direction) {
        group.clearSelection();
        for (int i = 0; i < CELLS.length; i++) {
            if (CELLS[i] == direction && buttons[i] != null) {
                buttons[i].setSelected(true);
            }
        }
    }

    public int getDirection() {
        for (int i = 0; i < CELLS.length; i++) {
            if (buttons[i] != null && buttons[i].isSelected()) {
                return CELLS[i];
            }
        }
        return -1;
    }
}
