/*
 * Captures network state: active transports, a VPN flag, an interface identifier and the IPv4
 * entry for each link.
 */
package app.pairing

data class DiagnosisNetworkSnapshot(
    val transports: Set<NetworkTransport>,
    val isVpn: Boolean,
    val interfaceId: String?,
    val ipv4Links: ArrayList<DiagnosisInterface>,
)
