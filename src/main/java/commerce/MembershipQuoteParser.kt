package commerce

import app.entitlement2.MembershipPurchaseQuote
import app.entitlement2.MembershipPurchaseQuoteSource
import org.json.JSONObject

/**
 * Reads a commerce/membership-quotes answer into a [MembershipPurchaseQuote]; a missing or mistyped
 * field throws. Whether the quote may be used is [MembershipPurchaseQuote.isValid]'s decision.
 */
object MembershipQuoteParser {
    fun parse(json: JSONObject): MembershipPurchaseQuote {
        val quote = json
        val sources = quote.getJSONArray("sources")
        return MembershipPurchaseQuote(
            schemaVersion = quote.getInt("schema_version"),
            quoteId = quote.getString("quote_id"),
            accountId = quote.getString("account_id"),
            region = quote.getString("region"),
            platform = quote.getString("platform"),
            environment = quote.getString("environment"),
            planId = quote.getString("plan_id"),
            currency = quote.getString("currency"),
            policyRevision = quote.getInt("policy_revision"),
            policySHA = quote.getString("policy_sha256"),
            pricebookRevision = if (quote.isNull("pricebook_revision")) null else quote.getInt("pricebook_revision"),
            pricebookSHA = if (quote.isNull("pricebook_sha256")) null else quote.getString("pricebook_sha256"),
            quotedAt = quote.getString("quoted_at"),
            expiresAt = quote.getString("expires_at"),
            targetMinor = quote.getInt("target_minor"),
            creditMinor = quote.getInt("credit_minor"),
            payableMinor = quote.getInt("payable_minor"),
            sourceDisposition = quote.getString("source_disposition"),
            sources = (0 until sources.length()).mapTo(ArrayList()) { index ->
                val source = sources.getJSONObject(index)
                MembershipPurchaseQuoteSource(
                    grantId = source.getString("grant_id"),
                    netPaidMinor = source.getInt("net_paid_minor"),
                    availableMinor = source.getInt("available_minor"),
                    creditedMinor = source.getInt("credited_minor"),
                    validFrom = source.getString("valid_from"),
                    validUntil = source.getString("valid_until"),
                )
            },
            targetValidFrom = quote.getString("target_valid_from"),
            targetValidUntil = quote.getString("target_valid_until"),
        )
    }
}
