package de.brisarel.ui.text.spelling.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A layered highlight painter that underlines the text with a wavy line in its colour, or in
 * the component's selection colour when that is null.
 */
public class SpellCheckerHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

	public SpellCheckerHighlightPainter(Color c) {
		super(c);
	}

	public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
		Rectangle r;
		try {
			r = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds).getBounds();
		} catch (BadLocationException e) {
			return null;
		}
		g.setColor(getColor() == null ? c.getSelectionColor() : getColor());
		int y = r.y + r.height - 3;
		for (int x = r.x, i = 0; x < r.x + r.width; x += 2, i++) {
			g.drawLine(x, y + (i % 2) * 2, x + 2, y + ((i + 1) % 2) * 2);
		}
		return r;
	}
}
