/*
 * Contract for a view that is fed pendulum positions and supplies its Swing component.
 */
package de.mitavo.ui.visualization;

import java.awt.Component;
import java.awt.geom.Point2D;

public interface MagneticPendulumVisualizer
{
	void update(Point2D p);
	Component getComponent();
}
