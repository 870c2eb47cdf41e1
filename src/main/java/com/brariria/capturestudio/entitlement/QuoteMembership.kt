/*
 * Requests a v2 membership price quote for one plan. Before the request, it checks the account id,
 * the catalog's region and the plan. After the request, it parses the quote and checks it against
 * the same inputs.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.MembershipPurchaseQuote
import app.entitlement2.MembershipV2Catalog
import app.ui3.QuoteJsonParser
import java.time.Instant

class QuoteMembership(private val accountId: String, private val entitlements: MembershipV2Catalog, private val client: StoreAccountApi, private val accessToken: String, private val planId: String) {
    suspend operator fun invoke(): MembershipPurchaseQuote {
        if (!accountId.isUuidV7() || !listOf("production", "sandbox").contains("production")) throw AccountError.INVALID_REQUEST.exception
        // The catalog must belong to the client's current region code, or no quote is requested.
        entitlements.takeIf { it.region == client.region.code } ?: throw AccountError.INVALID_REQUEST.exception
        // Exactly one checkout-enabled plan must match the requested id
        entitlements.plans.singleOrNull { it.planId == this.planId && it.checkoutAvailable } ?: throw AccountError.INVALID_REQUEST.exception
        val json = client.requestJson("commerce/membership-quotes", accessToken, "POST", mapOf("membership_schema" to 2, "client_version" to "2.4.0", "client_build" to 49, "plan_id" to planId, "platform" to "android"))
        // Any parse failure is reported as SERVER_ERROR rather than leaking the parser's
        // exception.
        val quote = try { QuoteJsonParser.parseQuote(json) } catch (_: Exception) { throw AccountError.SERVER_ERROR.exception }
        // The validity check uses the account, plan, "production", the catalog and the current
        // time.
        if (!quote.isValid(accountId, planId, "production", entitlements, Instant.now())) throw AccountError.SERVER_ERROR.exception
        return quote
    }
}
