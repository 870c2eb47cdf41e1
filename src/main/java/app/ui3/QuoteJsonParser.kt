/*
 * Converts a quote JSONObject into a MembershipPurchaseQuote by first building
 * MembershipPurchaseQuoteSource entries from the "sources" array, then reading the top-level
 * fields. Required fields use JSONObject getters, which throw JSONException when a key is missing
 * or its value cannot be coerced. The two pricebook fields are optional, and the target validity
 * dates are read from the "ultra_valid_from" and "ultra_valid_until" keys.
 */
package app.ui3

import app.entitlement2.MembershipPurchaseQuote
import app.entitlement2.MembershipPurchaseQuoteSource
import org.json.JSONObject

object QuoteJsonParser {
    fun parseQuote(jo: JSONObject): MembershipPurchaseQuote {
        val array = jo.getJSONArray("sources")
        // A sources array with more than 64 entries fails here with IllegalArgumentException
        // before any entry is parsed, while an empty array yields an empty list.
        require(array.length() <= 64)
        // Keeps array order, and every element must be a JSON object.
        val sources = (0 until array.length()).mapTo(ArrayList()) { index ->
            val source = array.getJSONObject(index)
            MembershipPurchaseQuoteSource(
                grantId = source.getString("grant_id"),
                netPaidMinor = source.getInt("net_paid_minor"),
                availableMinor = source.getInt("available_minor"),
                creditedMinor = source.getInt("credited_minor"),
                validFrom = source.getString("valid_from"),
                validUntil = source.getString("valid_until")
            )
        }
        // Top-level getInt and getString coerce compatible values, so a string "7" is accepted for
        // an Int field.
        return MembershipPurchaseQuote(
            schemaVersion = jo.getInt("schema_version"),
            quoteId = jo.getString("quote_id"),
            accountId = jo.getString("account_id"),
            region = jo.getString("region"),
            platform = jo.getString("platform"),
            environment = jo.getString("environment"),
            planId = jo.getString("plan_id"),
            currency = jo.getString("currency"),
            policyRevision = jo.getInt("policy_revision"),
            policySHA = jo.getString("policy_sha256"),
            // Optional: a missing key or JSON null yields null, any other non-Int value is rejected.
            pricebookRevision = jo.opt("pricebook_revision").let { value ->
                if (value != null && value != JSONObject.NULL) {
                    // Unlike getInt, no coercion happens here: a string such as "3" or a decimal
                    // such as 3.0 is rejected.
                    value as? Int ?: throw IllegalStateException("invalid pricebook_revision")
                } else {
                    null
                }
            },
            // Optional: a missing key or JSON null yields null, any other non-String value is rejected.
            pricebookSHA = jo.opt("pricebook_sha256").let { value ->
                if (value != null && value != JSONObject.NULL) {
                    // Unlike getString, a number here is not turned into text, so it throws.
                    value as? String ?: throw IllegalStateException("invalid pricebook_sha256")
                } else {
                    null
                }
            },
            quotedAt = jo.getString("quoted_at"),
            expiresAt = jo.getString("expires_at"),
            targetMinor = jo.getInt("target_minor"),
            creditMinor = jo.getInt("credit_minor"),
            payableMinor = jo.getInt("payable_minor"),
            sourceDisposition = jo.getString("source_disposition"),
            sources = sources,
            targetValidFrom = jo.getString("ultra_valid_from"),
            targetValidUntil = jo.getString("ultra_valid_until")
        )
    }
}
