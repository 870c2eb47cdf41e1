package app.entitlement2

/**
 * Per-tier quota counts and the feature chips each tier lists. Equality compares both.
 */
class Projection(val quotas: List<Quota>, features: Map<Tier, List<String>>) {
    /**
     * Always set from the constructor's map, so equals compares map contents.
     */
    val chips: Map<Tier, List<String>> = features

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Projection) return false
        return quotas == other.quotas && chips == other.chips
    }

    // Neither field may be null; equals and hashCode call methods on both directly.
    override fun hashCode(): Int = quotas.hashCode() * 31 + chips.hashCode()

    override fun toString(): String = "Projection(quotas=$quotas, chips=$chips)"
}
