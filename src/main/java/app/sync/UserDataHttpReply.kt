/*
 * Holds a reply's HTTP status, body bytes and optional retry-after value.
 */
package app.sync

data class UserDataHttpReply(
    val status: Int,
    val data: ByteArray,
    val retryAfter: Int? = null
) {
}
