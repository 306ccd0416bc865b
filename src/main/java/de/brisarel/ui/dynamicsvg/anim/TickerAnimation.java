/*
 * Scrolls text through one SVG text element by rotating a repeated copy of it one character to the
 * left every 500 ms, in its own thread until stop() is called. setWholeText must run before the
 * thread starts, because computePart calls substring on part. part is guarded by this object's
 * lock and the stop flag by monitor.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

public class TickerAnimation implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private String whole;
  private String part;
  private String name;
  private long start = System.currentTimeMillis();

  public TickerAnimation(String name, DynamicSVGBase dynamicSVG) {
    this.dynamicSVG = dynamicSVG;
    this.name = name;
  }

  public synchronized void setWholeText(String t) {
    whole = t;
    part = t + " +++ ";
    // repeat the text until it is long enough to scroll seamlessly
    while (part.length() < 160) {
      part += whole + " +++ ";
    }
  }

  public synchronized String getPart() {
    return part;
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
      dynamicSVG.textSetElement(name, getPart());
      computePart();
      synchronized (monitor) {
        lstopped = this.stopped;
      }
      if (!lstopped) {
        try {
          Thread.currentThread().sleep(500);
        } catch (InterruptedException ex) {
        }
      }
    }
  }

  private synchronized void computePart() {
    part = part.substring(1) + part.substring(0, 1);
  }
}
