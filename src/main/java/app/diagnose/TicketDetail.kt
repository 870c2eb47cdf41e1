/*
 * Holds one ticket's status, cohort size and mutable message list.
 */
package app.diagnose

data class TicketDetail(
    val ticketId: String,
    val status: String,
    val fixShippedVersion: String?,
    val cohortSize: Int,
    val messages: ArrayList<ThreadMessage>,
)
