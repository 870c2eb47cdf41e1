/*
 * Holds a membership catalog: policy revision and hash, region, channel (default "direct"),
 * readiness flag, plans and optional pricebook details.
 */
package app.entitlement2

data class MembershipV2Catalog(
    val policyRevision: Int,
    val policySHA: String,
    val region: String,
    val channel: String = "direct",
    val clientReady: Boolean,
    val plans: ArrayList<Plan>,
    val pricebookRevision: Int?,
    val pricebookSHA: String?,
)
