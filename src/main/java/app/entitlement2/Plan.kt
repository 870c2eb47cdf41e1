package app.entitlement2

/**
 * billingPeriod may be null, so callers must handle plans without a period.
 */
data class Plan(
    val planId: String,
    val displayName: String,
    val billingPeriod: String?,
)
