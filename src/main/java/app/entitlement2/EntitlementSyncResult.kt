package app.entitlement2

/**
 * Result of a GET /me/entitlements request and lease verification.
 */
data class EntitlementSyncResult(
    val ok: Boolean,
    val validation: LeaseValidationResult? = null,
    val accountId: String? = null,
    val membershipStatus: SubscriptionState = SubscriptionState.NONE,
    val error: String? = null
)
