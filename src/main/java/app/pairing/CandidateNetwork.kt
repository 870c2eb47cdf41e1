/*
 * Bundles an Android Network, which may be null, with its policy candidate, link properties, VPN
 * flag and interface name.
 */
package app.pairing

import android.net.LinkProperties
import android.net.Network

internal data class CandidateNetwork(
  val network: Network?,
  val policyCandidate: NetworkCandidate,
  val linkProperties: LinkProperties?,
  val vpn: Boolean,
  val interfaceName: String?,
) {
  override fun toString(): String =
    "Candidate(network=$network, policyCandidate=$policyCandidate, linkProperties=$linkProperties, isVpn=$vpn, interfaceName=$interfaceName)"
}
