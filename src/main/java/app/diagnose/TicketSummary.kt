/*
 * Holds one row of the ticket list, with its status and unread reply count.
 */
package app.diagnose

data class TicketSummary(
    val ticketId: String,
    val submittedAt: String,
    val lastMessageAt: String?,
    val userDescription: String,
    val status: String,
    val hasNewReply: Boolean,
    val unreadCount: Int,
)
