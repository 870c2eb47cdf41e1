/*
 * Holds an intentId and returnNonce pair, compared by value.
 */
package app.entitlement2

data class DirectPurchaseCallback(val intentId: String, val returnNonce: String)
