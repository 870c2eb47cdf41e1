/*
 * Immutable pairing of a post-refresh action with a flag saying whether a further reversal refresh
 * is needed. equals, hashCode and toString are all built over these two fields.
 */
package app.entitlement2;

public final class DirectPurchasePostRefreshDecision {
  public final DirectPurchasePostRefreshAction action;
  public final boolean requiresAdditionalReversalRefresh;

  public DirectPurchasePostRefreshDecision(
      final DirectPurchasePostRefreshAction action,
      final boolean requiresAdditionalReversalRefresh) {
    super();
    this.action = action;
    this.requiresAdditionalReversalRefresh = requiresAdditionalReversalRefresh;
  }

  @Override
  public final boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof DirectPurchasePostRefreshDecision)) {
      return false;
    }
    final DirectPurchasePostRefreshDecision directPurchasePostRefreshDecision = (DirectPurchasePostRefreshDecision) object;
    // Enum constants are compared by identity. The decisions are equal only when both the action
    // and the flag match.
    return this.action == directPurchasePostRefreshDecision
        .action && this.requiresAdditionalReversalRefresh == directPurchasePostRefreshDecision
        .requiresAdditionalReversalRefresh;
  }

  @Override
  public final int hashCode() {
    // The hash is action.hashCode() times 31 plus Boolean.hashCode of the flag, which is 1231 for
    // true and 1237 for false. A null action would throw here.
    return Boolean.hashCode(this.requiresAdditionalReversalRefresh) + this.action.hashCode() * 31;
  }

  @Override
  public final String toString() {
    return "DirectPurchasePostRefreshDecision(action=" + this.action + ", requiresAdditionalReversalRefresh=" + this.requiresAdditionalReversalRefresh + ")";
  }
}
