/*
 * Holds one update's version, APK URL, expected SHA-256, size and another URL.
 */
package app.capture

data class UpdateTarget(val version: String, val apkUrl: String, val sha256: String, val size: Long, val url: String)
