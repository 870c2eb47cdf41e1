/*
 * Pairs a candidate network with its LAN readiness and a route prefix.
 */
package app.pairing

internal data class PeerCandidate(
  val candidate: CandidateNetwork,
  val readiness: LinkReadiness,
  val routePrefix: Int,
)
