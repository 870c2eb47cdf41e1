/*
 * Wraps a string value as a device account context key.
 */
package app.sync

data class DeviceKeyValue(
    val value: String,
) : AccountContextKey {
    override fun toString(): String = "Device(value=$value)"
}
