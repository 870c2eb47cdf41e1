/*
 * Wraps a string value as a device account key.
 */
package app.sync

data class DeviceKeyValue2(
    val value: String,
) : AccountKey {
    override fun toString(): String = "Device(value=$value)"
}
