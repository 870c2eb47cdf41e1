/*
 * Checks a purchase-intent status JSON and builds a PurchaseIntentStatus, throwing at the first
 * field that fails. Identifiers are checked with isValidIntentId, isUuidV7 and patterns. Region,
 * platform, environment and state are trimmed and lower-cased with Locale.ROOT, then matched
 * against fixed values. Optional fields go through optNonBlankString, so absent, null and blank
 * all count as missing. A receipt, when present, must have schema_version 1 and every required
 * string.
 */
package app.ui3

import app.entitlement2.EntitlementJson
import billing.GooglePlayTransactionId
import app.entitlement2.PurchaseIntentStatus
import app.entitlement2.PurchaseState
import app.entitlement2.Region
import app.entitlement2.SignedPurchaseEntitlementReceipt
import com.brariria.capturestudio.entitlement.isUuidV7
import com.brariria.capturestudio.entitlement.isValidIntentId
import org.json.JSONException
import org.json.JSONObject
import java.time.DateTimeException
import java.time.Instant
import java.util.Locale

object EntitlementParser {
    /**
     * Most failures raise IllegalArgumentException through require or an explicit throw;
     * JSONException can come from getJSONObject or get in the receipt branch.
     */
    @Throws(JSONException::class)
    fun parseEntitlement(payload: JSONObject): PurchaseIntentStatus {
        // A payload without ok: true is rejected before any other field is read.
        require(payload.optBoolean("ok", false))
        val intentId = payload.optString("intent_id")
        require(isValidIntentId(intentId))
        val accountId = payload.optString("account_id")
        require(isUuidV7(accountId))
        val regionWire = payload.optString("region").trim().lowercase(Locale.ROOT)
        val region = Region.entries.firstOrNull { it.wireName == regionWire }
            ?: throw IllegalArgumentException("invalid purchase region")
        val planId = payload.optString("plan_id")
        require(planId.matches(PurchaseIntentStatus.planIdPattern))
        val platform = payload.optString("platform").trim().lowercase(Locale.ROOT)
        require(platform == "android")
        val environment = payload.optString("environment").trim().lowercase(Locale.ROOT)
        require(environment == "production" || environment == "sandbox")
        // phase takes precedence; status is read only when phase is blank or absent.
        val stateWire = payload.optString("phase").ifBlank { payload.optString("status") }
            .trim()
            .lowercase(Locale.ROOT)
        val state = PurchaseState.all.firstOrNull { it.wireName == stateWire }
            ?: throw IllegalArgumentException("invalid purchase state")
        val transactionId = payload.optNonBlankString("transaction_id")
        // The transaction id is optional, but when present it must match
        // GooglePlayTransactionId.PATTERN.
        transactionId?.let { require(it.matches(GooglePlayTransactionId.PATTERN)) }
        val transactionState = payload.optNonBlankString("transaction_status")

        val expiresAtMillis = payload.optNonBlankString("expires_at")?.let {
            // Instant.parse signals malformed ISO-8601 text with a DateTimeException subtype,
            // which is rethrown here as IllegalArgumentException.
            try {
                Instant.parse(it).toEpochMilli()
            } catch (error: DateTimeException) {
                throw IllegalArgumentException("invalid purchase expiry")
            }
        }
        // An absent key and JSON null both mean there is no poll hint.
        val pollAfterMs = if (!payload.has("poll_after_ms") || payload.isNull("poll_after_ms")) {
            null
        } else {
            val value = payload.opt("poll_after_ms")
            // Booleans are excluded explicitly; any other number passes, and toLong truncates
            // fractions, so 500.7 becomes 500.
            require(value is Number && value !is Boolean)
            // The range is checked on the Long before narrowing to Int, so 40000 is rejected and
            // 250 is accepted.
            value.toLong().also { require(it in 250L..30_000L) }.toInt()
        }
        val receipt = if (payload.has("entitlement_receipt") && !payload.isNull("entitlement_receipt")) {
            // getJSONObject throws JSONException when the field is not an object.
            val receiptJson = payload.getJSONObject("entitlement_receipt")
            val schemaVersion = receiptJson.get("schema_version")
            // Only integral types pass, so 1.0 read as a Double fails; get throws if
            // schema_version is missing.
            require(schemaVersion is Int || schemaVersion is Long)
            require((schemaVersion as Number).toLong() == 1L)
            // Every field goes through requiredString, and the arguments are positional, so their
            // order must match the receipt constructor.
            SignedPurchaseEntitlementReceipt(
                EntitlementJson.requiredString(receiptJson, "account_id"),
                EntitlementJson.requiredString(receiptJson, "region"),
                EntitlementJson.requiredString(receiptJson, "platform"),
                EntitlementJson.requiredString(receiptJson, "environment"),
                EntitlementJson.requiredString(receiptJson, "intent_id"),
                EntitlementJson.requiredString(receiptJson, "plan_id"),
                EntitlementJson.requiredString(receiptJson, "transaction_id"),
                EntitlementJson.requiredString(receiptJson, "issued_at"),
                EntitlementJson.requiredString(receiptJson, "expires_at"),
                EntitlementJson.requiredString(receiptJson, "grant_id"),
                EntitlementJson.requiredString(receiptJson, "source"),
                EntitlementJson.requiredString(receiptJson, "source_id"),
                EntitlementJson.requiredString(receiptJson, "benefit_code"),
                EntitlementJson.requiredString(receiptJson, "valid_from"),
                EntitlementJson.requiredString(receiptJson, "valid_until"),
                EntitlementJson.requiredString(receiptJson, "kid"),
                EntitlementJson.requiredString(receiptJson, "signature"),
            )
        } else {
            null
        }

        // provider is only checked for blankness, unlike the other fields.
        return PurchaseIntentStatus(
            intentId = intentId,
            accountId = accountId,
            region = region,
            planId = planId,
            platform = platform,
            environment = environment,
            state = state,
            transactionId = transactionId,
            transactionState = transactionState,
            expiresAtMillis = expiresAtMillis,
            pollAfterMs = pollAfterMs,
            provider = payload.optNonBlankString("provider"),
            entitlementReceipt = receipt,
        )
    }

    /**
     * Returns null for a missing key, JSON null or blank text, so "  " gives null.
     */
    fun JSONObject.optNonBlankString(name: String): String? =
        if (!has(name) || isNull(name)) null else optString(name).takeIf(String::isNotBlank)
}
