/*
 * Wraps a device value as a user data owner, printed as Device.
 */
package app.sync

data class DeviceValue(val value: String) : UserDataOwner {
    override fun toString(): String = "Device(value=$value)"
}
