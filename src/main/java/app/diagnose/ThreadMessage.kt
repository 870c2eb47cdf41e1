/*
 * Holds one thread message with its sender, timestamp and attachments.
 */
package app.diagnose

data class ThreadMessage(
    val id: String,
    val from: String,
    val via: String,
    val staffName: String?,
    val ts: Long,
    val body: String,
    val attachments: List<Attachment>,
)
