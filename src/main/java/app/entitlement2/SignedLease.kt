/*
 * Holds a lease for one account and region with revision, timestamps, capability names, a kid and
 * optional membership.
 */
package app.entitlement2

data class SignedLease(
    val schema_version: Int,
    val account_id: String,
    val region: String,
    val revision: Int,
    val issued_at: String,
    val expires_at: String,
    val lease_until: String,
    val capabilities: ArrayList<String>,
    val kid: String,
    val membership: CommercialMembershipV2?,
)
