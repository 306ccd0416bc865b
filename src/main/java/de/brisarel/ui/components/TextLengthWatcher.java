/*
 * Shows a document's current character count in a label and turns the label red once the count
 * passes maxlength. The panel listens to the document, so every insert, remove or attribute change
 * refreshes the label. Any maxlength of -1 or lower disables the limit, and setWatchedComponent
 * then leaves the label out.
 */
package de.brisarel.ui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TextLengthWatcher extends JPanel implements DocumentListener {

    private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());
    private JLabel info = new JLabel();
    private Document doc = null;
    private int maxlength = -1;
    /**
     * The label's original foreground, saved so it can be restored once the text is back within
     * the limit.
     */
    private Color latch = null;

    public TextLengthWatcher(Document doc, int maxlength) {
        super(new BorderLayout());

        // The label is added here even when there is no limit. Only setWatchedComponent drops it
        // for maxlength -1.
        add(info, BorderLayout.NORTH);

        this.doc = doc;
        this.maxlength = maxlength;

        doc.addDocumentListener(this);

        this.latch = info.getForeground();

        info.setHorizontalAlignment(SwingConstants.TRAILING);
        info.setToolTipText(i18n.getString("TextLengthWatcher.info.tooltip"));
        info.setOpaque(true);
        updateLabel();
    }

    public void setLabelBackground(Color color) {
        info.setBackground(color);
    }

    public Color getLabelBackground() {
        return info.getBackground();
    }

    public void setWatchedComponent(Component comp) {
        // removeAll also removes the label, so it is added back only when a limit applies.
        removeAll();

        if(maxlength > -1) {
            add(info, BorderLayout.NORTH);
        }

        add(comp);
    }

    public void setWatchedComponent(Component comp, int where) {
        removeAll();

        if(maxlength > -1) {
            add(info, where);
        }

        add(comp);
    }

    public boolean isExceedingLimit() {
        boolean exceeding = false;

        if(maxlength > -1) {
            // The limit itself is allowed. With maxlength 10, a length of 10 is fine and a length
            // of 11 is exceeding.
            exceeding = (doc.getLength() > maxlength);
        }

        return exceeding;
    }

    public void insertUpdate(DocumentEvent e) {
        updateLabel();
    }

    public void removeUpdate(DocumentEvent e) {
        updateLabel();
    }

    public void changedUpdate(DocumentEvent e) {
        updateLabel();
    }

    private void updateLabel() {
        info.setText(Integer.toString(doc.getLength()));

        if(isExceedingLimit()) {
            info.setForeground(Color.RED);
        } else {
            info.setForeground(latch);
        }
    }
}
