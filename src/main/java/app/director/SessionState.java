/*
 * Six session phases in declaration order, from IDLE through STOPPING.
 */
package app.director;

public enum SessionState {
	IDLE, CONNECTING, PREPARING, RECORDING, LIVE, STOPPING
}
