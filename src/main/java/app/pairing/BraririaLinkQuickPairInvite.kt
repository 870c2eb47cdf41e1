/*
 * Holds a host, port, token, expiry and secure-transport flag together.
 */
package app.pairing

data class BraririaLinkQuickPairInvite(
    val host: String,
    val port: Int,
    val token: String,
    val expiry: Long,
    val supportsSecureTransport: Boolean,
)
