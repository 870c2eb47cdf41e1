/*
 * Immutable pairing of a reconcile action and an authoritativeProgress flag, with value equality,
 * hash and toString.
 */
package app.entitlement2;

public final class DirectPurchaseReconcileDecision {
  public final DirectPurchaseReconcileAction action;
  public final boolean authoritativeProgress;

  public DirectPurchaseReconcileDecision(
      final DirectPurchaseReconcileAction action,
      final boolean authoritativeProgress) {
    super();
    this.action = action;
    this.authoritativeProgress = authoritativeProgress;
  }

  @Override
  public final boolean equals(final Object object) {
    boolean bl;
    // bl starts as the identity result. A non-matching type returns false early; otherwise both
    // fields must match.
    bl = this == object;
    if (this != object) {
      if (!(object instanceof DirectPurchaseReconcileDecision)) {
        return false;
      }
      if (this.action != ((DirectPurchaseReconcileDecision) object).action || this.authoritativeProgress != ((DirectPurchaseReconcileDecision) object).authoritativeProgress) {
        bl = false;
      } else {
        bl = true;
      }
    }
    return bl;
  }

  @Override
  public final int hashCode() {
    // The hash is action hash times 31 plus Boolean.hashCode of the flag, so decisions that
    // compare equal also hash equally.
    return Boolean.hashCode(this.authoritativeProgress) + this.action.hashCode() * 31;
  }

  @Override
  public final String toString() {
    return "DirectPurchaseReconcileDecision(action=" + this.action + ", authoritativeProgress=" + this.authoritativeProgress + ")";
  }
}
