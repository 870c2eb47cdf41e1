/*
 * Pairs a TicketListResponse with a Long value named at.
 */
package app.diagnose

internal data class CachedList(val response: TicketListResponse, val at: Long)
