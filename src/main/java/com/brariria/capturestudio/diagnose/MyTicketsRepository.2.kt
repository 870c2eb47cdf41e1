package com.brariria.capturestudio.diagnose

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import app.diagnose.CachedList
import app.diagnose.HttpResponse
import app.diagnose.NullSource
import app.diagnose.TicketListAuthContext
import app.diagnose.TicketListResponse
import app.diagnose.TicketSummary
import app.transport.Transport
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

/**
 * Loads the user's diagnose tickets and posts replies.
 *
 *   GET    /api/diagnose/my-tickets?install_id=…     → 200 { tickets: [ … ] }
 *
 * Auth: Bearer key from [transport] when available; on a 401 without
 * attempts_left the key is refreshed once and the request retried.
 */
object MyTicketsRepository {

    val allowedImageTypes = setOf("image/jpeg", "image/png", "image/gif", "image/webp")

    private val mutex = Mutex()
    private val cache = mutableMapOf<String, CachedList>()
    private val pendingRequests = mutableMapOf<String, Deferred<TicketListResponse>>()

    /** Source of the Bearer key sent with requests. */
    @Volatile
    var transport: Transport = NullSource

    private val installIdRegex = Regex("^[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{16}$")
    private val ticketIdRegex = Regex("^(T-\\d{6}-[A-Z0-9]{4}|JD-[A-Z0-9]{8})$")
    private val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}$")

    /** POSTs a JSON body with the usual auth and retry handling. */
    suspend fun postJson(urlString: String, body: String): String {
        return request(urlString) { conn ->
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            writeString(conn.outputStream, body)
            readResponse(conn)
        }
    }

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
        // The lock is not held across the network call, so concurrent loads may each fetch, and
        // the last one to finish overwrites the entry.
        mutex.withLock {
            // The cache is used only when no key is available. It is keyed by install id alone, so
            // a response fetched with a key must never be served from it.
            if (!forceRefresh && auth.mayUseInstallOnlyCache) {
                val entry = cache[installId]
                // An entry lives under 5 seconds. For example, one stored at 1000 ms is returned
                // at 5999 and refetched at 6000.
                if (entry != null && now() - entry.timestamp < 5_000L) {
                    return entry.response
                }
            }
        }
        val base = getApiBase()
        val encoded = URLEncoder.encode(installId, "UTF-8")
        val urlString = "$base/api/diagnose/my-tickets?install_id=$encoded"
        // The token is read once above and passed through. The default fetch uses the prefetched
        // token instead of reading the transport again.
        val raw = fetch(urlString, auth.accessToken)
        val obj = JSONObject(raw)
        // A missing tickets array gives an empty list, while an item without ticket_id makes
        // getString throw and fails the whole load.
        val arr = obj.optJSONArray("tickets") ?: JSONArray()
        val tickets = (0 until arr.length()).map { idx ->
            val item = arr.getJSONObject(idx)
            // optString returns an empty string for a missing field; blank values map to null.
            val lastMsg = item.optString("last_message_at")
            TicketSummary(
                ticket_id = item.getString("ticket_id"),
                submitted_at = item.optString("submitted_at"),
                last_message_at = if (lastMsg.isBlank()) null else lastMsg,
                description = item.optString("user_description"),
                status = item.optString("status", "pending"),
                hasNewReply = item.optBoolean("has_new_reply", false),
                unreadCount = item.optInt("unread_count", 0),
            )
        }
        val response = TicketListResponse(tickets = tickets)
        mutex.withLock {
            // With a key present, any earlier install-only entry is dropped, so the cache only
            // ever holds responses fetched without a key.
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
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        val base = getApiBase()
        val payloadImages = JSONArray()
        for ((index, bitmap) in images.withIndex()) {
            val baos = ByteArrayOutputStream()
            // A failed compress skips that image but the index still advances, so filenames can
            // have gaps, such as reply_0 and reply_2.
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
        val raw = postJson("$base/api/diagnose/ticket/$ticketId/append", bodyObj.toString())
        val json = JSONObject(raw)
        // A missing ok field counts as success, and only an explicit false rejects.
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
        // A null or blank override falls back to the default base.
        val override = System.getenv("CCDP_API_BASE")
        return if (override.isNullOrBlank()) "https://support.example" else override
    }

    private fun checkResponse(response: HttpResponse): String {
        return when (response.statusCode) {
            200, 201 -> response.body
            401 -> {
                val obj = runCatching { JSONObject(response.body) }.getOrNull()
                // A missing field or an unparsable body gives -1, which maps to Server rather than
                // CodeWrong.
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
            429 -> throw ApiError.RateLimited(response.retryAfter)
            403 -> throw ApiError.Forbidden
            else -> throw ApiError.Server(response.statusCode, response.body)
        }
    }

    /** Auth context built from the transport's current key; null key means no auth. */
    private suspend fun fetchToken(transport: Transport): TicketListAuthContext {
        // A blank key is treated the same as no key.
        val key = transport.fetchStatus()
        return TicketListAuthContext(
            accessToken = key,
            mayUseInstallOnlyCache = key == null || key.isBlank(),
        )
    }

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
            val token = if (useNewPath) {
                preFetchedToken
            } else {
                // Requests from postJson read the transport's key on every call.
                transport.fetchStatus()
            }
            val response = sendRequest(urlString, token, connector)
            // A refresh and retry happen only for a 401 that has no attempts_left and was sent
            // with a non-blank token. The retried result is mapped as-is and never retried again.
            if (response.statusCode != 401) return checkResponse(response)

            val attempt = runCatching { JSONObject(response.body).optInt("attempts_left", -1) }
                .getOrDefault(-1)
            if (attempt >= 0) return checkResponse(response)

            // Whitespace-only tokens also skip the refresh.
            if (token.isNullOrEmpty()) return checkResponse(response)
            if (token.isBlank()) return checkResponse(response)

            // A null or blank refreshed key leaves the original 401 to be mapped.
            val refreshed = transport.fetchByKey(token) ?: return checkResponse(response)
            if (refreshed.isBlank()) return checkResponse(response)

            val retry = sendRequest(urlString, refreshed, connector)
            return checkResponse(retry)
        } catch (e: Exception) {
            // ApiError propagates as-is; anything else becomes a network error.
            if (e is ApiError) throw e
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
        conn.connectTimeout = 10_000
        conn.readTimeout = 30_000
        conn.setRequestProperty("User-Agent", "SampleApp-Android/2.4.0")
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag())
        // The token is trimmed, and a blank token sends no Authorization header.
        val t = token?.trim()?.takeIf { it.isNotEmpty() }
        t?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        return try {
            connector(conn)
        } finally {
            // The connection is closed when the connector returns, so the connector must read the
            // whole body itself, as readResponse does.
            conn.disconnect()
        }
    }

    fun writeString(stream: OutputStream, text: String) {
        stream.write(text.toByteArray(Charsets.UTF_8))
    }

    private fun readResponse(conn: HttpURLConnection): HttpResponse {
        val code = conn.responseCode
        // errorStream can be null for error codes, which gives an empty body.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        // Only an integer seconds value is parsed; the HTTP-date form gives null.
        val retryAfter = conn.getHeaderField("Retry-After")?.toIntOrNull()
        return HttpResponse(statusCode = code, body = body, retryAfter = retryAfter)
    }
}
