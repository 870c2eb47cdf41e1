/*
 * Performs one bearer-token HTTP call through the shared client. It checks the session's supplier
 * before the call, after the response arrives and after the body is read. It reloads the token
 * once on a 401 and reads the body under a size cap. A watcher coroutine cancels the blocking call
 * if the surrounding coroutine is cancelled.
 */
package app.sync

import com.brariria.capturestudio.userdata.UserDataSyncException
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cap on the response body in bytes. It is checked against the declared length and again while
 * reading.
 */
private const val MAX_RESPONSE_BYTES = 131_072

/**
 * Sends one request with the session token and returns the first response that is not a 401,
 * or throws.
 */
private suspend fun authorizedRequest(
    session: Session,
    url: HttpUrl,
    httpClient: HttpClientHolder,
    endpoint: String,
    method: String,
    body: ByteArray?,
): UserDataHttpResponse = coroutineScope {
    // A local copy, so that a reloaded token is used by the second attempt.
    var token = session.token
    // At most two attempts. A 401 then a 200 returns the 200, while two 401s fall through to
    // REAUTHENTICATE.
    repeat(2) { attempt ->
        coroutineContext.ensureActive()
        if (token.isBlank() || !session.supplier.invoke()) {
            throw UserDataSyncException("STALE_SESSION")
        }
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .build()
        val call = httpClient.client.newCall(request)
        // Cancels the blocking call once this watcher is cancelled.
        val cancelWatcher = launch {
            try {
                awaitCancellation()
            } finally {
                call.cancel()
            }
        }
        try {
            call.execute().use { response ->
                if (!session.supplier.invoke()) throw UserDataSyncException("STALE_SESSION")
                // A 401 on the first attempt refreshes the token and tries once more.
                if (response.code == 401) {
                    // Only the first 401 reloads the token, passing the rejected one to the
                    // loader.
                    if (attempt == 0) token = session.loader.loadValidatedToken(token)
                    return@repeat
                }
                val responseBody = response.body ?: throw UserDataSyncException("INVALID_RESPONSE")
                // The length is -1 when unknown, so this check only catches bodies declared too
                // large; the loop enforces the cap otherwise.
                if (responseBody.contentLength() > MAX_RESPONSE_BYTES) {
                    throw UserDataSyncException("OVERSIZED_RESPONSE")
                }
                val bytes = ByteArrayOutputStream()
                responseBody.byteStream().use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        // Checked before writing, so the buffer never passes the cap. For example,
                        // 131,000 bytes held plus an 8,192-byte read throws.
                        if (bytes.size() + read > MAX_RESPONSE_BYTES) {
                            throw UserDataSyncException("OVERSIZED_RESPONSE")
                        }
                        bytes.write(buffer, 0, read)
                    }
                }
                // Rechecked because reading the body takes time, during which the session may have
                // gone stale.
                if (!session.supplier.invoke()) throw UserDataSyncException("STALE_SESSION")
                // Any non-401 status is returned, including errors. Retry-After is kept only as an
                // integer clamped to 0..86,400, otherwise null.
                return@coroutineScope UserDataHttpResponse(
                    statusCode = response.code,
                    body = bytes.toByteArray(),
                    retryAfterSeconds =
                        response.header("Retry-After")
                            ?.toIntOrNull()
                            ?.coerceIn(0, 86_400),
                )
            }
        } finally {
            // Without this, the watcher never finishes and coroutineScope would wait on it
            // forever.
            cancelWatcher.cancel()
        }
    }
    // Reached only when both attempts got a 401.
    throw UserDataSyncException("REAUTHENTICATE")
}
