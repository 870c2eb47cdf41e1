/*
 * Records one chosen plan with tier, period, region, channel and policy revision, plus an optional
 * native product.
 */
package app.entitlement2

internal data class MembershipV2SaleSelection(
    val planID: String,
    val tier: Tier,
    val period: String,
    val region: String,
    val channel: String = "direct",
    val policyRevision: Int,
    val policySHA: String,
    val nativeProduct: NativeProduct?,
)
