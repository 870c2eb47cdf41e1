/*
 * Models a direct-purchase flight in progress and decides whether a stored flight still applies to
 * the active account and endpoint. isFlightValid re-checks the shape of each field and the grace
 * period after expiry. withTransactionId binds a transaction id once and compares any existing id
 * through constantTimeEquals. It returns null instead of a copy when the new id is malformed or
 * differs from the bound one.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.CheckoutUrls
import com.brariria.capturestudio.entitlement.isUuidV7

data class DirectPurchaseFlight(
    val intentId: String,
    val returnNonce: String,
    val accountId: String,
    val planId: String,
    val endpointAuthority: String,
    val environment: String,
    val expiresAtEpochMillis: Long,
    val pollAfterMillis: Int,
    val transactionId: String? = null,
) {
    companion object {
        private val SAFE_TOKEN_PATTERN = Regex("^[A-Za-z0-9._-]{1,128}$")
        /** Records stay usable until 23 hours 45 minutes past the recorded expiry. */
        private const val FLIGHT_DURATION_MS = 23L * 60L * 60L * 1000L + 45L * 60L * 1000L

        fun isFlightValid(
            flight: DirectPurchaseFlight,
            activeAccountId: String?,
            endpoint: AccountEndpoint,
        ): Boolean {
            val now = System.currentTimeMillis()
            // Only production flights pass, and the poll delay must lie in 250..30000 inclusive. A
            // transaction id, when present, must match GraceStatePolicy.recordingGraceBoundary.
            return now < flight.expiresAtEpochMillis + FLIGHT_DURATION_MS &&
                isUuidV7(flight.accountId) &&
                flight.accountId == activeAccountId &&
                flight.endpointAuthority.trimEnd('/') == endpoint.apiBaseUrl.trimEnd('/') &&
                flight.environment == "production" &&
                CheckoutUrls.isValidIntentId(flight.intentId) &&
                CheckoutUrls.noncePattern.matches(flight.returnNonce) &&
                flight.planId.matches(SAFE_TOKEN_PATTERN) &&
                flight.pollAfterMillis in 250..30_000 &&
                (
                    flight.transactionId == null ||
                        flight.transactionId.matches(GraceStatePolicy.recordingGraceBoundary)
                    )
        }

        /**
         * Strings with different UTF-8 byte lengths return false at once. Otherwise every byte
         * pair is XORed into difference, so the loop never stops early at the first mismatch.
         */
        private fun constantTimeEquals(lhs: String, rhs: String): Boolean {
            val left = lhs.toByteArray(Charsets.UTF_8)
            val right = rhs.toByteArray(Charsets.UTF_8)
            if (left.size != right.size) return false
            var difference = 0
            for (index in left.indices) {
                difference = difference or (left[index].toInt() xor right[index].toInt())
            }
            return difference == 0
        }
    }

    /** Immutable progress update: once bound, a flight can only change to the same transaction. */
    fun withTransactionId(transaction: String): DirectPurchaseFlight? {
        if (!transaction.matches(GraceStatePolicy.recordingGraceBoundary)) return null
        val current = this.transactionId
        // An unbound flight accepts any well-formed id, and a bound flight given the same id
        // returns an equal copy.
        if (current != null && !constantTimeEquals(current, transaction)) return null
        return copy(transactionId = transaction)
    }
}
