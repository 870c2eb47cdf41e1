/*
 * Eight session lifecycle states, running from STARTED through CLOSED.
 */
package app.diagnose;

public enum SessionState {
   STARTED,
   COMPLETED,
   FAILED,
   AVAILABLE,
   DESTROYED,
   WAITING,
   OPENED,
   CLOSED;
}
