/*
 * Describes one plan's tier, period and duration, checkout availability with its reason, an
 * optional native product, and optional prices with revision and hash.
 */
package app.entitlement2

data class Plan(
    val planId: String,
    val tier: Tier,
    val billingPeriod: String,
    val durationMonths: Int,
    val checkoutAvailable: Boolean,
    val unavailableReason: String?,
    val nativeProduct: NativeProduct?,
    val amount: String?,
    val currency: String?,
    val regularAmount: String?,
    val priceRevision: Int?,
    val priceSHA: String?,
)
