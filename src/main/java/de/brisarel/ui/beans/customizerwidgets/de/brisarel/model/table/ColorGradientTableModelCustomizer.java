/*
 * Edits a colour gradient property of a bean, either in place through an embedded
 * ColorGradientPanel or through an OK/Cancel dialog that actionPerformed opens on the same panel.
 * Values come in through the read method and propertyChange and go to updateVisuals(model), which
 * loads them into the panel and turns its preview image into the buttons' and renderer label's
 * icon. Edits go out as new ColorGradientTableModel copies passed to the write method, and write
 * failures are silently ignored.
 */
package de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.table;

import de.brisarel.model.table.ColorGradientTableModel;
import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.components.ColorGradientPanel;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Widget to display and edit a {@link ColorGradientTableModel} property. In
 * tables the gradient is shown as a preview image.
 * 
 * 
 */
public class ColorGradientTableModelCustomizer extends DialogBasedCustomizerWidget {

	/**
	 * Dialog.
	 */

	private GeneralPurposeOkCancelDialog dialog = new GeneralPurposeOkCancelDialog(
			(JFrame) null,
			"de.brisarel.model.table.ColorGradientTableModel");

	/**
	 * Holds the copy built by the last actionPerformed and is what getCellEditorValue returns;
	 * null until the first actionPerformed.
	 */
	private ColorGradientTableModel newmodel;
	private ColorGradientTableModel backup;

	/**
	 * Replaced by the bean's value in the main constructor, by a fresh model if that read throws,
	 * and after each dialog write that does not throw.
	 */
	private ColorGradientTableModel latch = new ColorGradientTableModel();
	private ColorGradientPanel cgp = new ColorGradientPanel(
			new ColorGradientTableModel());

	public ColorGradientTableModelCustomizer(final PropertyDescriptor pd) {
		super(pd);
		init("");
	}

	public ColorGradientTableModelCustomizer() {
		init("");
	}

	public ColorGradientTableModelCustomizer(final PropertyDescriptor pd,
			final Object beanObject, final Boolean editAllowed,
			final String labelText) {
		super(pd, beanObject, editAllowed, labelText);
		try {
			final ColorGradientTableModel[] readparams = new ColorGradientTableModel[0];
			latch = (ColorGradientTableModel) propertydescriptor
					.getReadMethod().invoke(bean, (Object[]) readparams);
		} catch (final Exception ex) {
			latch = new ColorGradientTableModel();
		}
		init(labelText);
		backup = latch;
		updateVisuals();
	}

	private void init(final String labelText) {
		// The panel takes the dialog button's place in the container, but btn is still referenced
		// and still gets the preview icon.
		this.remove(btn);
		cgp.setEnabled(editable);
		this.add(cgp);
		// In a form the panel edits a copy: each edit is written to the bean as a new object.
		cgp.addPropertyChangeListener("model", e -> {
			if (cgp.getParent() == this) {
				final ColorGradientTableModel copy = new ColorGradientTableModel();
				copy.setColorSamples(cgp.getModel().getColorSamples());
				try {
					// With no write method this call throws inside the try, so a read-only
					// property is simply not written.
					propertydescriptor.getWriteMethod().invoke(bean, copy);
				} catch (final Exception ex) {
				}
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value, final boolean isSelected, final int row,
			final int column) {
		final Component rv = super.getTableCellEditorComponent(table, value,
				isSelected, row, column);
		// A value that is not a ColorGradientTableModel fails this cast with a ClassCastException.
		backup = (ColorGradientTableModel) value;
		updateVisuals(backup);
		return rv;
	}

	@Override
	public Object getCellEditorValue() {
		if (newmodel != null) {
			return newmodel;
		}
		return new ColorGradientTableModel();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final ColorGradientTableModel[] params = new ColorGradientTableModel[1];
		// Replaced before the dialog opens, so after Cancel getCellEditorValue returns this empty
		// model.
		newmodel = new ColorGradientTableModel();
		final int rv = dialog.showDialog(cgp);
		if (rv == JOptionPane.OK_OPTION) {
			setEditPerformed(true);
			newmodel.setColorSamples(cgp.getModel().getColorSamples());
			params[0] = newmodel;
			try {
				if (propertydescriptor.getWriteMethod() != null) {
					propertydescriptor.getWriteMethod().invoke(bean,
							(Object[]) params);
				}
				latch = params[0];
			} catch (final Exception ex) {
			}
			updateVisuals(newmodel);
		}
		// Fired on OK and Cancel alike, so a table editor closes either way.
		fireEditingStoppedEvent();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getSource() == bean) {
			// The cast requires the new value to be a ColorGradientTableModel or null.
			updateVisuals((ColorGradientTableModel) evt.getNewValue());
		}
	}

	protected void updateVisuals(final ColorGradientTableModel model) {
		backup = model;
		// When btn exists the panel receives the model twice, here and in setText.
		if (btn != null) {
			generateTextRepresentation(model);
		}
		setText(model);
	}

	@Override
	protected void updateVisuals() {
		final ColorGradientTableModel[] params = new ColorGradientTableModel[0];
		try {
			if (this.propertydescriptor.getReadMethod() != null) {
				updateVisuals((ColorGradientTableModel) this.propertydescriptor
						.getReadMethod().invoke(this.bean, (Object[]) params));
			}
		} catch (final Exception ex) {
		}
	}
	
	@Override
	protected String generateTextRepresentation(Object datacontainer) {
		final ColorGradientTableModel model = (ColorGradientTableModel)datacontainer;
		cgp.setModel(model);
		// One image feeds all three components, so each shows the same preview.
		final ImageIcon ic = new ImageIcon(cgp.createPreviewImage());
		btn.setIcon(ic);
		tebtn.setIcon(ic);
		if (tablecellrendererlabel != null) {
			tablecellrendererlabel.setIcon(ic);
		}
		return ""; // Icon only, no text
	}
	
	@Override
	protected void decorateTableComponents() {
		super.decorateTableComponents();
		if (tablecellrendererlabel != null) {
			tablecellrendererlabel.setHorizontalAlignment(SwingConstants.CENTER);
			// Opaque so the label paints its background behind the centred icon.
			tablecellrendererlabel.setOpaque(true);
		}
	}
	
	@Override
	protected void decorateStandAloneComponents() {
		super.decorateStandAloneComponents();
		btn.setHorizontalAlignment(SwingConstants.CENTER);
	}

	protected void setText(ColorGradientTableModel model) {
		cgp.setModel(model);
	}
}
