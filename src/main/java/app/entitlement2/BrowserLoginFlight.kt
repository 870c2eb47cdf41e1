/*
 * Immutable record of one pending browser sign-in: state, verifier, nonce, endpoint authority,
 * trial flag and expiry.
 */
package app.entitlement2

data class BrowserLoginFlight(
    val state: String,
    val verifier: String,
    val nonce: String,
    val endpointAuthority: String,
    val claimTrial: Boolean,
    val expiresAtEpochMillis: Long,
)
