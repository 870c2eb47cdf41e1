/*
 * Holds a device ID, name, platform and optional legacy device ID.
 */
package app.pairing

data class BraririaLinkQuickPairAuthenticatedIdentity(
    val deviceID: String,
    val deviceName: String,
    val platform: String,
    val legacyDeviceID: String?,
)
