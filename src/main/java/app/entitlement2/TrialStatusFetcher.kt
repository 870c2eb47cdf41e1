/*
 * Fetches the pro trial status for a token through a GET on me/pro-trial-status and builds an
 * AccountTrialStatus from the JSON reply. Each field is checked alone and against the others, and
 * any mismatch throws instead of returning.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.StoreAccountApi
import java.time.Instant

internal class TrialStatusFetcher(
    private val client: StoreAccountApi,
    private val token: String,
) {
    fun fetch(): AccountTrialStatus {
        val payload = client.requestJson("me/pro-trial-status", token, "GET")
        // version must equal Int 1; a Long or Double 1 from opt fails the equality.
        require(payload.opt("version") == 1 && payload.opt("eligible") is Boolean)
        val eligible = payload.getBoolean("eligible")
        val status = SubscriptionStatus.values().firstOrNull {
            it.name.lowercase() == payload.optString("status")
        } ?: throw IllegalArgumentException("Unknown trial status")
        require(eligible == (status == SubscriptionStatus.AVAILABLE))
        require(listOf("days", "started_at", "gift_expires_at").all(payload::has))
        // The key must be present, but its value may be null; a non-Int value such as "30" throws.
        val days = if (payload.isNull("days")) null else (payload.opt("days") as? Int)
            ?: throw IllegalArgumentException("Invalid trial duration")
        require(days in 1..365 || days == null)
        // The timestamps are parsed only to reject malformed text; the original strings are kept.
        val startedAt = payload.takeUnless { it.isNull("started_at") }?.getString("started_at")?.also { Instant.parse(it) }
        val giftExpiresAt = payload.takeUnless { it.isNull("gift_expires_at") }?.getString("gift_expires_at")?.also { Instant.parse(it) }
        require((startedAt == null) == (giftExpiresAt == null))
        // ACTIVE or EXPIRED holds exactly when both the start time and the days are set.
        require((status in setOf(SubscriptionStatus.ACTIVE, SubscriptionStatus.EXPIRED)) == (startedAt != null && days != null))
        require(startedAt == null || giftExpiresAt == null || Instant.parse(giftExpiresAt) > Instant.parse(startedAt))
        return AccountTrialStatus(eligible, status, days, startedAt, giftExpiresAt)
    }
}
