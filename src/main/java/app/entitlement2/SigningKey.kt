/*
 * Pairs a key id with raw public key bytes, and as a data class its equality compares the array by
 * reference.
 */
package app.entitlement2

internal data class SigningKey(val kid: String, val publicKey: ByteArray)
