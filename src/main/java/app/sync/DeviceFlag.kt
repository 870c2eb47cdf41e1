package app.sync

/** A switch setting kept on this device only (the settings screen's local reduce-motion change). */
data class DeviceFlag(
    val value: Boolean,
) : AccountFlagKey {
    override fun toString(): String = "Device(value=$value)"
}
