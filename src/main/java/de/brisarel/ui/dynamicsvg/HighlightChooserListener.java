package de.brisarel.ui.dynamicsvg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;

/**
 * Shows the map's keys in a dialog, and adds a rectangle for whichever key is picked.
 */
class HighlightChooserListener implements ActionListener, ListSelectionListener {
	private Random r = new Random(System.currentTimeMillis());

	private DynamicSVGBase dsvg;
	private Map<String, Element> map;

	public HighlightChooserListener(DynamicSVGBase dsvg, Map<String,Element> m) {
		this.dsvg = dsvg;
		this.map = m;
	}
	

	public void actionPerformed(ActionEvent e) {
		// The list is rebuilt from the key set on each click, so keys added to the map later do
		// show up.
		JList li = new JList(new Vector(map.keySet()));
		JScrollPane scroller = new JScrollPane(li);
		li.addListSelectionListener(this);
		JOptionPane.showMessageDialog(dsvg.getCanvas(), scroller);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Reacts only once a selection has settled, so one pick adds one rectangle. A cleared
		// selection makes getSelectedValue null, which only removes the rectangle.
		if (!e.getValueIsAdjusting()) {
			dsvg.addRect((String) ((JList) e.getSource()).getSelectedValue());
		}
	}
}
