/*
 * Fades one SVG element's alpha along a sine wave in its own thread until stop() is called, then
 * writes back the alpha it read at the start. Each pass writes the current alpha, computes the
 * next one from elapsed time, reads the stop flag under monitor and sleeps 50 ms.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

public class AlphaGlow implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private int alpha = 0;
  private String name;
  private long start = System.currentTimeMillis();
  private int millis;
  private int originalAlpha;

  public AlphaGlow(String name, DynamicSVGBase dynamicSVG, int millis) {
    this.dynamicSVG = dynamicSVG;
    this.name = name;
    this.millis = millis;
  }

  @Override
  public void stop() {
    synchronized (this.monitor) {
      this.stopped = true;
    }
  }

  @Override
  public void run() {
    boolean lstopped = false;
    // remember the original alpha so it can be restored when stopped
    originalAlpha = dynamicSVG.getAlpha(name);
    // A negative reading is replaced by 100, which is then the value stop restores.
    if (originalAlpha < 0) {
      originalAlpha = 100;
    }
    while (!lstopped) {
      dynamicSVG.alphaSetElement(name, alpha);
      computeAlpha();
      synchronized (monitor) {
        lstopped = this.stopped;
      }
      if (!lstopped) {
        try {
          Thread.currentThread().sleep(50);
        } catch (InterruptedException ex) {
        }
      }
    }
    dynamicSVG.alphaSetElement(name, originalAlpha);
  }

  private void computeAlpha() {
    double arg = (double) (System.currentTimeMillis() - start) / millis;
    double func = Math.sin(arg);
    // Maps the sine's -1..1 onto 0..100; with millis 500, 785 ms elapsed gives arg 1.57, a sine
    // near 1 and alpha 99.
    alpha = (int) ((func + 1) * 50);
  }
}
