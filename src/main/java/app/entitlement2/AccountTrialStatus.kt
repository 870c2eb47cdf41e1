/*
 * Groups trial eligibility, subscription status, an optional day count and timestamp strings.
 */
package app.entitlement2

data class AccountTrialStatus(
    val eligible: Boolean,
    val status: SubscriptionStatus,
    val days: Int?,
    val startedAt: String?,
    val giftExpiresAt: String?,
)
