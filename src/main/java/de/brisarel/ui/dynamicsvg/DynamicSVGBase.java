package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.comm.Socket;
import de.brisarel.ui.dynamicsvg.comm.SystemStreamProvider;
import de.brisarel.ui.dynamicsvg.logic.helpers.Repaint;
import de.brisarel.ui.dynamicsvg.service.VisualizationService;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.geom.Dimension2D;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;
import org.apache.batik.script.Interpreter;
import org.apache.batik.script.rhino.RhinoClassShutter;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

/**
 * The dynamic SVG view with its window: shows the live document on a Canvas and runs each change
 * in the canvas's update queue, so the window shows it. Adds the watchdog, the JavaScript access
 * and the VisualizationService to the core, and the program's start.
 */
public class DynamicSVGBase extends DynamicSVGCore implements VisualizationService {

	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(DynamicSVGBase.class);

	static {
		// Batik lets scripts see no Java class unless allowed; scripts work on the DOM, and
		// Batik's own start of the interpreter imports java.lang.System.
		RhinoClassShutter.WHITELIST.add("org\\.apache\\.batik\\..*");
		RhinoClassShutter.WHITELIST.add("org\\.w3c\\.dom\\..*");
		RhinoClassShutter.WHITELIST.add("java\\.lang\\.(String|System)");
	}

	private Canvas canvas;

	private Dispatcher dispatcher;

	private final Object watchdogMonitor = new Object();

	private final Timer watchdogTimer = new Timer("watchdog", true);

	private TimerTask watchdogTask;

	private int watchdogTime;

	private String watchdogSpec;

