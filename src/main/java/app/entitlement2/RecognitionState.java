/*
 * Two recognition states: none or recognized.
 */
package app.entitlement2;

public enum RecognitionState {
   NONE,
   RECOGNIZED;
}
