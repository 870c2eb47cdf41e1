/*
 * Host, port, pairing code and connection mode that together identify one receive connection.
 */
package app.pairing

internal data class ReceiveTarget(
    val host: String,
    val port: Int,
    val pairingCode: String,
    val connectionMode: String,
)
