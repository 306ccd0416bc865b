/*
 * Cycles one SVG image element through six weather icons, showing the next one every 500 ms in its
 * own thread until stop() is called, so a full round takes 3 s. The icon URIs are resolved once in
 * the constructor. A URISyntaxException is rethrown as MalformedURLException, which is the
 * exception Animator catches. Nothing is restored on stopping, so the last icon shown stays.
 */
package de.brisarel.ui.dynamicsvg.anim;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.threads.Stoppable;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageSwitcher implements Stoppable {

  private DynamicSVGBase dynamicSVG;
  private boolean stopped;
  private final Object monitor = new Object();
  private int index = 0;
  private String name;
  private long start = System.currentTimeMillis();
  private URI[] uris;
  private URI uri;

  public ImageSwitcher(String name, DynamicSVGBase dynamicSVG) throws MalformedURLException {
    this.dynamicSVG = dynamicSVG;
    this.name = name;
    try {
      // All six resources are loaded eagerly; a failed URI conversion fails the construction.
      uris = new URI[]{
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-clear.svg.png").toURI(),
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-few-clouds.svg.png").toURI(),
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-overcast.svg.png").toURI(),
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-drizzle.svg.png").toURI(),
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-showers.svg.png").toURI(),
                ResourceLoader.getImgResource("de/brisarel/ressources/gfx/weather/48px-Weather-storm.svg.png").toURI()
              };
      // The first pass of run shows this first icon; computeIndex then advances before the next
      // write.
      uri = uris[0];
    } catch (URISyntaxException ex) {
      throw new MalformedURLException(ex.getMessage());
    }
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
      // uri is only touched by this thread, so no lock guards it.
      dynamicSVG.imageSetElement(name, uri);
      computeIndex();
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

  private void computeIndex() {
    index++;
    // Wraps after the last entry: index 5 goes to 6, meets the check and restarts at 0.
    if (index >= uris.length) {
      index = 0;
    }
    uri = uris[index];
  }
}
