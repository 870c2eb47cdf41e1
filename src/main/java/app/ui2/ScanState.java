/*
 * Four scan states with no fields or behavior of their own.
 */
package app.ui2;

public enum ScanState {
  OFF,
  STANDBY,
  DETECTING,
  EXTENDING
}
