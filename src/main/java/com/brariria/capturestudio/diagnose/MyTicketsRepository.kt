/*
 * Talks to the support server for the ticket feature: it lists an install's tickets, fetches and
 * appends to single tickets, and runs the e-mail claim code flow. Every call goes through request
 * or requestWithRetry, which sends one HttpURLConnection request via sendRequest and reads it with
 * readResponse. checkResponse then maps the status to a body or an ApiError, and a bare 401 is
 * retried once with a refreshed key. The ticket list is cached per install id in cache, guarded by
 * mutex, and FetchMyTickets, SendTicketMessage and VerifyClaimCode clear that entry after a
 * successful call.
 */
package com.brariria.capturestudio.diagnose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.Log
import app.diagnose.CachedList
import app.diagnose.HttpResponse
import app.diagnose.NullSource
import app.diagnose.TicketListAuthContext
import app.diagnose.TicketListResponse
import app.diagnose.TicketSummary
import app.entitlement2.EntitlementRepository as Transport
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.Volatile
import org.json.JSONArray
import org.json.JSONObject
import app.diagnose.AttachmentUpload
import app.diagnose.ClaimRequestResponse as ClaimRequestResult
import app.diagnose.ClaimResponse as VerifyClaimResult
import app.diagnose.TicketDetail as Ticket

/**
 * Backend client for the "My tickets" feed and cross-device email-claim flow: loads the user's
 * diagnose tickets and posts replies.
 *
 *   GET    /api/diagnose/my-tickets?install_id=…     → 200 { tickets: [ … ] }
 *
 * Auth: Bearer key from [transport] when available; on a 401 without
 * attempts_left the key is refreshed once and the request retried.
 */
object MyTicketsRepository {

    // ------------------------------------------------------------------------------------------
    // Types
    // ------------------------------------------------------------------------------------------

    internal sealed class ApiError(message: String) : Exception(message) {
        object InvalidInstallId : ApiError("invalid_install_id")
        object InvalidEmail : ApiError("invalid_email")
        object NotFound : ApiError("not_found")
        object Forbidden : ApiError("forbidden")
        data class RateLimited(
            val retryAfter: Int?,
        ) : ApiError("rate_limited")

        data class CodeWrong(
            val attemptsLeft: Int,
        ) : ApiError("wrong_code")

        object CodeExpired : ApiError("code_expired_or_no_pending")
        object InvalidTicketId : ApiError("invalid_ticket_id")
        /**
         * The message is built from the status, so a 503 reply becomes server_503. The local
         * checks in this package also throw Server, with 400 or 413, without sending any request.
         */
        data class Server(
            val code: Int,
            val body: String,
        ) : ApiError("server_$code")

        /**
         * networkCause keeps the exception that requestWithRetry wrapped.
         */
        data class Network(
            val networkCause: Exception,
        ) : ApiError("network")
    }

    /** Outcome of [sendMessage]: the server took the reply, or refused it with a reason. */
    sealed class SendResult {
        object Success : SendResult()

        data class MessageRejected(val reason: String) : SendResult()
    }


    /**
     * SendTicketMessage accepts only attachments whose mimeType is in this set.
     */
    val allowedImageTypes = setOf("image/jpeg", "image/png", "image/gif", "image/webp")

    /**
     * Every read and write of cache in this package happens inside withLock on this mutex.
     */
    internal val mutex = Mutex()
    /**
     * Maps an install id to its last ticket list and the time it was stored; it is only filled by
     * loadMyTickets calls made without an access key.
     */
    internal val cache = mutableMapOf<String, CachedList>()
    /** When each ticket was last fetched, in epoch milliseconds, keyed by ticket id. */
    internal val pendingRequests = mutableMapOf<String, Long>()

    /** Source of the Bearer key sent with requests. */
    @Volatile
    var transport: Transport = NullSource.INSTANCE

