/*
 * Swings one SVG element back and forth by passing a changing angle to rotationSetElement every 50
 * ms, in its own thread until stop() is called; the last angle is left in place afterwards.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

class Rotator implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private double angle = 0;
  private String name;
  private long start = System.currentTimeMillis();

  public Rotator(String name, DynamicSVGBase dynamicSVG) {
    this.dynamicSVG = dynamicSVG;
    this.name = name;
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
      dynamicSVG.rotationSetElement(name, angle);
      computeAngle();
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

  private void computeAngle() {
    // Elapsed seconds times two, so one swing cycle lasts 2π·500 ms, about 3.1 s; after 1000 ms,
    // arg 2 gives asin(sin 2) = π-2, about 1.14 radians.
    double arg = (System.currentTimeMillis() - start)/500d;
    double func = Math.sin(arg);
    // asin(sin(x)) yields a triangle wave swinging between -pi/2 and pi/2
    angle = Math.asin(func);
  }
}
