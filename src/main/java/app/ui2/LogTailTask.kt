/*
 * Reads the logger's file when it exists, keeps its last 120 lines and hands them, with both
 * states, to UpdateStateCoroutine on the main dispatcher.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.capture.FileLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogTailTask(
    private val targetState: MutableState<String>,
    private val sourceState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A missing file gives an empty tail, and any read exception puts a fixed message in place
        // of the log text.
        val tail = try {
            val file = FileLogger.logFile?.takeIf { it.exists() }
            file?.readText().orEmpty()
        } catch (e: Exception) {
            "(failed to read)"
        }
        val lastLines = tail.lines()
            .takeLast(120)
            .joinToString(separator = "\n")
        withContext(Dispatchers.Main, UpdateStateCoroutine(lastLines, targetState, sourceState))
    }
}
