/*
 * Repeatedly moves one SVG element's fill from its starting colour towards a target colour,
 * restarting from the source every millis ms. It runs in its own thread until stop() is called,
 * and then writes the source fill back. The source is read once in the constructor, and a null
 * fill counts as black.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

import java.awt.Color;

public class ColorSaw implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private Color color = Color.RED;
  private String name;
  private long start = System.currentTimeMillis();
  private int millis;
  private Color source;
  private Color target;

  public ColorSaw(String name, DynamicSVGBase dynamicSVG, int millis, Color target) {
    this.dynamicSVG = dynamicSVG;
    this.name = name;
    this.millis = millis;
    this.source = dynamicSVG.getFill(name);
    if (source == null) source = Color.black;
    this.target = target;
    color = source;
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
      // The colour is sent as eight hex digits that include alpha; for example, opaque red is
      // ffff0000.
      dynamicSVG.fillElement(name, Integer.toHexString(color.getRGB()));
      computeColor();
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
    dynamicSVG.fillElement(name, Integer.toHexString(source.getRGB()));
  }

  private void computeColor() {
    long arg = System.currentTimeMillis() - start;
    long func = (arg % millis)*100 / millis;
    float fromred = source.getRed();
    float fromgreen = source.getGreen();
    float fromblue = source.getBlue();
    float tored = target.getRed();
    float togreen = target.getGreen();
    float toblue = target.getBlue();
    float diffred = tored - fromred;
    float diffgreen = togreen - fromgreen;
    float diffblue = toblue - fromblue;
    // func runs from 0 to 99, so luminous never quite reaches 1: black to red with millis 500 at
    // 250 ms gives func 50 and red 127.
    float luminous = func / 100f;
    int red = (int)(luminous * diffred + fromred);
    int green = (int)(luminous * diffgreen + fromgreen);
    int blue = (int)(luminous * diffblue + fromblue);
    color = new Color(red, green, blue);
  }
}
