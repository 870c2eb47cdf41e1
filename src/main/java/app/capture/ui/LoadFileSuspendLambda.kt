/*
 * Holds a file and a boolean state for one deferred call to loadFileInBackground, made from a
 * coroutine.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the file load on the IO dispatcher.
class LoadFileSuspendLambda(
    val file: File,
    val state: MutableState<Boolean>
) {
    suspend operator fun invoke(p1: CoroutineScope) {
        // The caller suspends until the load returns.
        withContext(Dispatchers.IO) {
        loadFileInBackground(file, state)
        }
    }
}
