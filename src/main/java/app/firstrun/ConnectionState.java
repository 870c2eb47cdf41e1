/*
 * Lists four connection states: idle, connecting, active and error.
 */
package app.firstrun;

public enum ConnectionState {
  IDLE,
  CONNECTING,
  ACTIVE,
  ERROR
}
