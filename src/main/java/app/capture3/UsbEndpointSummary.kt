/*
 * Immutable value describing one USB endpoint's address, direction, type, packet size and
 * interval.
 */
package app.capture3

data class UsbEndpointSummary(
    val address: Int,
    val direction: String,
    val type: String,
    val maxPacketSize: Int,
    val interval: Int,
)
