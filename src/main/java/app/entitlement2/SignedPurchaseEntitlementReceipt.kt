/*
 * Models a signed purchase receipt, including its identifiers, validity times, key id and
 * signature. It also decides whether a given grant matches the receipt. The companion regexes
 * define the accepted shapes of UUIDs and signatures.
 */
package app.entitlement2

data class SignedPurchaseEntitlementReceipt(
    val schemaVersion: Int = 1,
    val accountId: String,
    val region: String,
    val platform: String,
    val environment: String,
    val intentId: String,
    val planId: String,
    val transactionId: String,
    val issuedAt: String,
    val expiresAt: String,
    val grantId: String,
    val source: String,
    val sourceId: String,
    val benefitCode: String,
    val validFrom: String,
    val validUntil: String,
    val kid: String,
    val signature: String,
) {
    companion object {
        /**
         * Accepts only lowercase hex with anchored hyphenated groups, so uppercase UUIDs fail.
         */
        val UUID_PATTERN = Regex(
            "^[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}$"
        )
        /**
         * 86 unpadded base64url characters carry 64 bytes.
         */
        val SIGNATURE_PATTERN = Regex("^[A-Za-z0-9_-]{86}$")
    }

    fun grantsEntitlement(grant: Source): Boolean {
        // Any benefitCode other than the three listed values makes the grant check return false
        // immediately.
        val tier = when (benefitCode) {
            "capture.pro", "membership.pro.v2" -> "pro"
            "membership.ultra.v2" -> "ultra"
            else -> return false
        }

        // A capture.pro receipt from a woo_order source also covers a hardware grant.
        val isCapturePro = benefitCode == "capture.pro"
        // A capture.pro receipt with source "woo_order" matches a grant whose source is
        // "hardware". The reverse direction is not allowed.
        val hasHardwareProExists = isCapturePro && source == "woo_order" && grant.source == "hardware"
        val sourceMatches = grant.source == source || hasHardwareProExists
        if (grant.grantId != grantId) return false
        if (!sourceMatches) return false
        if (grant.sourceId != sourceId) return false
        if (grant.tier != tier) return false
        // Both sides go through parseInstantOrNull, so the comparison is on its results rather
        // than on the raw strings.
        if (parseInstantOrNull(grant.validFrom) != parseInstantOrNull(validFrom)) return false
        // A null grant validUntil matches only when parsing the receipt's validUntil also gives
        // null.
        val grantValidUntil = grant.validUntil?.let { parseInstantOrNull(it) }
        if (grantValidUntil != parseInstantOrNull(validUntil)) return false
        return true
    }
}
