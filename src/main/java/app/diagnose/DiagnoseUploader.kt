/*
 * Builds a diagnostic ZIP, sends it as a multipart POST to the support server and reports each
 * stage through panelEntry. upload drives the flow: it stages the ZIP on the IO dispatcher,
 * rejects oversized files, then calls uploadWithRetry, which runs postUpload and passes the
 * response to extractTicket for a ticket id and size. zipFile keeps the last staged ZIP, so an
 * Error state can still point at it. submit runs a DiagnosticSnapshotJob in its own scope, copies
 * Loading progress into progress and records that scope's Job in running so cancel can stop it.
 */
package app.diagnose

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.ui2.DiagnosticSnapshotJob
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.capture.FileLogger
import app.entitlement2.EntitlementRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DiagnoseUploader(private val accessTokenProvider: EntitlementRepository) {

    /**
     * Within one upload this moves Idle, Loading(0.05), Loading(0.30), then Success or Error; a
     * cancellation puts it back to Idle.
     */
    private val _panelEntry = MutableStateFlow<PanelEntry>(PanelEntry.Idle)
    val panelEntry: StateFlow<PanelEntry> = _panelEntry.asStateFlow()

    /**
     * Set only after staging succeeds, so when staging fails it still holds an earlier call's
     * file, or null.
     */
    var zipFile: File? = null
        private set

    // 50 MB cap on the staged ZIP
    private val MAX_ZIP_BYTES = 50L * 1024 * 1024

    // Newest log bytes kept in a bundle
    internal val bufferSize = 5 * 1024 * 1024

    // The support server's CCDP_API_BASE setting (system property or environment) applies here
    // too, so uploads and the ticket list reach the same server.
    private val BASE_URL = (System.getProperty("CCDP_API_BASE") ?: System.getenv("CCDP_API_BASE"))
        ?.takeUnless { it.isBlank() } ?: "https://diagnostics.example"

    private val TIMEOUT_MS = 60_000

    suspend fun upload(
        context: Context,
        diag: DiagnoseInputs,
        payload: ByteArray?
    ) {
        _panelEntry.value = PanelEntry.Loading(0.05)
        try {
            // Staging runs on Dispatchers.IO, and a null payload is passed as an empty array.
            val newZip = withContext(Dispatchers.IO) {
                zipStagingTask(context, diag, payload ?: ByteArray(0))
            }
            zipFile = newZip

            // The cap is 52,428,800 bytes: a ZIP of exactly that size is sent, but one byte more
            // ends here with Error and no network call.
            if (newZip.length() > MAX_ZIP_BYTES) {
                _panelEntry.value = PanelEntry.Error(
                    newZip,
                    "ZIP too large (${newZip.length()})"
                )
                return
            }

            _panelEntry.value = PanelEntry.Loading(0.30)
            val (ticketId, sizeBytes) = withContext(Dispatchers.IO) {
                uploadWithRetry(newZip, diag)
            }
            _panelEntry.value = PanelEntry.Success(ticketId, sizeBytes)
        } catch (e: CancellationException) {
            _panelEntry.value = PanelEntry.Idle
            throw e
        } catch (e: Exception) {
            FileLogger.error("DiagnoseUploader", "send failed: ${e.message}")
            _panelEntry.value = PanelEntry.Error(
                zipFile,
                e.message ?: "unknown error"
            )
        }
    }

    internal suspend fun uploadWithRetry(
        file: File,
        diag: DiagnoseInputs
    ): Pair<String, Int> {
        val token = accessTokenProvider.fetchStatus()
        val first = postUpload(file, diag, token)
        // On 401, retry once with a refreshed token
        if (first.code == 401 && token != null && !token.isBlank()) {
            val refreshed = accessTokenProvider.fetchByKey(token)
            // Only one retry: if the refresh gives null or blank, the original 401 goes to
            // extractTicket, which throws.
            if (!refreshed.isNullOrBlank()) {
                val retryResp = postUpload(file, diag, refreshed)
                return extractTicket(retryResp, file)
            }
        }
        return extractTicket(first, file)
    }

    private fun extractTicket(resp: UploadResponse, file: File): Pair<String, Int> {
        // Success needs exactly 200 and a ticket_id key, so a 201, or a 200 without ticket_id,
        // takes the error path; size_bytes falls back to the local file length.
        if (resp.code == 200 && resp.json.has("ticket_id")) {
            val id = resp.json.optString("ticket_id")
            val size = resp.json.optInt("size_bytes", file.length().toInt())
            return id to size
        }
        // The message prefers detail, then error, then the status: a 502 with an HTML body parses
        // as empty JSON and gives "HTTP 502".
        val msg = resp.json.optString("detail").ifEmpty {
            resp.json.optString("error").ifEmpty { "HTTP ${resp.code}" }
        }
        throw IllegalStateException(msg)
    }

    private fun postUpload(
        file: File,
        diag: DiagnoseInputs,
        bearer: String?
    ): UploadResponse {
        // The boundary is "----CCDP" plus the 32 hex characters of a random UUID.
        val boundary = "----CCDP" + UUID.randomUUID().toString().replace("-", "")
        // BASE_URL falls back to the default when the setting is missing or blank, and a blank
        // system property hides the environment variable.
        val conn = (URL("$BASE_URL/api/diagnose/upload").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            setRequestProperty("User-Agent", "ccdp-android/1.0")
            // Authorization is sent only when the trimmed bearer is non-empty.
            bearer?.trim()?.takeIf { it.isNotEmpty() }?.let {
                setRequestProperty("Authorization", "Bearer $it")
            }
            // Chunked streaming in 64 KiB pieces sends the file without buffering the whole body
            // or needing a Content-Length.
            setChunkedStreamingMode(65536)
        }
        try {
            DataOutputStream(conn.outputStream).use { out ->
                writeFormField(out, boundary, "platform", "android")
                writeFormField(out, boundary, "client_version", diag.appVersion)
                writeFilePart(out, boundary, file)
                // The final boundary with its trailing -- must come after every part.
                out.writeBytes("--$boundary--\r\n")
            }
            val code = conn.responseCode
            // Non-2xx responses read the error stream, which can be null; the body is then empty.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // A body that is not a JSON object becomes an empty JSONObject, so extractTicket can
            // still build a message from the status code.
            val json = try { JSONObject(body) } catch (_: Exception) { JSONObject() }
            return UploadResponse(code, json)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * writeBytes keeps only the low byte of each char, so boundary and name must be ASCII, while
     * value is written as UTF-8 bytes.
     */
    internal fun writeFormField(out: DataOutputStream, boundary: String, name: String, value: String) {
        out.writeBytes("--$boundary\r\n")
        out.writeBytes("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
        out.write(value.toByteArray(Charsets.UTF_8))
        out.writeBytes("\r\n")
    }

    private fun writeFilePart(out: DataOutputStream, boundary: String, file: File) {
        out.writeBytes("--$boundary\r\n")
        // The part always uses the filename diagnose.zip, whatever the staged file is called.
        out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"diagnose.zip\"\r\n")
        out.writeBytes("Content-Type: application/zip\r\n\r\n")
        file.inputStream().use { input ->
            input.copyTo(out)
        }
        out.writeBytes("\r\n")
    }

    fun addFolderToZip(folder: File, basePath: String, zos: ZipOutputStream) {
        // listFiles gives null for a non-directory or an I/O error, and orEmpty turns that into no
        // entries.
        for (file in folder.listFiles().orEmpty().sortedWith(FileNameComparator())) {
            // Paths are relative and joined with '/': a folder holding b/c.txt, called with
            // basePath "", yields the entry b/c.txt.
            val entryPath = if (basePath.isEmpty()) file.name else "$basePath/${file.name}"
            // Directories get no entry of their own, so empty folders do not appear in the ZIP.
            if (file.isDirectory) {
                addFolderToZip(file, entryPath, zos)
            } else {
                zos.putNextEntry(ZipEntry(entryPath))
                file.inputStream().use { it.copyTo(zos) }
                zos.closeEntry()
            }
        }
    }

    /**
     * A new SimpleDateFormat on each call, since that class is not thread-safe; UTC matches the
     * literal Z in the pattern.
     */
    fun utcTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

    // ---- feedback form (the form's submitter) ----

    private val mutableProgress = MutableStateFlow<Double?>(null)

    /** The upload's share done (0..1) while a [submit] runs, and null otherwise. */
    val progress: StateFlow<Double?> = mutableProgress.asStateFlow()

    /**
     * Volatile so that cancel, when called from another thread, sees the Job set by submit.
     */
    @Volatile
    private var running: Job? = null

    /** Sends the feedback form as a diagnostic report: DiagnosticSnapshotJob collects it, this uploads it. */
    suspend fun submit(
        context: Context,
        reason: String,
        description: String,
        email: String,
        device: CaptureDeviceInfo?,
        sessionId: String?,
        captureOpen: Boolean,
        frameFresh: Boolean?,
    ) = coroutineScope {
        running = coroutineContext[Job]
        // Copies panelEntry into progress: Loading(0.30) shows as 0.30, and any other state as
        // null.
        val watcher = launch {
            panelEntry.collect { mutableProgress.value = (it as? PanelEntry.Loading)?.progress }
        }
        try {
            DiagnosticSnapshotJob(
                context, null, captureOpen, frameFresh, listOf(reason), device, sessionId, this@DiagnoseUploader,
                mutableStateOf(email), mutableStateOf<String?>(description), mutableIntStateOf(0),
            ).invoke(this)
        } finally {
            // The watcher must be cancelled, because collecting a StateFlow never completes and
            // coroutineScope would never return.
            watcher.cancel()
            mutableProgress.value = null
            running = null
        }
    }

    /** Stops the submission in progress, if any. */
    fun cancel() {
        running?.cancel()
    }
}
