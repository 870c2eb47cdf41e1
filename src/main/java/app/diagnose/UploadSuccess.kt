/*
 * Successful upload outcome holding ticketId and sizeBytes from the upload.
 */
package app.diagnose

data class UploadSuccess(val ticketId: String, val sizeBytes: Int) : UploadResult {
    override fun toString(): String = "Success(ticketId=$ticketId, sizeBytes=$sizeBytes)"
}
