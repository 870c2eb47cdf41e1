/*
 * Two output modes, RECORDING and LIVE, in declaration order.
 */
package app.director;

public enum OutputMode {
	RECORDING, LIVE
}
