/*
 * Appends a reply, with up to four image attachments, to one ticket. Local checks on the ids, text
 * length and attachments run first and throw ApiError without any request. Text-only replies go as
 * JSON through sendRequest, and replies with files go as multipart through execute. On success the
 * install's cached ticket list is cleared under the mutex and the new message id is returned.
 */
package com.brariria.capturestudio.diagnose

import com.brariria.capturestudio.diagnose.MyTicketsRepository.API_BASE
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import com.brariria.capturestudio.diagnose.MyTicketsRepository.allowedImageTypes
import com.brariria.capturestudio.diagnose.MyTicketsRepository.cache
import com.brariria.capturestudio.diagnose.MyTicketsRepository.execute
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidInstallId
import com.brariria.capturestudio.diagnose.MyTicketsRepository.mutex
import com.brariria.capturestudio.diagnose.MyTicketsRepository.sendRequest
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ticketIdPattern
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import app.diagnose.AttachmentUpload
import java.net.URLEncoder

internal class SendTicketMessage(
    private val installId: String,
    private val ticketId: String,
    private val body: String,
    private val attachments: List<AttachmentUpload>,
) {
    suspend fun send(): String {
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        if (!ticketIdPattern.matches(ticketId)) throw ApiError.InvalidTicketId

        val trimmedBody = body.trim()
        // Whitespace-only text counts as empty, and it is allowed only when at least one
        // attachment is present.
        if (trimmedBody.length == 0 && attachments.isEmpty()) {
            throw ApiError.Server(400, "empty or too long")
        }
        if (trimmedBody.length > 50_000) throw ApiError.Server(400, "empty or too long")
        if (!(attachments.size <= 4 && attachments.all { it.isValidAttachment() })) {
            throw ApiError.Server(
                413,
                "invalid attachment",
            )
        }
        val totalBytes = attachments.sumOf { it.bytes.size.toLong() }
        // 20,971,520 is 20 × 1024 × 1024 bytes. Four files of 6,291,456 bytes each pass the
        // per-file limit, but they total 25,165,824 and are rejected.
        if (totalBytes > 20_971_520) throw ApiError.Server(413, "invalid attachment")

        val url = "$API_BASE/api/diagnose/my-tickets/${URLEncoder.encode(ticketId, "UTF-8")}"
        val raw =
            if (attachments.isEmpty()) {
                val json =
                    JSONObject().apply {
                        put("install_id", installId)
                        put("body", trimmedBody)
                    }
                sendRequest(url = url, body = json.toString())
            } else {
                val map =
                    mapOf(
                        "install_id" to installId,
                        "body" to trimmedBody,
                    )
                execute(
                    url = url,
                    method = "POST",
                    body = map,
                    attachmentUploads = attachments,
                )
            }
        mutex.withLock { cache.remove(installId) }
        // A reply without message_id returns the empty string.
        return JSONObject(raw).optString("message_id", "")
    }

    private fun AttachmentUpload.isValidAttachment(): Boolean {
        // Each file must hold 1 to 8,388,608 bytes.
        if (bytes.isEmpty() || bytes.size > 8 * 1024 * 1024) return false
        if (mimeType !in allowedImageTypes) return false
        if (filename.length !in 1..128) return false
        // Any of these characters would break the quoted filename or the header line that execute
        // writes into the multipart body.
        if (filename.any { it == '\r' || it == '\n' || it == '"' }) return false
        return true
    }
}
