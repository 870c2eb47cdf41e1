/*
 * Uploads a diagnostic zip as a multipart POST, with platform and version fields before the file,
 * then parses the JSON reply into a ticket id and size. A non-200 reply, or one without ticket_id,
 * is thrown as IllegalStateException; the connection is closed either way.
 */
package app.diagnose

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class UploadTask(
    val client: DiagnoseUploader,
    val zipFile: File,
    val info: DiagnosticReport,
) : suspend (CoroutineScope) -> Pair<String, Int> {

    override suspend fun invoke(scope: CoroutineScope): Pair<String, Int> {
        // A random boundary keeps the separator from clashing with the file bytes.
        val boundary = "----CCDP${UUID.randomUUID().toString().replace("-", "")}"
        val conn = URL(client.baseUrl + "/api/diagnose/upload").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = client.timeoutMillis
        conn.readTimeout = client.timeoutMillis
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.setRequestProperty("User-Agent", "ccdp-android/1.0")
        // Chunked streaming in 64 KiB pieces sends the zip without buffering the whole body first.
        conn.setChunkedStreamingMode(65536)

        try {
            DataOutputStream(conn.outputStream).use { out ->
                client.writeFormField(out, boundary, "platform", "android")
                client.writeFormField(out, boundary, "client_version", info.clientVersion)
                client.writeFileField(out, boundary, zipFile)
                out.writeBytes("--$boundary--\r\n")
            }

            val code = conn.responseCode
            // Error statuses are read from errorStream; a null stream gives an empty body.
            val body = (if (code in 200..299) conn.inputStream else conn.errorStream)?.use { s ->
                BufferedReader(InputStreamReader(s, Charsets.UTF_8), 8192).readText()
            }.orEmpty()
            // A body that is not JSON becomes an empty object, so the message falls back to "HTTP"
            // plus the code, e.g. "HTTP 503".
            val obj = try {
                JSONObject(body)
            } catch (e: Exception) {
                JSONObject()
            }
            if (code != 200 || !obj.has("ticket_id")) {
                throw IllegalStateException(obj.optString("detail").ifEmpty { obj.optString("error").ifEmpty { "HTTP $code" } })
            }
            // Without size_bytes in the reply, the local file length is reported.
            return Pair(obj.optString("ticket_id"), obj.optInt("size_bytes", zipFile.length().toInt()))
        } finally {
            conn.disconnect()
        }
    }
}
