/*
 * The successful upload result, carrying the server's ticket id and the reported size.
 */
package app.diagnose

data class SuccessOutcome(
    val ticketId: String,
    val sizeBytes: Int,
) : UploadOutcome {
    override fun toString(): String = "Success(ticketId=$ticketId, sizeBytes=$sizeBytes)"
}
