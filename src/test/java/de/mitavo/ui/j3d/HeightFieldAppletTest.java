/*
 * Checks that HeightFieldApplet's init puts the canvas in the centre and the control panel on the
 * east side. Moving the appearance box and the first slider must update the canvas's CanvasConfig
 * and disable the control panel's second component while the HeightField rebuilds. Once rebuilding
 * is over, that component must be enabled again. The start terrain is waited for first, so its
 * working events do not reach the latch.
 */
package de.mitavo.ui.j3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.ExampleTest;

import java.awt.BorderLayout;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class HeightFieldAppletTest
{
	@Test
	@Timeout(30)
	void controlsDriveTheCanvas() throws Exception
	{
		HeightFieldApplet applet = new HeightFieldApplet();
		// init creates Swing components, so it runs on the event thread.
		SwingUtilities.invokeAndWait(applet::init);
		BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
		assertSame(applet.myHFCanvas, layout.getLayoutComponent(BorderLayout.CENTER));
		assertSame(applet.myHFControl, layout.getLayoutComponent(BorderLayout.EAST));
		CanvasConfig config = applet.myHFCanvas.getCanvasConfig();
		// the start terrain is built first
		waitIdle(applet.myHFCanvas.getHeightField());

		// The latch is released after two changes of the HeightField's working property that
		// follow the control changes.
		CountDownLatch rebuilt = new CountDownLatch(2);
		applet.myHFCanvas.getHeightField().addPropertyChangeListener("working", e -> rebuilt.countDown());
		SwingUtilities.invokeAndWait(() -> {
			ExampleTest.find(applet.myHFControl, JComboBox.class).get(0).setSelectedItem(CanvasConfig.Appearance.Wireframe);
			// Slider value 80 becomes a height scale of 0.8.
			ExampleTest.find(applet.myHFControl, JSlider.class).get(0).setValue(80);
			// disabled while the geometry is rebuilt
			assertTrue(!applet.myHFControl.getComponent(1).isEnabled());
		});
		assertEquals(CanvasConfig.Appearance.Wireframe, config.getAppearance());
		assertEquals(0.8f, config.getHeightScale());
		assertTrue(rebuilt.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> assertTrue(applet.myHFControl.getComponent(1).isEnabled()));
	}

	private static void waitIdle(HeightField hf) throws Exception
	{
		// Waits up to about five seconds for the build in progress to end.
		for (int i = 0; i < 100 && hf.isWorking(); ++i)
			Thread.sleep(50);
		assertTrue(!hf.isWorking());
	}
}
