/*
 * Decides whether a stored direct-purchase creation attempt can be reused for the active account,
 * endpoint, environment and plan. The data class carries the attempt's fields. Its companion
 * method isAttemptValid re-checks the shape of each field, matches the fields against the current
 * context and enforces the time windows. It returns false on malformed input instead of throwing.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.isUuidV7
import java.net.URI
import java.util.UUID

data class DirectPurchaseCreationAttempt(
    val idempotencyKey: String,
    val returnNonce: String,
    val accountId: String,
    val planId: String,
    val endpointAuthority: String,
    val environment: String,
    val quoteId: String?,
    val quoteExpiresAtEpochMillis: Long?,
    val createdAtEpochMillis: Long,
) {
    companion object {
        /**
         * The pro and ultra tiers are both allowed on v2 plans, but v1 plans accept pro alone.
         */
        private val PLAN_ID_PATTERN = Regex(
            "^(pro|ultra)\\.(monthly|quarterly|annual)\\.(global|cn)\\.v2$|^pro\\.(monthly|quarterly|annual)\\.(global|cn)\\.v1$",
        )
        private val QUOTE_ID_PATTERN = Regex("^uq_[a-f0-9]{32}$")
        private val RETURN_NONCE_PATTERN = Regex("^[A-Za-z0-9_-]{43,128}$")
        private const val QUOTE_FRESHNESS_WINDOW_MS = 5L * 60L * 1000L
        private const val ATTEMPT_DURATION_MS = 24L * 60L * 60L * 1000L
        private const val CLOCK_SKEW_MS = 30_000L

        fun isAttemptValid(
            attempt: DirectPurchaseCreationAttempt,
            activeAccountId: String?,
            endpoint: AccountEndpoint,
            activeEnvironment: String?,
            planId: String,
        ): Boolean {
            val now = System.currentTimeMillis()
            // Round-trips the idempotency key through UUID parsing. The key later has to equal
            // this canonical lowercase hyphenated form, so unparseable or uppercase keys fail.
            val canonicalAccountId = runCatching { UUID.fromString(attempt.idempotencyKey).toString() }.getOrNull()
            val uri = runCatching { URI(attempt.endpointAuthority) }.getOrNull()
            val tiered = attempt.planId.matches(PLAN_ID_PATTERN)
            // A v2 plan needs a quote that expires after creation but within five minutes of it.
            // For an attempt created at 1,000,000, the expiry must fall in (1,000,000, 1,300,000].
            val liveQuoteShapeValid = if (attempt.planId.endsWith(".v2")) {
                attempt.quoteId != null &&
                    attempt.quoteId.matches(QUOTE_ID_PATTERN) &&
                    attempt.quoteExpiresAtEpochMillis != null &&
                    attempt.quoteExpiresAtEpochMillis > attempt.createdAtEpochMillis &&
                    attempt.quoteExpiresAtEpochMillis <= attempt.createdAtEpochMillis + QUOTE_FRESHNESS_WINDOW_MS
            } else {
                // Plans without the .v2 suffix must carry neither quote field.
                attempt.quoteId == null && attempt.quoteExpiresAtEpochMillis == null
            }
            // A URI that fails to parse leaves uri null, which fails the https check. Port -1
            // means no explicit port was given. The creation time may run at most 30 seconds ahead
            // of now, and the attempt stays usable for 24 hours after creation.
            return attempt.idempotencyKey == canonicalAccountId &&
                attempt.returnNonce.matches(RETURN_NONCE_PATTERN) &&
                isUuidV7(attempt.accountId) &&
                attempt.accountId == activeAccountId &&
                tiered &&
                attempt.planId == planId &&
                attempt.environment == activeEnvironment &&
                attempt.environment in setOf("production", "sandbox") &&
                attempt.endpointAuthority.trimEnd('/') == endpoint.apiBaseUrl.trimEnd('/') &&
                uri?.scheme.equals("https", ignoreCase = true) &&
                !uri?.host.isNullOrBlank() &&
                uri?.userInfo == null &&
                uri?.port == -1 &&
                attempt.createdAtEpochMillis <= now + CLOCK_SKEW_MS &&
                now < attempt.createdAtEpochMillis + ATTEMPT_DURATION_MS &&
                liveQuoteShapeValid
        }
    }
}
