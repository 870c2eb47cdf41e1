/*
 * Describes a network as policy sees it: its transports, IPv4 addresses, internet availability and
 * string-keyed prefix lengths, each of which may be null.
 */
package app.pairing

data class NetworkCandidate(
  val transports: Set<NetworkTransport>,
  val ipv4Addresses: ArrayList<String>,
  val hasInternet: Boolean,
  val ipv4PrefixLengths: Map<String, Int?>,
) {
  override fun toString(): String =
    "BraririaLinkNetworkCandidate(transports=$transports, ipv4Addresses=$ipv4Addresses, hasInternet=$hasInternet, ipv4PrefixLengths=$ipv4PrefixLengths)"
}
