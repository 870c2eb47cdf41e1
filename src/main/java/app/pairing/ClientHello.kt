/*
 * Holds the pairing code and platform string a client sends.
 */
package app.pairing

data class ClientHello(
    val pairingCode: String,
    val platform: String,
)
