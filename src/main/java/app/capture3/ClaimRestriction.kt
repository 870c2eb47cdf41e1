/*
 * Records a capability held for one account and how it is recovered.
 */
package app.capture3

internal data class ClaimRestriction(
    val capabilityKey: String,
    val heldForAccountId: String,
    val recovery: RecoveryKind,
)
