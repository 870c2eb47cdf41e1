/*
 * Reports whether a trial claim succeeded or was already made, with optional timestamps.
 */
package app.entitlement2

data class TrialClaimResult(
    val claimed: Boolean,
    val alreadyClaimed: Boolean,
    val startedAt: String?,
    val expiresAt: String?,
)
