/*
 * Removes the first clip matching eventId by deleting its file, then saves the manifest without
 * any clip carrying that eventId. It returns quietly when the manifest or clip is missing, and it
 * logs any thrown error instead of rethrowing it.
 */
package app.capture3

import android.support.v4.media.session.a_2
import app.android.ClipManifest
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun RemoveHighlightClipCoroutine(scope: CoroutineScope, file: File, eventId: String) {
    try {
        val manifest = ClipManifest.readManifest(file) ?: return
        val ev = manifest.clips.firstOrNull { it.eventId == eventId } ?: return
        File(ev.path).delete()
        val remaining = manifest.clips.filter { it.eventId != eventId }
        HighlightAutoSlicer.saveManifest(file, manifest.copy(clips = remaining))
    } catch (e: Throwable) {
        a_2.B("remove clip failed: ", e.message, "HighlightAutoSlicer")
    }
}
