/*
 * Identifies a stored object by SHA-256 text, byte size and key.
 */
package app.lut

data class OnlineLutObject(
    val sha256: String,
    val byteSize: Int,
    val key: String
)
