/*
 * Summarizes an account's membership; only effective tier and status are required, and every other
 * field may be null.
 */
package app.entitlement2

data class MembershipSummary(
    val effectiveTier: String,
    val status: String,
    val plan: Plan?,
    val source: Source?,
    val startedAt: String?,
    val renewsAt: String?,
    val validUntil: String?,
    val willRenew: Boolean?,
    val managementUrl: String?,
    val lastVerifiedAt: String?,
    val entitlementRevision: Int?,
    val membershipSchema: Int?,
    val accountID: String?,
    val region: String?,
    val policyRevision: Int?,
    val policySHA: String?,
) {
    /**
     * Inside this class, Plan means this nested type rather than the package-level Plan.
     */
    data class Plan(
        val planId: String,
        val displayName: String,
        val billingPeriod: String?,
    )

    data class Source(val kind: String, val displayName: String)
}
