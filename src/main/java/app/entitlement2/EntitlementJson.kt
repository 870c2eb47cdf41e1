package app.entitlement2

import app.ui3.TokenGenerator
import com.brariria.capturestudio.entitlement.optNullableString
import java.net.URLEncoder
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64

/** JSON and URL helpers shared by the account client. */
object EntitlementJson {
    /** Form/URL encoding in UTF-8, as query strings and form bodies need it. */
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** A PKCE pair: a random verifier and its S256 challenge (unpadded base64url of its SHA-256). */
    fun createPkcePair(): PkcePair {
        val verifier = TokenGenerator.generateToken()
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return PkcePair(verifier, Base64.getUrlEncoder().withoutPadding().encodeToString(digest))
    }

    /** The plans of a membership-plans answer for [region]; a malformed plan throws. */
    fun parsePricingPlans(json: JSONObject, region: Region): List<Plan> {
        val plans = json.getJSONArray("plans")
        return (0 until plans.length()).map { index ->
            val item = plans.getJSONObject(index)
            val native = item.optJSONObject("native_product")?.let {
                NativeProduct(
                    it.getString("provider"), it.getString("environment"), it.getString("product_id"),
                    it.getString("base_plan_id"), it.getString("offer_id"), it.getString("benefit_code"), it.getString("plan_id"),
                )
            }
            Plan(
                planId = item.getString("id"),
                tier = requireNotNull(Tier.parseTier(item.getString("tier"))) { "unknown tier" },
                billingPeriod = item.getString("billing_period"),
                durationMonths = item.getInt("duration_months"),
                checkoutAvailable = item.getBoolean("checkout_available"),
                unavailableReason = item.optNullableString("checkout_unavailable_reason"),
                nativeProduct = native,
                amount = item.optNullableString("amount"),
                currency = item.optNullableString("currency"),
                regularAmount = item.optNullableString("regular_amount"),
                priceRevision = if (item.has("price_revision") && !item.isNull("price_revision")) item.getInt("price_revision") else null,
                priceSHA = item.optNullableString("price_sha256"),
            )
        }.also { list -> require(list.all { it.planId.contains(".${region.code}.") }) { "plan of another region" } }
    }

    /** The registration trial policy; null when the answer has none. */
    fun parseTrialPolicy(json: JSONObject?): RegistrationTrialPolicy? {
        json ?: return null
        return RegistrationTrialPolicy(json.getBoolean("enabled"), json.getInt("days"), json.getString("revision"), json.getString("start_event"))
    }
}
