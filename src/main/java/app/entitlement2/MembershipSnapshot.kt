package app.entitlement2

import java.time.Instant

/** Snapshot of a membership at [now]. All accessors consider only sources active at [now]. */
data class MembershipSnapshot(
    val membership: CommercialMembershipV2?,
    val now: Instant,
    val leaseUntil: Instant?,
    val revision: Int?,
) {
    /** Check if an active source grants a feature; without a membership the starter features apply. */
    fun hasEntitlement(key: String): Boolean {
        // Starter features apply only when membership is null; a membership with no active source
        // grants nothing.
        return membership?.sources
            ?.filter { it.isActive(now) }
            ?.any { key in it.features }
            ?: (key in CommercialMembershipV2.basicFeatures)
    }

    /** Resolve the effective limit for a quota key; values outside 1..8 are ignored and sources outside cohort "v2" are capped at [fallback]. */
    fun resolveLimit(fallback: Int, key: String): Int {
        // Source order decides: the first active source with a usable value wins, not the largest.
        // With fallback 3, a non-v2 quota 6 gives 3 and a v2 quota 6 gives 6; quotas of 0 or 9 are
        // skipped.
        val liveLimits = membership?.sources
            ?.filter { it.isActive(now) }
            ?.mapNotNull { src ->
                src.quotas.quotaFor(key)?.takeIf { it in 1..8 }?.let { value ->
                    if (src.cohort == "v2") value else minOf(value, fallback)
                }
            }
        liveLimits?.firstOrNull()?.let { return it }
        return fallback
    }

    /** Return the union of look ids from active sources, or the starter look ids without a membership. */
    fun getFeatures(): Set<String> {
        if (membership == null) return CommercialMembershipV2.starterLookIds
        return membership.sources
            .filter { it.isActive(now) }
            .flatMapTo(mutableSetOf()) { src -> src.lookIds }
    }

    /** Get all active grant sources. */
    fun getGrants(): List<Source> {
        val src = membership ?: return emptyList()
        return src.sources.filter { it.isActive(now) }
    }

    /** Get the highest tier among all active grants. Defaults to FREE if no active grants. */
    fun highestTier(): Tier {
        // Tiers that parseTier maps to null are skipped; the highest enum ordinal wins.
        val src = membership ?: return Tier.FREE
        return src.sources
            .filter { it.isActive(now) }
            .mapNotNull { Tier.parseTier(it.tier) }
            .maxByOrNull { it.ordinal }
            ?: Tier.FREE
    }

    /** Find the first limit for a quota key from active sources. */
    fun findLimit(key: String): Int? {
        // Unlike resolveLimit, this applies no 1..8 range and no cohort cap.
        val src = membership ?: return null
        return src.sources
            .filter { it.isActive(now) }
            .mapNotNull { it.quotas.quotaFor(key) }
            .firstOrNull()
    }
}
