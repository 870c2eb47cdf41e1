/*
 * Turns a referral campaign JSON response into a CaptureReferralSummary, or null when ok is not
 * true or no campaign object exists. The code, cap and counts are normalized and clamped, and a
 * share link is built from the origin, the app segment and either a path or the code. The open
 * flag reuses isCampaignActive on a new object that holds only the campaign's own flags.
 */
package app.ui3

import app.entitlement2.CaptureReferralSummary
import org.json.JSONObject
import java.util.Locale

object CampaignStatusParser {
    /**
     * True only when ok and enabled are true and kill_switch is not; missing keys fall back to
     * false, so an empty object is inactive.
     */
    fun isCampaignActive(config: JSONObject): Boolean =
        config.optBoolean("ok", false) &&
            config.optBoolean("enabled", false) &&
            !config.optBoolean("kill_switch", false)

    fun parseCampaignStatus(
        initOrigin: String,
        initApp: String,
        json: JSONObject,
    ): CaptureReferralSummary? {
        if (!json.optBoolean("ok", false)) return null
        val campaign = json.optJSONObject("campaign") ?: return null
        // Trimmed and upper-cased with Locale.ROOT before matching codePattern; a value that does
        // not match becomes null instead of failing the parse.
        val code = json.optString("code").trim().uppercase(Locale.ROOT)
            .takeIf { CaptureReferralSummary.codePattern.matches(it) }
        val earned = json.optInt("earned_months", 0).coerceAtLeast(0)
        // Top-level cap_months wins, then the campaign's lifetime_cap_months, then 0; negative
        // values clamp to 0.
        val cap = json.optInt("cap_months", campaign.optInt("lifetime_cap_months", 0)).coerceAtLeast(0)
        val stateCounts = json.optJSONObject("counts")
        // Adds the count for each state in activeStates; a missing counts object or key adds 0,
        // and negatives clamp to 0, so counts 2 and -1 give 2.
        val activeSlots = CaptureReferralSummary.activeStates.sumOf {
            stateCounts?.optInt(it, 0)?.coerceAtLeast(0) ?: 0
        }
        // A link is built only for an https origin with no trailing slash.
        val shareUrl = json.optString("link_path").trim()
            .takeIf { initOrigin.startsWith("https://") && !initOrigin.endsWith("/") }
            ?.let { path ->
                when {
                    // A matching /r/ path is appended to the origin as is; other matching paths
                    // get the app segment inserted; otherwise an invite URL is built from the
                    // code.
                    CaptureReferralSummary.linkPattern.matches(path) && path.startsWith("/r/") -> initOrigin + path
                    CaptureReferralSummary.linkPattern.matches(path) -> "$initOrigin/$initApp$path"
                    code != null -> code.takeIf { CaptureReferralSummary.codePattern.matches(it.trim().uppercase(Locale.ROOT)) }
                        ?.let { "$initOrigin/$initApp/invite/${it.trim().uppercase(Locale.ROOT)}" }
                    else -> null
                }
            }
        // ok is forced true, so only the campaign's enabled and kill_switch decide open; at_cap
        // defaults to cap in 1..earned, e.g. cap 6 and earned 6 give true, and cap 0 gives false.
        return CaptureReferralSummary(
            open = isCampaignActive(
                JSONObject().put("ok", true)
                    .put("enabled", campaign.optBoolean("enabled", false))
                    .put("kill_switch", campaign.optBoolean("kill_switch", false)),
            ),
            code = code,
            link = shareUrl,
            earnedMonths = earned,
            capMonths = cap,
            atCap = json.optBoolean("at_cap", cap in 1..earned),
            invitedCount = activeSlots,
        )
    }
}
