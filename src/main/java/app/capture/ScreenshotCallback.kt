/*
 * One callback type whose mode decides how the payload is delivered. Mode 0 resumes a suspended
 * bitmap request, and mode 1 stores a URI in Compose state. Any other mode, including the default
 * 2, writes a released flag.
 */
package app.capture

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.ui.ReleaseState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ScreenshotCallback(
    private val mode: Int = 2,
    private val target: Any? = null,
) : (Any?) -> Unit {
    override fun invoke(payload: Any?) {
        when (mode) {
            0 -> {
                // The payload may be null here; a payload of the wrong type for the mode throws
                // ClassCastException.
                val bitmap = payload as Bitmap?
                @Suppress("UNCHECKED_CAST")
                val continuation = target as CancellableContinuation<Bitmap?>
                // A bitmap that arrives after cancellation is released here.
                if (continuation.isActive) {
                    continuation.resume(bitmap)
                } else {
                    bitmap?.recycle()
                }
            }

            1 -> {
                // Unlike mode 0, a null payload throws here because the cast is to a non-null Uri.
                val uri = payload as Uri
                @Suppress("UNCHECKED_CAST")
                val outputUri = target as MutableState<Uri?>
                outputUri.value = uri
            }

            else -> {
                // The payload must be a non-null Boolean, and a null target drops the value
                // silently.
                val published = payload as Boolean
                val releaseState = target as ReleaseState?
                if (releaseState != null) {
                    releaseState.released = published
                }
            }
        }
    }
}
