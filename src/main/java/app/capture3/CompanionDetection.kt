/*
 * Pairs a device match mode with the value it detected.
 */
package app.capture3

data class CompanionDetection(val source: DeviceMatchMode, val value: String)
