/*
 * Carries an intent id, checkout URL, expiry in epoch millis and a poll delay.
 */
package app.entitlement2

data class DirectPurchaseIntentCreation(
    val intentId: String,
    val checkoutUrl: String,
    val expiresAtEpochMillis: Long,
    val pollAfterMillis: Int,
)
