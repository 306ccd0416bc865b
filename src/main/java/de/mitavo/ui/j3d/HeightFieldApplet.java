/*
 * Builds a Swing applet with a title label along the top, a HeightFieldCanvas in the centre and a
 * HeightFieldControl on the right. The control is created with the canvas so that it can drive it.
 * main wraps the applet in the Java 3D MainFrame at 800 by 600 pixels so it also runs as a
 * standalone window.
 */
package de.mitavo.ui.j3d;

import com.sun.j3d.utils.applet.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JLabel;

//=========================
// 
// HeightFieldApplet class
//
// initializes canvas, controlpanel, etc.
//=========================

public class HeightFieldApplet extends JApplet {
    JLabel myLabel;

    HeightFieldCanvas myHFCanvas;
    HeightFieldControl myHFControl;

    public void init() {

		Container contentPane = getContentPane();
                contentPane.setLayout (new BorderLayout());

	        // create Label
                myLabel = new JLabel("  CGA II Project: Java 3D HeightField Generator V0.1.5 by Jan Muster & Karl Beispiel");
                myLabel.setOpaque(true);
                myLabel.setBackground(Color.black);
                myLabel.setForeground(Color.white);
                // The label is 25 pixels high, and the control below it is 575, so together they
                // fill the 600-pixel frame height.
                myLabel.setPreferredSize(new Dimension(800,25));

	        // create HeightFieldCanvas
                myHFCanvas = new HeightFieldCanvas();

	        // create GUI Control Panel (Buttons, Sliders, etc.)
                myHFControl = new HeightFieldControl(myHFCanvas);
                myHFControl.setPreferredSize(new Dimension(200,575));

		// With BorderLayout, the centre region takes whatever space the label and control leave,
		// so the canvas grows with the window.
		contentPane.add(myLabel,   BorderLayout.NORTH);
		contentPane.add(myHFCanvas,  BorderLayout.CENTER);
		contentPane.add(myHFControl, BorderLayout.EAST);
    }

     public static void main( String[] args ) {
        new MainFrame(new HeightFieldApplet(), 800, 600);
    }

}
