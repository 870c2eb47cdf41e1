package app.capture.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** When [logo] is present, sets [isOpen] for six seconds, then clears it
 * and calls [onDismiss].
 */
internal suspend fun resetFlagAfterDelay2(
    logo: Bitmap?,
    isOpen: MutableState<Boolean>,
    onDismiss: () -> Unit,
) {
    // With a null logo, isOpen is untouched and onDismiss is never called.
    if (logo != null) {
        isOpen.value = true
        // If cancelled here, isOpen stays true and onDismiss is skipped.
        delay(6_000L)
        isOpen.value = false
        onDismiss()
    }
}
