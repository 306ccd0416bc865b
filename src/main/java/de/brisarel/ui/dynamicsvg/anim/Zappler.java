/*
 * Makes several SVG elements flicker: every 50 ms, in its own thread until stop() is called, it
 * passes each name to scaleSetElement with 1.0 and a fresh random value in [0, 1). Nothing is
 * reset on stopping, and an empty names array just leaves the loop sleeping.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

import java.util.Random;

class Zappler implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private String[] names;
  private long start = System.currentTimeMillis();
  private Random rand = new Random(System.currentTimeMillis());

  public Zappler(String[] names, DynamicSVGBase dynamicSVG) {
    this.dynamicSVG = dynamicSVG;
    this.names = names;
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
    while (!lstopped) {
      for (int i = 0; i < this.names.length; i++) {
        dynamicSVG.scaleSetElement(names[i], 1.0, rand.nextDouble());
      }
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
  }
}
