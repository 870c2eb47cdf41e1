/*
 * Describes one network link: its transport, plus an optional IPv4 address, prefix length and
 * interface identifier.
 */
package app.pairing

data class DiagnosisInterface(
    val transport: NetworkTransport,
    val ipv4: String?,
    val prefixLength: Int?,
    val interfaceId: String?,
)
