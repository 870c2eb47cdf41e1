package app.pairing

/**
 * What one pairing handshake yields: the peer's address and media port, and either its pairing
 * code ([host]) or, for an invitation, the invitation link ([message]) with an empty code.
 */
data class PairingHandshakeResult(
  val address: String,
  val port: Int,
  val host: String,
  val message: String?,
)
