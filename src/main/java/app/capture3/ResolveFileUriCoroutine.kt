/*
 * Saves a regular file at path to the gallery and returns its URI string. It returns null when
 * path isn't a file, when no URI results, or when anything throws.
 */
package app.capture3

import android.app.Application
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun ResolveFileUriCoroutine(scope: CoroutineScope, path: String, application: Application): String? {
    return try {
        val file = File(path)
        if (!file.isFile) return null
        val uri = CaptureUtils.saveVideoToGallery(application.applicationContext, file)
        uri?.toString()
    } catch (_: Throwable) {
        null
    }
}
