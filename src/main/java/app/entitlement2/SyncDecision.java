/*
 * Three sync decisions: claim, synchronize or unavailable.
 */
package app.entitlement2;

public enum SyncDecision {
   CLAIM,
   SYNCHRONIZE,
   UNAVAILABLE;
}
