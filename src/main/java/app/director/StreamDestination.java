package app.director;

import java.net.URI;

public final class StreamDestination {
	public final String app;
	public final URI uri;
	public final String name;

	public StreamDestination(String str, String str2, URI uri) {
		this.name = str;
		this.app = str2;
		this.uri = uri;
	}

	public final int getPort() {
		int port = this.uri.getPort();
		Integer valueOf = Integer.valueOf(port);
		if (port <= 0) {
			valueOf = null;
		}
		// A port of 0 or less, such as URI's -1 for none, falls back to 443 for rtmps and 1935
		// otherwise.
		return valueOf != null ? valueOf.intValue() : "rtmps".equals(this.uri.getScheme()) ? 443 : 1935;
	}

	/**
	 * The RTMP connect command's tcUrl: the server URL the user entered, without the stream key.
	 */
	public final String getTcUrl() {
		return this.uri.toString();
	}

	/**
	 * The string never includes the uri, app or name.
	 */
	public final String toString() {
		return "Program stream destination";
	}
}
