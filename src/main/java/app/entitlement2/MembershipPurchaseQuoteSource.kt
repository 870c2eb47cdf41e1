/*
 * One grant credited toward a quote: paid, available and credited minor amounts plus validity
 * period.
 */
package app.entitlement2

data class MembershipPurchaseQuoteSource(
    val grantId: String,
    val netPaidMinor: Int,
    val availableMinor: Int,
    val creditedMinor: Int,
    val validFrom: String,
    val validUntil: String,
)
