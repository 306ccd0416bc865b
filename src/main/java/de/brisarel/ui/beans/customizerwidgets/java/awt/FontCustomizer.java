/*
 * Edits a Font bean property or table cell through a button that shows the font's face name and
 * size, drawn in that font. The button opens an Ok/Cancel dialog, made on first use, with family
 * and style boxes and a size spinner. On opening, the widgets are loaded from backup, the current
 * value. Ok builds a Font from them, passes it to the setter when there is one, and refreshes the
 * button. Cancel leaves the editor value as it was.
 */
package de.brisarel.ui.beans.customizerwidgets.java.awt;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

/**
 * Editor and table renderer for Font properties, shown in their own font as "name size"; the
 * button opens an Ok/Cancel dialog to pick family, style and size.
 */
public class FontCustomizer extends DialogBasedCustomizerWidget {

	private static final String[] STYLES = { "plain", "bold", "italic", "bold italic" };

	private GeneralPurposeOkCancelDialog dialog;
	/**
	 * The family list is read once per customizer from the fonts installed in the local graphics
	 * environment.
	 */
	private JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private JComboBox style = new JComboBox(STYLES);
	private JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 500, 1));
	private JPanel panel = new JPanel(new FlowLayout());
	private Font newFont;
	private Font backup;

	public FontCustomizer() {
		super();
		init();
	}

	public FontCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext);
		init();
		updateVisuals();
	}

	private void init() {
		panel.add(family);
		panel.add(style);
		panel.add(size);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		backup = (Font) value;
		newFont = backup;
		return rv;
	}

	public Object getCellEditorValue() {
		return newFont;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog == null)
			dialog = new GeneralPurposeOkCancelDialog((JFrame) null, "java.awt.Font");
		// With no current font the widgets keep whatever they showed last time.
		if (backup != null) {
			// A family missing from this list leaves the uneditable box on its previous choice.
			family.setSelectedItem(backup.getFamily());
			// Font styles are bit masks: PLAIN 0, BOLD 1, ITALIC 2, both 3, the order of STYLES.
			style.setSelectedIndex(backup.getStyle());
			size.setValue(backup.getSize());
		}
		if (dialog.showDialog(panel) == JOptionPane.OK_OPTION) {
			setEditPerformed(true);
			// The selected index doubles as the style constant: index 3, "bold italic", gives
			// Font.BOLD | Font.ITALIC.
			newFont = new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
			try {
				if (propertydescriptor != null && propertydescriptor.getWriteMethod() != null)
					propertydescriptor.getWriteMethod().invoke(bean, newFont);
			} catch (Exception ex) {
			}
			updateVisuals(newFont);
			validate(newFont);
		}
		fireEditingStoppedEvent();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == bean)
			updateVisuals((Font) evt.getNewValue());
	}

	protected void updateVisuals(Font font) {
		backup = font;
		btn.setText(font == null ? "NULL" : generateTextRepresentation(font));
		// A null font leaves the button's previous font in place.
		if (font != null)
			btn.setFont(font);
	}

	protected void updateVisuals() {
		try {
			if (propertydescriptor.getReadMethod() != null)
				updateVisuals((Font) propertydescriptor.getReadMethod().invoke(bean));
		} catch (Exception ex) {
		}
	}

	protected String generateTextRepresentation(Object datacontainer) {
		Font f = (Font) datacontainer;
		// The face name, not the family, is shown, so the text can differ from the family picked
		// in the dialog.
		return f.getFontName() + " " + f.getSize();
	}
}
