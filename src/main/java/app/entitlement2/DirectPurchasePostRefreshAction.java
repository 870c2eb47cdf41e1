/*
 * Four follow-up actions that can be chosen after a direct purchase refresh.
 */
package app.entitlement2;

public enum DirectPurchasePostRefreshAction {
  RETRY,
  CONFIRM_RECEIPT,
  REVERSE_AND_RETAIN,
  CLEAR_FAILURE;

  DirectPurchasePostRefreshAction() {
  }
}
