package de.brisarel.ui.components;

import javax.swing.AbstractButton;

/**
 * Keeps a button's styled or rotated text as the button's icon.
 */
public class CustomTextButtonHelper extends RotatedTextRenderer {

    private AbstractButton button;

    public CustomTextButtonHelper(AbstractButton button) {
        super(button);
        this.button = button;
    }

    @Override
    protected void changed() {
        button.setIcon(generateIcon());
    }
}
