/*
 * Requests the membership summary with a GET using the given token and maps the JSON leniently
 * into a MembershipSummary. Unlike the plan and contract fetches it runs no require checks, so
 * absent or malformed fields fall back to defaults or null instead of throwing.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.StoreAccountApi
import com.brariria.capturestudio.entitlement.optNullableString

/** Fetches the authenticated membership summary. */
class MembershipSummaryFetch(
    private val repository: StoreAccountApi,
    private val token: String,
) {
    suspend operator fun invoke(): MembershipSummary {
        val payload = repository.requestJson(
            "me/membership-summary?schema_version=2&platform=android",
            token,
            "GET",
        )
        // Missing effective_tier or status become empty strings, plan and source are null when
        // their objects are absent, and membershipSchema is kept only when it is 2 while
        // policyRevision is kept only when positive, so a missing revision gives null.
        return MembershipSummary(
            effectiveTier = payload.optString("effective_tier"),
            status = payload.optString("status"),
            plan = payload.optJSONObject("plan")?.let {
                MembershipSummary.Plan(
                    it.optString("plan_id"),
                    it.optString("display_name"),
                    it.optNullableString("billing_period"),
                )
            },
            source = payload.optJSONObject("source")?.let {
                MembershipSummary.Source(it.optString("kind"), it.optString("display_name"))
            },
            startedAt = payload.optNullableString("started_at"),
            renewsAt = payload.optNullableString("renews_at"),
            validUntil = payload.optNullableString("valid_until"),
            willRenew = payload.takeIf { it.has("will_renew") && !it.isNull("will_renew") }
                ?.optBoolean("will_renew"),
            managementUrl = payload.optNullableString("management_url"),
            lastVerifiedAt = payload.optNullableString("last_verified_at"),
            entitlementRevision = payload.takeIf {
                // entitlement_revision is null when absent or JSON null; a non-numeric value gives
                // optInt's default of 0.
                it.has("entitlement_revision") && !it.isNull("entitlement_revision")
            }?.optInt("entitlement_revision"),
            membershipSchema = payload.optInt("membership_schema")
                .takeIf { it == 2 },
            accountID = payload.optNullableString("account_id"),
            region = payload.optNullableString("region"),
            policyRevision = payload.optInt("policy_revision")
                .takeIf { it > 0 },
            policySHA = payload.optNullableString("policy_sha256"),
        )
    }
}
