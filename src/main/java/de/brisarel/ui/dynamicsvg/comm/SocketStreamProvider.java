/*
 * Wraps one accepted socket as a StreamProvider: UTF-8 line reader for commands, UTF-8 PrintStream
 * for replies, and System.err for errors. Closing it closes the streams and the socket and then
 * tells the owning Socket to stop broadcasting to it.
 */
package de.brisarel.ui.dynamicsvg.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class SocketStreamProvider implements StreamProvider {

	private InputStreamReader isr;
	private BufferedReader br;
	private PrintStream ps;
	private java.net.Socket socket;
	private Socket mgr;
	
	public SocketStreamProvider(java.net.Socket socket,Socket mgr) throws IOException
	{
		this.socket=socket;
		this.mgr=mgr;
		isr = new InputStreamReader(socket.getInputStream(),
				StandardCharsets.UTF_8);
		br = new BufferedReader(isr);
		// Autoflush is off, so replies stay buffered until the stream is flushed or closed.
		ps = new PrintStream(socket.getOutputStream(), false,
				StandardCharsets.UTF_8.name());
	}
	@Override
	public BufferedReader getInputReader() {
		// A closed socket closes this provider and unregisters it; the reader is still returned,
		// now closed, so a read from it fails.
		if (socket.isClosed())
			try {
				close();
			} catch (IOException exp) {
			};
		return br;
	}

	@Override
	public PrintStream getOutputStream() {
		return ps;
	}

	@Override
	public PrintStream getErrorStream() {
		return System.err;
	}

	@Override
	public void close() throws IOException {
		// Streams go first, then the socket, and the manager last, so detach happens even for a
		// provider whose socket was closed by the peer.
		ps.close();
		br.close();
		isr.close();
		socket.close();
		mgr.detach(this);
	}

	@Override
	public boolean isExceptionFatal(Throwable t) {
		// Every exception is reported as fatal for this provider.
		return true;
	}
}
