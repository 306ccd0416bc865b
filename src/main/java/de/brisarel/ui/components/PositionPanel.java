package de.brisarel.ui.components;

/**
 * A DirectionPanel whose centre can be chosen as well: nine positions, SwingConstants.CENTER
 * among them; -1 stands for none.
 */
public class PositionPanel extends DirectionPanel {

    public PositionPanel() {
        super(true);
    }
}
