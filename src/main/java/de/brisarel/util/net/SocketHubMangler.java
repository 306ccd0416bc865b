package de.brisarel.util.net;

/**
 * Changes the data passing a socket hub in one direction. The hub takes one for its input and one
 * for its output; null leaves the data as it is.
 */
public interface SocketHubMangler {
}
