package app.pairing

/** Server proof frame together with the authenticated peer. */
data class ServerAuthentication(
  val serverProofFrame: ByteArray,
  val peer: AuthenticatedPeer,
)