	public DynamicSVGBase(URL url) throws MalformedURLException {
		super(url);
		dispatcher = new CommandDispatcher(this);
		canvas = new Canvas();
		canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		// the document's size from the start: the canvas re-centres the view when it is resized
		// from the size it had when it got the document
		Dimension2D size = getBridgeContext().getDocumentSize();
		canvas.setSize((int) size.getWidth(), (int) size.getHeight());
		showDocument();
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Hands the document to the canvas and, off the event thread, waits until the canvas has
	 * rendered it and started its update queue: changes before that would run at once, during the
	 * first rendering, and leave it unfinished. The core's own bridge context lets go of the
	 * document first: two dynamic contexts on one document take each other's elements.
	 */
	private void showDocument() {
		final CountDownLatch latch = new CountDownLatch(1);
		UpdateManagerAdapter started = new UpdateManagerAdapter() {
			@Override
			public void managerStarted(UpdateManagerEvent e) {
				latch.countDown();
			}
		};
		SVGLoadEventDispatcherAdapter listener = new SVGLoadEventDispatcherAdapter() {
			@Override
			public void svgLoadEventDispatchFailed(SVGLoadEventDispatcherEvent e) {
				latch.countDown();
			}
		};
		canvas.addSVGLoadEventDispatcherListener(listener);
		canvas.addUpdateManagerListener(started);
		super.getBridgeContext().dispose();
		if (EventQueue.isDispatchThread()) {
			canvas.setSVGDocument(doc);
		} else {
			// handed over on the event thread: from another thread it races with the end of the
			// previous rendering, and the canvas then keeps the old document
			final SVGDocument shown = doc;
			EventQueue.invokeLater(() -> canvas.setSVGDocument(shown));
			try {
				latch.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		canvas.removeSVGLoadEventDispatcherListener(listener);
		canvas.removeUpdateManagerListener(started);
	}

	private UpdateManager getUpdateManager() {
		UpdateManager um = canvas == null ? null : canvas.getUpdateManager();
		return um != null && canvas.getSVGDocument() == doc ? um : null;
	}

	/**
	 * The canvas's bridge context once the canvas shows the document, the core's before.
	 */
	@Override
	public BridgeContext getBridgeContext() {
		return getUpdateManager() != null ? canvas.getBridgeContext() : super.getBridgeContext();
	}

	@Override
	public synchronized boolean reload() throws IOException, TransformerException, XPathExpressionException {
		boolean rv = super.reload();
		if (rv && canvas != null) {
			showDocument();
		}
		return rv;
	}

	/**
	 * Runs the change in the canvas's update queue once that runs: from the event thread later,
	 * from other threads at once and waiting for it. Before, it runs at once.
	 */
	@Override
	protected void schedule(Runnable r) {
		UpdateManager um = getUpdateManager();
		if (um == null || !um.isRunning()) {
			r.run();
			return;
		}
		RunnableQueue queue = um.getUpdateRunnableQueue();
		if (Thread.currentThread() == queue.getThread()) {
			r.run();
		} else if (EventQueue.isDispatchThread()) {
			queue.invokeLater(r);
		} else {
			try {
				queue.invokeAndWait(r);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		if (r instanceof Repaint && ((Repaint) r).isFull()) {
			SwingUtilities.invokeLater(canvas::resetRenderingTransform);
		}
	}

	private Interpreter getInterpreter() {
		UpdateManager um = getUpdateManager();
		return um != null ? um.getScriptingEnvironment().getInterpreter("text/ecmascript") : getBridgeContext()
				.getInterpreter("text/ecmascript");
	}

	/**
	 * Evaluates JavaScript with the document bound as "document", in the update queue. From the
	 * event thread, which does not wait for the queue, a failure is logged.
	 * 
	 * @throws org.apache.batik.script.InterpreterException where the script fails
	 */
	public void evaluateJavascriptFragment(final String fragment) {
		final RuntimeException[] failure = new RuntimeException[1];
		final boolean waiting = !EventQueue.isDispatchThread();
		schedule(new Runnable() {
			@Override
			public void run() {
				try {
					getInterpreter().evaluate(fragment);
				} catch (RuntimeException ex) {
					failure[0] = ex;
					if (!waiting) {
						CLASS_LOGGER.warn(ex.getMessage(), ex);
					}
				}
			}
		});
		if (waiting && failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Evaluates JavaScript from the event thread, later; a failure is logged.
	 */
	public void evaluateJavascriptFragmentEDT(final String fragment) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				evaluateJavascriptFragment(fragment);
			}
		});
	}

	/**
	 * Binds a JavaScript variable to a string.
	 */
	public void jSVarSetElement(final String name, final String value) {
		schedule(new Runnable() {
			@Override
			public void run() {
				getInterpreter().bindObject(name, value);
			}
		});
	}

	/**
	 * Sets what the watchdog runs, as a command line, after time milliseconds without a command.
	 */
	public void setWatchdogSpec(int time, String spec) {
		synchronized (watchdogMonitor) {
			watchdogTime = time;
			watchdogSpec = spec;
		}
	}

	/**
	 * Starts the watchdog's time again; every command calls it.
	 */
	public void resetWatchDog() {
		synchronized (watchdogMonitor) {
			if (watchdogTask != null) {
				watchdogTask.cancel();
				watchdogTask = null;
			}
			if (watchdogTime > 0 && watchdogSpec != null && watchdogSpec.length() > 0) {
				final String spec = watchdogSpec;
				watchdogTask = new TimerTask() {
					@Override
					public void run() {
						try {
							dispatcher.execute(spec, new SystemStreamProvider());
						} catch (Throwable t) {
							CLASS_LOGGER.warn(t.getMessage(), t);
						}
					}
				};
				watchdogTimer.schedule(watchdogTask, watchdogTime);
			}
		}
	}

	/**
	 * The element id of a marker, given with or without the prefix of its marker description.
	 */
	private static String idOf(String marker) {
		return marker.startsWith(Utilities.STATIC_PREFIX) || marker.startsWith(Utilities.DYNAMIC_PREFIX) ? marker
				.substring(1) : marker;
	}

	@Override
	public void update(String marker, String value) {
		textSetElement(idOf(marker), value);
	}

	@Override
	public void update(String marker, Boolean value) {
		booleanSetElement(idOf(marker), value);
	}

	/**
	 * A number goes to the element's rotation, scale, translation or graph, whichever its desc
	 * specifies, else it is shown as text.
	 */
	@Override
	public void update(String marker, Number value) {
		String id = idOf(marker);
		double v = value.doubleValue();
		if (Utilities.getSpecification(rawDoc, id, "rotate") != null) {
			rotationSetElement(id, v);
		} else if (Utilities.getSpecification(rawDoc, id, "scale") != null) {
			scaleSetElement(id, v, v);
		} else if (Utilities.getSpecification(rawDoc, id, "translate") != null) {
			translationSetElement(id, v, v);
		} else if (Utilities.getSpecification(rawDoc, id, "graph") != null) {
			graphAddElement(id, v);
		} else {
			textSetElement(id, value.toString());
		}
	}

	/**
	 * Shows an SVG and takes commands from stdin and from TCP clients.
	 * 
	 * @param args the SVG file or URL, and the port
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: DynamicSVGBase FILE_OR_URL PORT");
			System.exit(1);
		}
		URL url;
		try {
			url = new URL(args[0]);
		} catch (MalformedURLException ex) {
			url = new File(args[0]).getAbsoluteFile().toURI().toURL();
		}
		final DynamicSVGBase base = new DynamicSVGBase(url);
		final String title = args[0];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(base.getCanvas());
				frame.pack();
				frame.setMinimumSize(new Dimension(200, 150));
				frame.setVisible(true);
			}
		});
		new Socket(base, Integer.parseInt(args[1])).start();
		new Thread(new de.brisarel.ui.dynamicsvg.Interpreter(base, new SystemStreamProvider())).start();
	}
}
