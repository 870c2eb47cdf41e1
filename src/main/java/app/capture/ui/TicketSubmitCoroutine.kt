/*
 * Sends a reply to a ticket. It reads each attached URI fully into memory, posts the trimmed text
 * and the readable attachments through DiagnoseApi, and then clears the inputs and reloads the
 * ticket. The MutableState arguments are shared with the compose form, so sendingState and
 * errorState drive its spinner and error line.
 */
package app.capture.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.capture.ui2.loadTickets
import app.diagnose.AttachmentInput
import app.diagnose.TicketSummary
import com.brariria.capturestudio.diagnose.DiagnoseApi
import com.brariria.capturestudio.diagnose.MyTicketsRepository

/* ================= API ================= */suspend fun submitTicket(
    summary: TicketSummary,
    subject: String,
    bodyState: MutableState<String>,
    attachmentsState: MutableState<List<Uri>>,
    sendingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    context: android.content.Context,
    contactState: MutableState<String>,
    priorityState: MutableState<String>,
    emailState: MutableState<String>
) { val text = bodyState.value.trim()
        // With blank trimmed text and no images it returns before touching sendingState or
        // errorState.
        if (text.isEmpty() && attachmentsState.value.isEmpty()) return
        sendingState.value = true
        errorState.value = null
        try{
            val atts = ArrayList<AttachmentInput>()
            attachmentsState.value.forEach { uri ->
                // An attachment that cannot be read is skipped
                val att = runCatching {
                    val cr = context.contentResolver
                    // A null stream makes runCatching yield null, so that attachment is dropped
                    // just like one whose read throws.
                    val input = cr.openInputStream(uri) ?: return@runCatching null
                    val bytes = input.use {
                        // The buffer starts at 8 KiB, or at the stream's available() count if that
                        // is larger, and it still grows as bytes are written.
                        val out = java.io.ByteArrayOutputStream(maxOf(8 * 1024, it.available()))
                        val buf = ByteArray(8 * 1024)
                        while (true) {
                            val r = it.read(buf)
                            if (r == -1) break
                            out.write(buf, 0, r)
                        }
                        out.toByteArray()
                    }
                    // An unknown type falls back to JPEG. Any other MIME also gets a jpg extension
                    // while keeping its own MIME, for example image/heic becomes img_….jpg.
                    val mime = cr.getType(uri) ?: "image/jpeg"
                    val ext = when (mime) {
                        "image/png" -> "png"
                        "image/webp" -> "webp"
                        "image/gif" -> "gif"
                        else -> "jpg"
                    }
                    // Attachments read within the same millisecond get the same name.
                    val name = "img_${System.currentTimeMillis()}.$ext"
                    AttachmentInput(name, mime, bytes)
                }.getOrNull()
                if (att != null) atts.add(att)
            }
            // The inputs are cleared only after this call returns without throwing, so on failure
            // the text and images stay in place for a retry.
            DiagnoseApi.replyToTicket(summary.id, subject, text, atts)
            bodyState.value = ""
            attachmentsState.value = emptyList()
            loadTickets(summary, subject, contactState, priorityState, emailState)
        } catch (t: Throwable) {
            // Cancellation is rethrown so it propagates instead of showing up as an error message,
            // and finally still resets the sending flag.
            if (t is kotlin.coroutines.cancellation.CancellationException) throw t
            val msg = if (t is MyTicketsRepository.ApiError) t.message else t.message
            errorState.value = msg
        } finally {
            sendingState.value = false
        }
    }
