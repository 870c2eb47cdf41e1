/*
 * Holds one attachment: a filename, an optional MIME type and optional bytes.
 */
package app.diagnose

data class AttachmentInput(val filename: String, val mimeType: String?, val bytes: ByteArray?)
