/*
 * Process-wide registry of peer reservations keyed by owner ID, kept in insertion order, with
 * every access guarded by one lock.
 */
package app.pairing

import app.firstrun.ConnectionState

object PeerRegistry {
  private val lock = Any()
  private val peers = linkedMapOf<String, Reservation>()
  private var sequence = 0L

  fun removePeer(ownerId: String) {
    synchronized(lock) { peers.remove(ownerId) }
  }

  fun updatePeer(
    ownerId: String,
    displayName: String? = null,
    state: ConnectionState? = null,
  ) {
    synchronized(lock) {
      val current = peers[ownerId] ?: return
      val session = current.session
      // Rebuilds the reservation rather than changing it in place. A missing owner is ignored, and
      // a null or blank name keeps the old one. A null state keeps the old state, while the
      // primary flag and admission order carry over unchanged.
      peers[ownerId] =
        Reservation(
          session =
            DirectorySession(
              stableDeviceId = session.stableDeviceId,
              displayName = displayName?.trim()?.takeIf { it.isNotEmpty() } ?: session.displayName,
              state = state ?: session.state,
              endpointHost = session.endpointHost,
              endpointPort = session.endpointPort,
            ),
          isPrimary = current.isPrimary,
          admissionOrder = current.admissionOrder,
        )
    }
  }
}
