package app.capture.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the bitmap for [source] on the IO dispatcher and stores the result
 * in [targetState].
 */
internal class BitmapLoadCoroutine(
    private val source: String,
    private val targetState: MutableState<Bitmap?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val loader = RemoteBitmapLoader(source)
        // Loading runs on the IO dispatcher; the state is written only after withContext returns,
        // back on the caller's dispatcher.
        val bitmap = withContext(Dispatchers.IO) { loader.invoke(this) }
        targetState.value = bitmap
    }
}
