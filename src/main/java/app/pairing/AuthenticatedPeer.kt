/*
 * Holds an authenticated peer's platform name and session ID.
 */
package app.pairing

data class AuthenticatedPeer
internal constructor(val platform: String, internal val sessionId: ByteArray)
