/*
 * Stores a saved device's id, name, host and port; equals is the generated one over all four
 * fields, while hashCode and toString are written by hand.
 */
package app.pairing

data class SavedDeviceProfile(
    @JvmField val port: Int,
    @JvmField val stableDeviceId: String,
    @JvmField val displayName: String,
    @JvmField val host: String,
) {
    // Hash includes a trailing factor for an always-empty legacyPairingCode entry.
    override fun hashCode(): Int {
        var result = stableDeviceId.hashCode() * 31
        result = (result + displayName.hashCode()) * 31
        result = (result + host.hashCode()) * 31
        return (result + port) * 31
    }

    override fun toString(): String {
        // Every field is printed, and legacyPairingCode always appears with an empty value.
        return "BraririaLinkSavedDeviceProfile(stableDeviceId=" + stableDeviceId + ", displayName=" + displayName +
            ", host=" + host + ", port=" + port + ", legacyPairingCode=)"
    }
}
