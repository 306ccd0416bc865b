/*
 * Builds animations for hard-coded element ids of one DynamicSVGBase and starts each in a new
 * thread during construction; stop() sets every client's flag, and each thread ends after its
 * current pass.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.threads.Stoppable;

import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

public class Animator {

  private DynamicSVGBase dynamicSVG;
  private List<Stoppable> clients;

  public Animator(DynamicSVGBase dynamicSVG) {
    this.dynamicSVG = dynamicSVG;
    clients = new LinkedList<Stoppable>();
    start();
  }

  public void start() {
    clients.add(new AlphaGlow("path2396", dynamicSVG, 500));
    clients.add(new AlphaSaw("path2398", dynamicSVG, 500));
    clients.add(new Rotator("g3330", dynamicSVG));
    clients.add(new Zappler(new String[]{"rect3352", "rect3354", "rect3356"}, dynamicSVG));
    try {
      clients.add(new ImageSwitcher("image3810", dynamicSVG));
    } catch (MalformedURLException exp) {
      exp.printStackTrace();
    }
    for (Stoppable stoppable : clients) {
      new Thread(stoppable).start();
    }
  }

  public void stop() {
    for (Stoppable stoppable : clients) {
      stoppable.stop();
    }
  }
}
