package app.entitlement2

/**
 * Membership tiers in ascending order; FeatureCatalog indexes per-tier quota lists by ordinal.
 */
enum class Tier {
    FREE,
    PRO,
    ULTRA;

    companion object {
        /** Maps a wire tier such as "pro" to its tier; an unknown name gives null. */
        @JvmStatic
        fun parseTier(value: String?): Tier? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
