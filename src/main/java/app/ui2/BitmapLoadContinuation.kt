package app.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the bitmap off the main thread and publishes it to [targetState]. */
class BitmapLoadContinuation(val imagePath: String, val targetState: MutableState<Bitmap?>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The download runs on Dispatchers.IO. The assignment below runs after withContext
        // returns, back on the caller's context.
        val bitmap = withContext(Dispatchers.IO) { BitmapDownloadCoroutine(imagePath)() }
        targetState.value = bitmap
    }
}
