/*
 * The server's challenge message: challenge bytes and a server nonce.
 */
package app.pairing

data class ServerChallenge(val challenge: ByteArray, val serverNonce: ByteArray) : ProtocolMessage
