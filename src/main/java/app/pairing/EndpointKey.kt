/*
 * Pairs a host with a port; data-class equality makes the pair usable as a map or set key.
 */
package app.pairing

data class EndpointKey(
    val host: String,
    val port: Int,
)
