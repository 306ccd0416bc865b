package de.brisarel.ui.components;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class implements an auto scroller which scrolls the client table
 * horizontally while a table column of the table is being moved.
 */
public class JTableColumnReorderingAutoScroller 
 	       					   implements MouseMotionListener, ActionListener {
	
	/** the client table being scrolled */ 
	private JTable client;
	
	/** the mouse pointer in the coordinates of the table's parent */
	private Point pointer;
	
	/** the timer for periodic processing */
	private Timer timer;
	
	/**
	 * Create a new JTableColumnReorderingAutoScroller for the specified
	 * client table.
	 * 
	 * @param client
	 * 				the table which should be scrolled while a column being dragged
	 */
	public JTableColumnReorderingAutoScroller(JTable client) { 
		this.client = client;
		client.getTableHeader().addMouseMotionListener(this);
		timer = new Timer(100, this);
		timer.start();
	}
	
	/**
	 * Implements <code>MouseMotionListener.mouseDragged</code>.
	 * 
	 * @param e
	 * 			details about the mouse motion event.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (client.getTableHeader().getDraggedColumn() != null) {
			timer.start();
			if (client.getParent() != null) {
				Component parent = client.getParent();
				pointer = e.getPoint();
				pointer = SwingUtilities.convertPoint(client.getTableHeader(), pointer, parent);
			} else
				pointer = null;
		}
	}

	/**
	 * Implements <code>MouseMotionListener.mouseMoved</code>.
	 * 
	 * @param e
	 * 			details about the mouse motion event.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Timer action callback for scrolling the client table.
	 * 
	 * @param e
	 * 			details about the action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (client.getTableHeader().getDraggedColumn() == null) {
			pointer = null;
			timer.stop();
		}
		if (pointer != null && client.getParent() != null) {
			Component parent = client.getParent();
			Rectangle visible = client.getVisibleRect();
			if (pointer.x > parent.getBounds().width) {
				visible.x += (pointer.x - parent.getBounds().width) / 2;	
			} else if (pointer.x < 0) {
				visible.x += pointer.x/2;
				if (visible.x < 0)
					visible.x = 0;
			}
			client.scrollRectToVisible(visible);
		}
	}

}
