/*
 * The client's proof message: session ID, nonce, platform name and proof.
 */
package app.pairing

data class ClientProof(
  val sessionId: ByteArray,
  val clientNonce: ByteArray,
  val platform: String,
  val proof: ByteArray,
) : ProtocolMessage
