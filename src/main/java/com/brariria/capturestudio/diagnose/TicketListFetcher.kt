/*
 * Loads an install's ticket summaries, with a per-install cache in DiagnoseApi.pendingClaims that
 * is read and written under DiagnoseApi.lock. The cache check and the store each take the lock,
 * but the network call runs between them without it. Two callers that miss the cache together can
 * therefore both fetch, and the last one to store wins. TicketDetailFetcher clears the same entry.
 */
package com.brariria.capturestudio.diagnose

import app.diagnose.CachedList
import app.diagnose.TicketList
import app.diagnose.TicketSummary
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class TicketListFetcher(
    private val installId: String,
    private val forceRefresh: Boolean,
) {

    suspend operator fun invoke(): TicketList {
        if (!DiagnoseApi.isValidInstallId(installId)) {
            throw MyTicketsRepository.ApiError.InvalidInstallId
        }

        // Returning from inside withLock still releases the lock. For example, with cachedAt at
        // 1000, a call at 5999 gets the cached list, while one at 6000 fetches again.
        DiagnoseApi.lock.withLock {
            // Unless a refresh is forced, serve this install's cached list while it is under 5 seconds old.
            if (!forceRefresh) {
                val cached = DiagnoseApi.pendingClaims[installId]
                if (cached != null && (System.currentTimeMillis() - cached.cachedAt) < 5000L) {
                    return cached.response
                }
            }
        }

        val body = DiagnoseApi.get("${DiagnoseApi.baseUrl()}/api/diagnose/my-tickets?install_id=${java.net.URLEncoder.encode(installId, "UTF-8")}")
        val json = JSONObject(body)
        val ticketsArray = json.optJSONArray("tickets") ?: JSONArray()
        val tickets = mutableListOf<TicketSummary>()
        for (i in 0 until ticketsArray.length()) {
            val t = ticketsArray.getJSONObject(i)
            // "ticket_id" is required. lastMessageAt is null when it is blank, status defaults to
            // "pending", and unreadCount defaults to 0.
            tickets.add(TicketSummary(
                ticketId       = t.getString("ticket_id"),
                submittedAt    = t.optString("submitted_at"),
                lastMessageAt  = t.optString("last_message_at").takeIf { it.isNotBlank() },
                description    = t.optString("user_description"),
                status         = t.optString("status", "pending"),
                hasNewReply    = t.optBoolean("has_new_reply", false),
                unreadCount    = t.optInt("unread_count", 0),
            ))
        }
        val response = TicketList(tickets)
        // The fresh list is stored with a new timestamp even on a forced refresh, which restarts
        // the 5-second window.
        DiagnoseApi.lock.withLock {
            DiagnoseApi.pendingClaims[installId] = CachedList(response, System.currentTimeMillis())
        }
        return response
    }
}
