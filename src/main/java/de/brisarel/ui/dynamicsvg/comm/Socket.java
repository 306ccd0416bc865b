/*
 * Accepts TCP clients on a port in its own thread and pairs each one with a SocketStreamProvider
 * and an Interpreter thread working on the shared DynamicSVGBase. Connected providers sit in a
 * list guarded by monitor, so signal can send event lines to every client while detach drops
 * closed ones from another thread. Start it with start(); setListening(false) ends the accept loop
 * within about one accept timeout.
 */
package de.brisarel.ui.dynamicsvg.comm;

import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.Interpreter;
import de.brisarel.util.net.SocketHubMangler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public class Socket extends Thread {
	/**
	 * Volatile so a change made by setListening on another thread is seen by the accept loop
	 * without locking.
	 */
	private volatile boolean listening = true;
	private int offeredport;
	private SocketHubMangler im, om;
	private List threads = new LinkedList();
	private Map threadsocketmap = new HashMap();
	private ServerSocketFactory serverFactory = ServerSocketFactory
			.getDefault();
	private SocketFactory clientFactory = SocketFactory.getDefault();
	private DynamicSVGBase dynamicSVG;
	private List<StreamProvider> streamProviders=new LinkedList<StreamProvider>();
	/**
	 * Lock for every read and write of streamProviders; accept, signal and detach run on different
	 * threads.
	 */
	private Object monitor=new Object();

	public Socket(DynamicSVGBase dynamicSVG, int offeredport) {
		this(offeredport, dynamicSVG, null, null);
	}

	public Socket(int offeredport, DynamicSVGBase dynamicSVG,
			SocketHubMangler im, SocketHubMangler om) {
		this.offeredport = offeredport;
		this.im = im;
		this.om = om;
		this.dynamicSVG = dynamicSVG;
	}

	public void setServerFactory(ServerSocketFactory newserverFactory) {
		serverFactory = newserverFactory;
	}

	public void setClientFactory(SocketFactory newclientFactory) {
		clientFactory = newclientFactory;
	}

	public ServerSocketFactory getServerFactory() {
		return serverFactory;
	}

	public SocketFactory getClientFactory() {
		return clientFactory;
	}

	public void run() {
		ServerSocket serverSocket = null;
		try {
			// If the port cannot be bound, the error is printed and the thread ends without
			// accepting anyone.
			serverSocket = serverFactory.createServerSocket(offeredport);
			// short timeout so that the listening flag is checked regularly
			serverSocket.setSoTimeout(1000);
		} catch (IOException oops) {
			oops.printStackTrace();
			return;
		}
		while (listening) {
			try {
				java.net.Socket socket = serverSocket.accept();
				// Adding under the lock keeps signal from iterating the list while a new client is
				// appended.
				synchronized (monitor) {
					// An IOException while opening this client's streams falls through to the
					// IOException branch below, which ends the process.
					StreamProvider sp = new SocketStreamProvider(socket, this);
					streamProviders.add(sp);
					new Thread(new Interpreter(dynamicSVG, sp)).start();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				System.exit(1);
			} catch (SocketTimeoutException exp) {
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
		try {
			serverSocket.close();
		} catch (IOException exp) {
			System.exit(1);
		}
	}

	public void setListening(boolean newlistening) {
		listening = newlistening;
		interrupt();
	}

	/**
	 * Writes one line per connected client, e.g. signal("click", "on") sends "event click on" to
	 * each of them.
	 */
	public void signal(String event, String attribute) {
		synchronized (monitor) {
			for (StreamProvider streamProvider:streamProviders) {
				streamProvider.getOutputStream().println("event " + event + " "
						+ attribute);
			}
		}
	}

	/**
	 * Called from SocketStreamProvider.close so that later signals skip this client.
	 */
	void detach(SocketStreamProvider streamProvider) {
		synchronized (monitor) {
			streamProviders.remove(streamProvider);
		}
	}
}