    private val installIdRegex = Regex("^[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{16}$")
    /**
     * Accepts ids such as T-123456-AB12 or JD-AB12CD34; anything else, lowercase letters included,
     * fails before a URL is built.
     */
    internal val ticketIdPattern = Regex("^(T-\\d{6}-[A-Z0-9]{4}|JD-[A-Z0-9]{8})$")
    private val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}$")

    /** POSTs a JSON body with the usual auth and retry handling. */
    suspend fun postJson(urlString: String, body: String): String {
        // request passes no pre-fetched key, so the key is read from transport at call time.
        return request(urlString) { conn ->
            conn.requestMethod = "POST"
            // doOutput must be set before outputStream is taken. readResponse runs inside the
            // connector so the body is read before sendRequest disconnects.
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            writeString(conn.outputStream, body)
            readResponse(conn)
        }
    }

    /**
     * Returns the install's ticket summaries, taken from cache when no access key is present and
     * the entry is under 5,000 ms old. fetch receives the URL and the key from the given
     * transport, and both fetch and now can be replaced by the caller. With a key, every call goes
     * to the server.
     */
    suspend fun loadMyTickets(
        installId: String,
        forceRefresh: Boolean = false,
        transport: Transport = this.transport,
        fetch: suspend (String, String?) -> String = { url, token ->
            requestWithRetry(url, token, true) { conn -> readResponse(conn) }
        },
        now: () -> Long = { System.currentTimeMillis() },
    ): TicketListResponse {
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        val auth = fetchToken(transport)
        // The lock covers only the lookup and is released during the network call, so concurrent
        // loads for one id may each fetch; the last to finish writes the entry.
        mutex.withLock {
            if (!forceRefresh && auth.mayUseInstallOnlyCache) {
                val entry = cache[installId]
                // For example, an entry stored at 10,000 ms is returned to a call at 14,999 ms,
                // while a call at 15,000 ms fetches again.
                if (entry != null && now() - entry.at < 5_000L) {
                    return entry.response
                }
            }
        }
        val base = getApiBase()
        val encoded = URLEncoder.encode(installId, "UTF-8")
        val urlString = "$base/api/diagnose/my-tickets?install_id=$encoded"
        // Errors from the default fetch arrive as ApiError from requestWithRetry. The JSON parsing
        // below is outside it, so a malformed body throws JSONException.
        val raw = fetch(urlString, auth.accessToken)
        val obj = JSONObject(raw)
        val arr = obj.optJSONArray("tickets") ?: JSONArray()
        val tickets = (0 until arr.length()).map { idx ->
            val item = arr.getJSONObject(idx)
            // A missing or blank last_message_at becomes null, while submittedAt and
            // userDescription stay empty strings when missing.
            val lastMsg = item.optString("last_message_at")
            TicketSummary(
                ticketId = item.getString("ticket_id"),
                submittedAt = item.optString("submitted_at"),
                lastMessageAt = if (lastMsg.isBlank()) null else lastMsg,
                userDescription = item.optString("user_description"),
                status = item.optString("status", "pending"),
                hasNewReply = item.optBoolean("has_new_reply", false),
                unreadCount = item.optInt("unread_count", 0),
            )
        }
        val response = TicketListResponse(ArrayList<Any?>(tickets))
        mutex.withLock {
            // A list fetched with a key is never stored, and any older entry is removed, so it
            // cannot be served to a later call without one.
            if (!auth.mayUseInstallOnlyCache) {
                cache.remove(installId)
            } else {
                cache[installId] = CachedList(response, now())
            }
        }
        return response
    }

    /** Send an attachment-optional reply. Returns Success or MessageRejected. */
    suspend fun sendMessage(
        ticketId: String,
        installId: String,
        message: String,
        images: List<Bitmap> = emptyList(),
    ): SendResult = withContext(Dispatchers.IO) {
        // The whole body runs on the IO dispatcher, including the bitmap compression.
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        val base = getApiBase()
        val payloadImages = JSONArray()
        // Each bitmap is compressed as JPEG at quality 85 and base64 encoded without line breaks.
        // One that fails to compress is skipped, so names can jump, for example reply_0.jpg then
        // reply_2.jpg.
        for ((index, bitmap) in images.withIndex()) {
            val baos = ByteArrayOutputStream()
            val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
            if (!success) continue
            val b64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
            val obj = JSONObject().apply {
                put("filename", "reply_$index.jpg")
                put("content_type", "image/jpeg")
                put("data", b64)
            }
            payloadImages.put(obj)
        }
        val bodyObj = JSONObject().apply {
            put("install_id", installId)
            put("message", message)
            put("images", payloadImages)
        }
        // postJson turns HTTP errors into ApiError, so only a 200 or 201 body reaches the ok
        // check.
        val raw = postJson("$base/api/diagnose/ticket/$ticketId/append", bodyObj.toString())
        val json = JSONObject(raw)
        // A missing ok counts as success. Only an explicit false gives MessageRejected, and its
        // reason defaults to rejected.
        if (!json.optBoolean("ok", true)) {
            SendResult.MessageRejected(json.optString("reason", "rejected"))
        } else {
            SendResult.Success
        }
    }

    fun isValidEmail(s: String): Boolean = emailRegex.matches(s.trim())

    fun isValidInstallId(installId: String): Boolean {
        // 16 unambiguous chars from the allowlist; uppercase only.
        return installIdRegex.matches(installId)
    }

    fun getApiBase(): String {
        // A null or blank override (system property, else environment) falls back to the default
        // base.
        val override = System.getProperty("CCDP_API_BASE") ?: System.getenv("CCDP_API_BASE")
        return if (override.isNullOrBlank()) "https://support.example" else override
    }

    private fun checkResponse(response: HttpResponse): String {
        // Only 200 and 201 count as success; every other status, 204 included, throws.
        return when (response.code) {
            200, 201 -> response.body
            401 -> {
                val obj = runCatching { JSONObject(response.body) }.getOrNull()
                // {"attempts_left":2} gives CodeWrong(2), and 0 still gives CodeWrong(0). A body
                // that is not JSON or lacks the key gives -1.
                val left = obj?.optInt("attempts_left", -1) ?: -1
                if (left >= 0) {
                    throw ApiError.CodeWrong(left)
                } else {
                    // No attempts_left in the body: report a server error rather
                    // than a wrong code.
                    throw ApiError.Server(401, response.body)
                }
            }
            404 -> throw ApiError.NotFound
            410 -> throw ApiError.CodeExpired
            // retryAfter is null when the header was absent or not a whole number of seconds.
            429 -> throw ApiError.RateLimited(response.retryAfter)
            403 -> throw ApiError.Forbidden
            else -> throw ApiError.Server(response.code, response.body)
        }
    }

    /** Auth context built from the transport's current key; null key means no auth. */
    private suspend fun fetchToken(transport: Transport): TicketListAuthContext {
        // Whatever fetchStatus returns is sent as the Bearer key.
        val key = transport.fetchStatus()
        return TicketListAuthContext(
            accessToken = key,
            mayUseInstallOnlyCache = key == null || key.isBlank(),
        )
    }

    /**
     * Used by postJson and execute, with the key taken from transport inside requestWithRetry.
     */
    private suspend fun request(
        urlString: String,
        connector: (HttpURLConnection) -> HttpResponse,
    ): String = requestWithRetry(urlString, null, false, connector)

    private suspend fun requestWithRetry(
        urlString: String,
        preFetchedToken: String?,
        useNewPath: Boolean,
        connector: (HttpURLConnection) -> HttpResponse,
    ): String {
        try {
            // On the new path the caller already fetched the key, so transport is not asked again
            // before the first attempt.
            val token = if (useNewPath) {
                preFetchedToken
            } else {
                transport.fetchStatus()
            }
            val response = sendRequest(urlString, token, connector)
            // Any status other than 401 goes straight to checkResponse; only a 401 can lead to a
            // second request.
            if (response.code != 401) return checkResponse(response)

            val attempt = runCatching { JSONObject(response.body).optInt("attempts_left", -1) }
                .getOrDefault(-1)
            // A 401 carrying attempts_left is a wrong-code answer and is never retried with a new
            // key.
            if (attempt >= 0) return checkResponse(response)

            // Without a non-blank key there is nothing to refresh, so the first 401 is reported.
            if (token.isNullOrEmpty()) return checkResponse(response)
            if (token.isBlank()) return checkResponse(response)

            // fetchByKey receives the key that was rejected, and a null or blank result ends with
            // the first response. At most one retry is made, and its status is final, even if it
            // is another 401.
            val refreshed = transport.fetchByKey(token) ?: return checkResponse(response)
            if (refreshed.isBlank()) return checkResponse(response)

            val retry = sendRequest(urlString, refreshed, connector)
            return checkResponse(retry)
        } catch (e: Exception) {
            // ApiError and cancellation propagate as-is; anything else becomes a network error.
            if (e is ApiError || e is kotlin.coroutines.cancellation.CancellationException) throw e
            Log.w("MyTicketsRepository", "request failed: ${e.message}")
            throw ApiError.Network(e)
        }
    }

    private fun sendRequest(
        urlString: String,
        token: String?,
        connector: (HttpURLConnection) -> HttpResponse,
    ): HttpResponse {
        val conn = (URL(urlString).openConnection() as HttpURLConnection)
        // Connecting times out after 10 s and reading after 30 s; a timeout surfaces as Network
        // from requestWithRetry.
        conn.connectTimeout = 10_000
        conn.readTimeout = 30_000
        conn.setRequestProperty("User-Agent", "SampleApp-Android/2.4.0")
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag())
        // The key is trimmed, and a null or blank key sends no Authorization header.
        val t = token?.trim()?.takeIf { it.isNotEmpty() }
        t?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        return try {
            connector(conn)
        } finally {
            // The connection is closed once the connector returns, so the connector must read
            // everything it needs first.
            conn.disconnect()
        }
    }

    /**
     * Writes the text as UTF-8 bytes and neither flushes nor closes the stream.
     */
    fun writeString(stream: OutputStream, text: String) {
        stream.write(text.toByteArray(Charsets.UTF_8))
    }

    private fun readResponse(conn: HttpURLConnection): HttpResponse {
        val code = conn.responseCode
        // Error statuses are read from errorStream, which can be null; the body is then the empty
        // string.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        // Only a whole number of seconds parses; any other value gives null.
        val retryAfter = conn.getHeaderField("Retry-After")?.toIntOrNull()
        return HttpResponse(code = code, body = body, retryAfter = retryAfter)
    }

    /** Base URL of the support server, read on every use. */
    val API_BASE: String
        get() = getApiBase()

    /** POSTs a JSON body with the usual auth and retry handling; returns the response body. */
    internal suspend fun sendRequest(url: String, body: String): String = postJson(url, body)

    /**
     * Sends one request with the usual auth and retry handling. A null body sends none; a map is
     * sent as multipart form fields together with [attachmentUploads]; anything else is sent as
     * JSON text.
     */
    internal suspend fun execute(
        url: String,
        method: String,
        body: Any?,
        attachmentUploads: List<AttachmentUpload> = emptyList(),
    ): String = request(url) { conn ->
        conn.requestMethod = method
        // A null body writes no output and sets no Content-Type, as for the GET in FetchMyTickets.
        when (body) {
            null -> Unit
            is Map<*, *> -> {
                // System.nanoTime makes the boundary differ between calls.
                val boundary = "----brariria" + System.nanoTime()
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                val out = conn.outputStream
                // Each map entry becomes a text part holding its value's toString, in the map's
                // iteration order.
                for ((name, value) in body) {
                    writeString(
                        out,
                        "--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n",
                    )
                }
                // Every file part uses the field name attachments[] with the upload's filename and
                // MIME type, and the raw bytes follow the blank line.
                for (upload in attachmentUploads) {
                    writeString(
                        out,
                        "--$boundary\r\nContent-Disposition: form-data; name=\"attachments[]\"; " +
                            "filename=\"${upload.filename}\"\r\nContent-Type: ${upload.mimeType}\r\n\r\n",
                    )
                    out.write(upload.bytes)
                    writeString(out, "\r\n")
                }
                // The closing delimiter is the boundary followed by two dashes.
                writeString(out, "--$boundary--\r\n")
            }
            else -> {
                // Any other body is sent as its toString and labelled as JSON.
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                writeString(conn.outputStream, body.toString())
            }
        }
        readResponse(conn)
    }

    // ------------------------------------------------------------------------------------------
    // GET /api/diagnose/my-tickets/{id}?install_id=...
    // ------------------------------------------------------------------------------------------

    /** GET a single ticket (full thread). */
    internal suspend fun getTicket(
        installId: String,
        ticketId: String,
    ): Ticket = FetchMyTickets(installId, ticketId).fetch()

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/my-tickets/{id}  –  append a message
    // ------------------------------------------------------------------------------------------

    /** Append a message to a ticket. Supports file attachments via [AttachmentUpload] items. */
    internal suspend fun sendMessage(
        installId: String,
        ticketId: String,
        body: String,
        attachments: List<AttachmentUpload>,
    ): String = SendTicketMessage(installId, ticketId, body, attachments).send()

    /**
     * Reads each picked image through the content resolver and appends the reply with them as
     * attachments, named reply_<index> with the extension of their MIME type.
     */
    internal suspend fun sendReply(
        context: Context,
        installId: String,
        ticketId: String,
        body: String,
        images: List<Uri>,
    ): String {
        // The content resolver is read on the IO dispatcher before the send starts.
        val attachments = withContext(Dispatchers.IO) {
            images.mapIndexed { index, uri ->
                val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
                // An unknown type falls back to application/octet-stream, and a stream that cannot
                // be opened gives empty bytes. SendTicketMessage then rejects either case with
                // 413.
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
                // The extension is the part after the slash: image/png gives reply_0.png.
                AttachmentUpload("reply_$index.${mimeType.substringAfter('/')}", mimeType, bytes)
            }
        }
        return sendMessage(installId, ticketId, body, attachments)
    }

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/claim-request  –  request an email verification code
    // ------------------------------------------------------------------------------------------

    internal suspend fun requestClaimCode(
        installId: String,
        email: String,
    ): ClaimRequestResult = RequestClaimCode(installId, email).request()

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/claim  –  verify a 6-digit code, merge tickets
    // ------------------------------------------------------------------------------------------

    internal suspend fun verifyClaim(
        installId: String,
        email: String,
        code: String,
    ): VerifyClaimResult = VerifyClaimCode(installId, email, code).verify()

    /**
     * Asks for a claim code by e-mail. Returns when another code may be asked for, in epoch
     * milliseconds, or null when the server refused to send one; a network failure throws.
     */
    internal suspend fun requestCode(installId: String, email: String): Long? = try {
        val result = requestClaimCode(installId, email)
        // nextRequestAfter is in seconds, so 60 at a current time of 1,000,000 ms gives 1,060,000;
        // null gives the current time.
        System.currentTimeMillis() + (result.nextRequestAfter ?: 0L) * 1000L
    } catch (e: ApiError) {
        // Every other ApiError, local validation and rate limits included, becomes null.
        // Exceptions that are not ApiError, such as JSONException, propagate.
        if (e is ApiError.Network) throw e
        null
    }

    /** Verifies the 6-digit code; null when it is wrong or has expired. */
    internal suspend fun verifyCode(installId: String, email: String, code: String): VerifyClaimResult? = try {
        // Any other ApiError, such as RateLimited or Network, propagates.
        verifyClaim(installId, email, code)
    } catch (e: ApiError.CodeWrong) {
        null
    } catch (e: ApiError.CodeExpired) {
        null
    }
}
