/*
 * Four account deletion states, from idle through failed.
 */
package app.entitlement2;

public enum DeletionState {
   IDLE,
   DELETING,
   REAUTH_REQUIRED,
   FAILED;
}
