/*
 * Describes one grant behind an entitlement, with dates kept as ISO-8601 strings and parsed lazily
 * to Instants; an unparseable date yields null.
 */
package app.entitlement2

import java.time.Instant

data class Source(
    val grantId: String,
    val tier: String,
    val cohort: String,
    val source: String,
    val sourceId: String,
    val validFrom: String,
    val validUntil: String?,
    val features: ArrayList<String>,
    val quotas: Quotas,
    val lookIds: ArrayList<String>,
) {
    private val validFromInstant by lazy(LazyThreadSafetyMode.PUBLICATION) {
        runCatching { java.time.Instant.parse(validFrom) }.getOrNull()
    }
    private val validUntilInstant by lazy(LazyThreadSafetyMode.PUBLICATION) {
        validUntil?.let { runCatching { java.time.Instant.parse(it) }.getOrNull() }
    }

    /**
     * Active when now is at or after validFrom and before validUntil. Without validUntil, only the
     * free tier or the legacy_full_pro cohort stays active, and an unparseable date means
     * inactive.
     */
    fun isActive(now: Instant): Boolean {
        val from = validFromInstant ?: return false
        if (now < from) return false
        if (validUntil == null) return tier == "free" || cohort == "legacy_full_pro"
        val until = validUntilInstant ?: return false
        return now < until
    }

    override fun toString(): String =
        "Source(grant_id=$grantId, tier=$tier, cohort=$cohort, source=$source, source_id=$sourceId, " +
            "valid_from=$validFrom, valid_until=$validUntil, features=$features, quotas=$quotas, " +
            "look_ids=$lookIds)"
}
