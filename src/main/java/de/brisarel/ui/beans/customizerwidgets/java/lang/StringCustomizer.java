package de.brisarel.ui.beans.customizerwidgets.java.lang;

import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field editor for String properties and base of the numeric editors, which supply their own
 * document and the hooks {@link #extractCurrentValue()}, {@link #latchIt(Object)} and
 * {@link #format(Object)}. Enter writes the text to the bean; a greedy customizer also writes it
 * when the field loses the focus after an edit. Table editors are made not greedy, since the table
 * ends their editing itself.
 */
public class StringCustomizer extends BeanCustomizerWidget implements ActionListener, FocusListener, DocumentListener, TableCellEditor {

	private static boolean greedy = true;

	/**
	 * Optional choice box for subclasses that offer values to pick; the customizers here use the
	 * text field alone, so it stays null.
	 */
	protected JComboBox cb = null;

	private final boolean greedyInstance = greedy;
	private JTextField line;
	private boolean updating;
	private Object latch;

	/**
	 * Sets whether customizers created from now on write their text on focus loss.
	 */
	public static void setGreedy(boolean cond) {
		greedy = cond;
	}

	public StringCustomizer() {
		this(new PlainDocument(), "", 10);
	}

	/** Table editor with the given document, initial text and column count. */
	public StringCustomizer(Document doc, String text, int columns) {
		super();
		line = new JTextField(doc, text, columns);
		line.setBorder(new LineBorder(Color.black));
		init();
	}

	public StringCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		this(pd, b, ea, new PlainDocument(), "", 20, labeltext);
	}

	/**
	 * Form editor with the given document; the numeric subclasses read the bean themselves once
	 * their own fields are set.
	 */
	public StringCustomizer(PropertyDescriptor pd, Object b, Boolean ea, Document doc, String text, int columns, String labeltext) {
		super(pd, b, ea);
		line = new JTextField(doc, text, columns);
		add(line);
		// When the label already shows the short description, the tooltip shows the type name.
		if (labeltext.equals(propertydescriptor.getShortDescription()))
			line.setToolTipText(propertydescriptor.getPropertyType().getName());
		else
			line.setToolTipText(propertydescriptor.getShortDescription());
		init();
		updateVisuals();
	}

	private void init() {
		line.addActionListener(this);
		line.addFocusListener(this);
		line.getDocument().addDocumentListener(this);
	}

	public void setHorizontalAlignment(int alignment) {
		line.setHorizontalAlignment(alignment);
	}

	public String getText() {
		return line.getText();
	}

	/** Sets the text without counting it as an edit. */
	public void setText(String text) {
		updating = true;
		try {
			line.setText(text);
		} finally {
			updating = false;
		}
	}

	/** The value the text stands for; the numeric subclasses parse it. */
	protected Object extractCurrentValue() {
		return getText();
	}

	/** Keeps the value last written to the bean. */
	protected void latchIt(Object l) {
		latch = l;
	}

	/** The text shown for a value. */
	protected String format(Object value) {
		return value.toString();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setText(value == null ? "" : format(value));
		setEditPerformed(false);
		return line;
	}

	public Object getCellEditorValue() {
		return getText();
	}

	/**
	 * Writes the current value to the bean, if there is one, and ends a table edit.
	 */
	protected void commit() {
		setEditPerformed(true);
		if (bean != null && propertydescriptor != null && propertydescriptor.getWriteMethod() != null && editable) {
			Object value = extractCurrentValue();
			try {
				propertydescriptor.getWriteMethod().invoke(bean, value);
				latchIt(value);
			} catch (Exception ex) {
			}
			validate(value);
		}
		fireEditingStoppedEvent();
	}

	public void actionPerformed(ActionEvent e) {
		commit();
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		if (greedyInstance && isEditPerformed())
			commit();
	}

	public void insertUpdate(DocumentEvent e) {
		if (!updating)
			setEditPerformed(true);
	}

	public void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == bean)
			updateVisuals();
	}

	/**
	 * Shows the bean's value; the field is editable only with a write method and editing allowed.
	 * Before a subclass has set up its format this shows nothing.
	 */
	protected void updateVisuals() {
		if (propertydescriptor == null)
			return;
		line.setEditable(propertydescriptor.getWriteMethod() != null && editable);
		try {
			Object value = propertydescriptor.getReadMethod().invoke(bean);
			setText(value == null ? "" : format(value));
			setEditPerformed(false);
		} catch (Exception ex) {
		}
	}
}
