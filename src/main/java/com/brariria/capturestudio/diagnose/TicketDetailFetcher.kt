/*
 * Loads one ticket's full message thread for an install and turns the server's JSON into a
 * TicketDetail. Both ids are checked before any request is made. After a successful GET, it
 * removes this install's entry from DiagnoseApi.pendingClaims under DiagnoseApi.lock, so the next
 * TicketListFetcher call without a forced refresh goes to the network instead of serving the list
 * cached there. It also stamps DiagnoseApi.requestLog for the ticket.
 */
package com.brariria.capturestudio.diagnose

import app.diagnose.Attachment
import app.diagnose.ThreadMessage
import app.diagnose.TicketDetail
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class TicketDetailFetcher(
    private val installId: String,
    private val ticketId: String,
) {

    suspend operator fun invoke(): TicketDetail {
        // Bad ids fail fast with MyTicketsRepository.ApiError, so no request is sent and the cache
        // is left as it is.
        if (!DiagnoseApi.isValidInstallId(installId)) {
            throw MyTicketsRepository.ApiError.InvalidInstallId
        }
        if (!DiagnoseApi.ticketIdPattern.matches(ticketId)) {
            throw MyTicketsRepository.ApiError.InvalidTicketId
        }

        // Both ids are URL-encoded; ticketId goes in the path and installId in the query.
        val body = DiagnoseApi.get(
            "${DiagnoseApi.baseUrl()}/api/diagnose/my-tickets/${java.net.URLEncoder.encode(ticketId, "UTF-8")}?install_id=${java.net.URLEncoder.encode(installId, "UTF-8")}"
        )

        // Opening a ticket drops this install's cached list and records when the ticket was fetched.
        DiagnoseApi.lock.withLock {
            DiagnoseApi.pendingClaims.remove(installId)
        }
        DiagnoseApi.requestLog[ticketId] = System.currentTimeMillis()

        val json = JSONObject(body)
        // A missing or non-array "messages" gives a ticket with an empty thread rather than an
        // error.
        val messagesArray = json.optJSONArray("messages") ?: JSONArray()
        val messages = mutableListOf<ThreadMessage>()
        for (i in 0 until messagesArray.length()) {
            val m = messagesArray.getJSONObject(i)
            val attachmentsArray = m.optJSONArray("attachments")
            val attachments = if (attachmentsArray != null) {
                buildList {
                    for (j in 0 until attachmentsArray.length()) {
                        val a = attachmentsArray.getJSONObject(j)
                        // The isNull checks stop a JSON null from being kept as text, so url and
                        // contentType are null when the field is null, blank or absent.
                        add(Attachment(
                            filename    = a.optString("filename"),
                            size        = a.optLong("size"),
                            sha256      = a.optString("sha256"),
                            url         = a.optString("url").takeIf { !a.isNull("url") && it.isNotBlank() },
                            contentType = a.optString("content_type").takeIf { !a.isNull("content_type") && it.isNotBlank() },
                        ))
                    }
                }
            } else emptyList()
            // "id" is required and getString throws if it is missing. "from" defaults to "user",
            // "via" to "app", and staffName is null when it is empty or null.
            messages.add(ThreadMessage(
                timestamp  = m.optLong("ts"),
                id         = m.getString("id"),
                from       = m.optString("from", "user"),
                via        = m.optString("via", "app"),
                staffName  = m.optString("staff_name").takeIf { !m.isNull("staff_name") && it.isNotEmpty() },
                body       = m.optString("body"),
                attachments = attachments,
            ))
        }

        // "ticket_id" is required. fixShippedVersion is null when the field is empty or reads
        // "null", and cohortSize defaults to 0.
        return TicketDetail(
            ticketId         = json.getString("ticket_id"),
            status           = json.optString("status", "pending"),
            fixShippedVersion = json.optString("fix_shipped_version").takeIf { it.isNotEmpty() && it != "null" },
            cohortSize       = json.optInt("cohort_size", 0),
            messages         = messages,
        )
    }
}
