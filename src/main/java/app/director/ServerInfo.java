/*
 * Immutable host, port and path. The constructor takes the port first.
 */
package app.director;

public final class ServerInfo {
	public final String host;
	public final int port;
	public final String path;

	public ServerInfo(int port, String host, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
	}
}
