package app.capture3;

/**
 * Five signal states, with no data attached to any.
 */
public enum SignalState {
   DISABLED,
   WAITING,
   ACTIVE,
   NO_SIGNAL,
   ERROR;
}
