/*
 * Carries a downgrade's reason, its claimable flag, the account it is held for and its recovery
 * kind.
 */
package app.capture3

data class TriggerDowngrade(
    val reason: ReasonCode,
    val claimable: Boolean,
    val heldForAccountId: String?,
    val recovery: RecoveryKind?,
)
