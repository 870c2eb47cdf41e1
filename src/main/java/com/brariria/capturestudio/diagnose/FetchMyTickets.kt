/*
 * Loads one ticket with its full message thread for an install and turns the JSON reply into a
 * Ticket. Both ids are checked against the repository's patterns before any request is made. The
 * GET goes through the repository's execute, which handles auth and retries. After a successful
 * reply, the install's cached ticket list is dropped under the shared mutex and the fetch time is
 * stored in pendingRequests. Parsing happens only after that bookkeeping, so a malformed body
 * still leaves the cached list cleared.
 */
package com.brariria.capturestudio.diagnose

import com.brariria.capturestudio.diagnose.MyTicketsRepository.API_BASE
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import com.brariria.capturestudio.diagnose.MyTicketsRepository.cache
import com.brariria.capturestudio.diagnose.MyTicketsRepository.execute
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidInstallId
import com.brariria.capturestudio.diagnose.MyTicketsRepository.mutex
import com.brariria.capturestudio.diagnose.MyTicketsRepository.pendingRequests
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ticketIdPattern
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import app.diagnose.TicketDetail as Ticket
import app.diagnose.Attachment as TicketAttachment
import app.diagnose.ThreadMessage as TicketMessage
import java.net.URLEncoder

internal class FetchMyTickets(
    private val installId: String,
    private val ticketId: String,
) {
    suspend fun fetch(): Ticket {
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        if (!ticketIdPattern.matches(ticketId)) throw ApiError.InvalidTicketId
        val url =
            "$API_BASE/api/diagnose/my-tickets/${
                URLEncoder.encode(ticketId, "UTF-8")
            }?install_id=${URLEncoder.encode(installId, "UTF-8")}"
        val raw = execute(url = url, method = "GET", body = null)
        // Dropping the entry makes the next loadMyTickets ask the server instead of serving a list
        // cached before this fetch.
        mutex.withLock { cache.remove(installId) }
        pendingRequests[ticketId] = System.currentTimeMillis()

        val obj = JSONObject(raw)
        val messages = arrayListOf<TicketMessage>()
        // A reply without messages yields a ticket with an empty thread. getString("id") below
        // throws JSONException for a message without an id, and that exception is not turned into
        // an ApiError.
        val msgArr = obj.optJSONArray("messages") ?: JSONArray()
        for (i in 0 until msgArr.length()) {
            val m = msgArr.getJSONObject(i)
            val attachments =
                m.optJSONArray("attachments")?.let { arr ->
                    (0 until arr.length()).map { j ->
                        val a = arr.getJSONObject(j)
                        // url and contentType become null when the key is missing, JSON null or
                        // blank, and size falls back to 0.
                        TicketAttachment(
                            filename = a.optString("filename"),
                            sha256 = a.optString("sha256"),
                            url = a.optString("url").takeIf { !a.isNull("url") && it.isNotBlank() },
                            contentType = a.optString("content_type").takeIf { !a.isNull("content_type") && it.isNotBlank() },
                            size = a.optLong("size"),
                        )
                    }
                } ?: emptyList()
            // staffName is null for a missing, JSON null or empty value, and from and via default
            // to user and app.
            messages.add(
                TicketMessage(
                    id = m.getString("id"),
                    from = m.optString("from", "user"),
                    via = m.optString("via", "app"),
                    staffName = m.optString("staff_name").takeIf { !m.isNull("staff_name") && it.isNotEmpty() },
                    ts = m.optLong("ts"),
                    body = m.optString("body"),
                    attachments = attachments,
                ),
            )
        }
        // status defaults to pending and cohortSize to 0. The shipped version becomes null both
        // for the empty string of a missing key and for the literal text null.
        return Ticket(
            ticketId = obj.getString("ticket_id"),
            status = obj.optString("status", "pending"),
            fixShippedVersion =
                obj
                    .optString("fix_shipped_version")
                    .takeIf { it.isNotEmpty() && it != "null" },
            cohortSize = obj.optInt("cohort_size", 0),
            messages = messages,
        )
    }
}
