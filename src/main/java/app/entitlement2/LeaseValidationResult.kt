/*
 * Outcome of a lease check: status flags, an optional reject reason, a revision and an account id.
 */
package app.entitlement2

data class LeaseValidationResult(
    val verified: Boolean,
    val expired: Boolean,
    val refreshNeeded: Boolean,
    val rollbackDetected: Boolean,
    val rejectReason: String?,
    val revision: Int,
    val accountId: String?,
)
