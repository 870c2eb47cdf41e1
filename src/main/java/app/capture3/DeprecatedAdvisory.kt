/*
 * Camera event for a deprecation notice, printed by toString as Deprecated with its message and
 * URL.
 */
package app.capture3

data class DeprecatedAdvisory(val message: String, val url: String) : CameraEvent() {
    override fun toString(): String = "Deprecated(message=$message, url=$url)"
}
