/*
 * Probe result carrying a message and a URL, which toString prints under the name Deprecated.
 */
package app.capture

internal data class DeprecatedNotice(val message: String, val url: String) : ProbeResult() {
    override fun toString(): String = "Deprecated(message=$message, url=$url)"
}
