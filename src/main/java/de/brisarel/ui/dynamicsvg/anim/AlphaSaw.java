/*
 * Ramps one SVG element's alpha from 0 up to 99 and drops it back to 0 every millis ms, in its own
 * thread until stop() is called, then writes back the alpha read at the start. The loop is the
 * same as AlphaGlow's: write, compute, check the flag under monitor, sleep 50 ms.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

public class AlphaSaw implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private int alpha = 0;
  private String name;
  private long start = System.currentTimeMillis();
  private int millis;
  private int originalAlpha;

  public AlphaSaw(String name, DynamicSVGBase dynamicSVG, int millis) {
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
    long arg = System.currentTimeMillis() - start;
    // Integer maths on elapsed ms: with millis 500, 1260 ms gives 260*100/500 = 52; a millis of 0
    // throws ArithmeticException.
    long func = (arg % millis)*100 / millis;
    alpha = (int) func;
  }
}
