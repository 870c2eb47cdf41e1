/*
 * Four outcomes that a direct purchase reconcile step can choose among.
 */
package app.entitlement2;

public enum DirectPurchaseReconcileAction {
  RETRY,
  REFRESH,
  REFRESH_AND_CLEAR_FAILURE,
  CLEAR_FAILURE;

  DirectPurchaseReconcileAction() {
  }
}
