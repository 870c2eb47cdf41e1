package app.diagnose

/** One image attached to a ticket reply: its file name, MIME type and content. */
data class AttachmentUpload(val filename: String, val mimeType: String, val bytes: ByteArray)
