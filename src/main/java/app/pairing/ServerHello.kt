/*
 * Holds a device name and platform, video size, frame rate, rotation and two capability flags.
 */
package app.pairing

data class ServerHello(
    val deviceName: String,
    val platform: String,
    val width: Int,
    val height: Int,
    val fps: Int,
    val rotation: Int,
    val audioAvailable: Boolean,
    val supportsReceiverStatus: Boolean,
)
