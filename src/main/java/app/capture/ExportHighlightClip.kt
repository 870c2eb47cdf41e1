/*
 * Exports one segment of a source video as a video-only MP4 into the app's movies folder, which
 * can be split by date, and registers the file in the gallery. The result is the gallery URI
 * string on success, null on most failures, or a marker string when the source cannot be read. The
 * remux writes to a hidden temporary file. That file is renamed to a free name only after the
 * remux succeeds, and the finally block deletes it if it is still present.
 */
package app.capture

import android.app.Application
import android.net.Uri
import android.os.Environment
import android.util.Log
import app.capture3.CaptureUtils
import app.capture3.CaptureUtils2
import app.entitlement2.EntitlementStore
import highlight.HighlightMoment
import highlight.HighlightSegment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.math.max

class ExportHighlightClip(
    private val application: Application,
    private val sourceUri: String,
    private val exportOptions: HighlightSegment,
    private val settings: HighlightMoment,
    private val storage: ExportRepository,
) {
    suspend operator fun invoke(scope: CoroutineScope): String? {
        if (!CaptureUtils2.isSourceReadable(application, sourceUri)) return "\u0000missing"
        // Stays true while the caller's job is active, and also when the scope has no Job, because
        // null is not equal to true; the remux polls it as shouldContinue.
        val cancelCheck: (Double) -> Boolean = { scope.coroutineContext[Job]?.isCancelled != true }
        // If reading the preference throws, export goes on without date folders.
        val organizeByDate = try {
            EntitlementStore.getPreferences(application)
                .getBoolean("media.organizeByDate.v1", false)
        } catch (_: Throwable) { false }
        val directory = CaptureUtils.prepareDateDirectory(File(application.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "SampleCapture/MOV"), organizeByDate)
        if (!directory.isDirectory && !directory.mkdirs()) return null

        // For content URIs the display name comes from the resolver, and "JD-Video" is used when
        // the query throws or finds no row. For other sources the file name of the parsed path is
        // used, or of the raw string when that path is null.
        val rawName = if (sourceUri.startsWith("content://")) {
            try {
                application.contentResolver
                    .query(Uri.parse(sourceUri), arrayOf("_display_name"), null, null, null)
                    ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
            } catch (_: Exception) {
                null
            } ?: "JD-Video"
        } else {
            File(CaptureUtils2.parseSource(sourceUri).path ?: sourceUri).name
        }
        val nameTaken: (String) -> Boolean = { candidate -> File(directory, candidate).exists() }
        // Drops only the last extension, so "clip.final.mov" gives "clip.final". A name such as
        // ".mov" leaves a blank stem, which becomes "JD-Video".
        val stem = rawName.substringBeforeLast('.', rawName).ifBlank { "JD-Video" }
        // Non-finite times become 0, negatives clamp to 0 and fractions truncate, so 12.7 gives
        // 12.
        val safeTime = settings.timeSeconds.takeIf(Double::isFinite)?.let { max(0, it.toInt()) } ?: 0
        var name = "$stem-highlight-$safeTime.mp4"
        var index = 2
        // Suffixes count up from 2, for example "clip-highlight-12.mp4", then
        // "clip-highlight-12-2.mp4", then "-3".
        while (nameTaken(name)) {
            name = "$stem-highlight-$safeTime-$index.mp4"
            index += 1
        }
        val finalOutput = File(directory, name)
        // The leading dot and the nanoTime suffix keep the partial file hidden and separate from
        // other exports of the same name.
        val temporaryOutput = File(directory, ".$name.${System.nanoTime()}.partial")
        return try {
            val exported = CaptureUtils2.parseSource(sourceUri).let { source ->
                CaptureUtils2.remuxClip(
                    context = application,
                    source = source,
                    output = temporaryOutput,
                    segments = listOf(exportOptions),
                    shouldContinue = cancelCheck,
                    includeAudio = false,
                )
            }
            // The final file is checked again because another export may have taken the name after
            // the loop above.
            if (!exported) null
            else if (finalOutput.exists() || !temporaryOutput.renameTo(finalOutput)) null
            else {
                val mediaUri = CaptureUtils2.saveVideoToGallery(application, finalOutput)
                // A failed gallery save deletes the exported file so no unregistered copy is left
                // behind.
                if (mediaUri == null) {
                    finalOutput.delete()
                    null
                } else {
                    mediaUri.toString()
                }
            }
        } catch (error: Exception) {
            Log.w("HighlightClipExporter", "export failed: ${error.message}")
            null
        } finally {
            // Removes the partial file after a failed remux or rename; after a successful rename
            // it no longer exists.
            if (temporaryOutput.exists()) temporaryOutput.delete()
        }
    }
}
