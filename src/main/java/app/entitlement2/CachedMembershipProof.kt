package app.entitlement2

/**
 * Signed lease payload paired with its signature and key id (`kid`).
 */
data class CachedMembershipProof(
    val leaseJson: String,
    val signature: String,
    val kid: String
)
