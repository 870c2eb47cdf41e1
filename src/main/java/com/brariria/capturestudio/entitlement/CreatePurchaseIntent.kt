/*
 * Validates a plan, return nonce, quote and request id, and then asks the account server to create
 * a checkout intent. It checks the reply strictly before returning a DirectPurchaseIntentCreation.
 * Any failed check, whether before or after the request, throws INVALID_REQUEST. readyCheck runs
 * only after the local checks pass and before the network call.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.DirectPurchaseIntentCreation
import java.time.Instant
import java.util.UUID

class CreatePurchaseIntent(private val planId: String, private val client: StoreAccountApi, private val returnNonce: String, private val quoteId: String?, private val readyCheck: () -> Unit, private val accessToken: String, private val requestId: String?) {
    suspend operator fun invoke(): DirectPurchaseIntentCreation {
        // && binds tighter than ||, so the throw runs unless all three checks pass. A null
        // requestId makes UUID.fromString throw, so it is rejected too.
        CheckoutUrls.isKnownPlanId(planId, client.region) && CheckoutUrls.noncePattern.matches(returnNonce) && runCatching { UUID.fromString(requestId) }.isSuccess || throw AccountError.INVALID_REQUEST.exception
        // A v2 plan needs a quote id of "uq_" plus exactly 32 lowercase hex digits.
        if (planId.endsWith(".v2") && quoteId?.matches(Regex("uq_[a-f0-9]{32}")) != true) throw AccountError.INVALID_REQUEST.exception
        // Only v2 plans may carry a quote
        if (!planId.endsWith(".v2") && quoteId != null) throw AccountError.INVALID_REQUEST.exception
        readyCheck()
        val body = buildMap {
            put("plan_id", planId); put("provider", "woo_fixed_term"); put("platform", "android")
            put("return_uri", "examplesnap://commerce/complete"); put("return_nonce", returnNonce)
            // The !! cannot fail here, because the checks above already rejected a v2 plan with no
            // quote.
            if (planId.endsWith(".v2")) { put("membership_schema", 2); put("client_version", "2.4.0"); put("client_build", 49); put("quote_id", quoteId!!) }
        }
        val json = client.requestJson("commerce/purchase-intents", accessToken, "POST", body, requestId)
        if (!json.optBoolean("ok", false) || json.optString("status") != "created") throw AccountError.INVALID_REQUEST.exception
        val id = json.optString("intent_id").takeIf { CheckoutUrls.isValidIntentId(it) } ?: throw AccountError.INVALID_REQUEST.exception
        val checkout = json.optString("checkout_url").takeIf { it.isNotBlank() } ?: throw AccountError.INVALID_REQUEST.exception
        // A missing, blank or non-ISO-8601 expiry is rejected alike.
        val expires = json.optString("expires_at").takeIf { it.isNotBlank() }?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: throw AccountError.INVALID_REQUEST.exception
        val now = System.currentTimeMillis()
        // Expiry must be in the future and at most 930,000 ms (15 min plus 30 s of slack) ahead.
        // For example, now + 931,000 fails.
        if (expires <= now || expires > now + 15 * 60_000L + 30_000L) throw AccountError.INVALID_REQUEST.exception
        val pollValue = json.opt("poll_after_ms")
        // A JSON boolean is refused even if it appears as a Number. Values outside 250..30,000
        // fail, so 200 is rejected while 250 is kept as 250.
        val poll = (pollValue as? Number)?.takeIf { pollValue !is Boolean && it.toLong() in 250L..30_000L }?.toInt() ?: throw AccountError.INVALID_REQUEST.exception
        return DirectPurchaseIntentCreation(expiresAtEpochMillis = expires, pollAfterMillis = poll, intentId = id, checkoutUrl = checkout)
    }
}
