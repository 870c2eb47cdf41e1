/*
 * When a bitmap is present, this holds the flag true for six seconds, then clears it and calls
 * onTimeout.
 */
package app.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun DelayedFlagReset(
    bitmap: Bitmap?,
    onTimeout: () -> Unit,
    timeoutFired: MutableState<Boolean>) {
    if (bitmap != null) {
        timeoutFired.value = true
        delay(6000)
        timeoutFired.value = false
        onTimeout()
    }
}
