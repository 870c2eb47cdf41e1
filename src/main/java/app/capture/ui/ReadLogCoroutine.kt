/*
 * Reads the log file from FileLogger and publishes its last 120 lines into logState on the main
 * dispatcher.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.capture.FileLogger

/**
 * Coroutine that reads the log file and updates the log state.
 */
internal class ReadLogCoroutine(
    private val logState: MutableState<String>,
    private val textState: MutableState<String>
) {
    suspend fun invoke() {
        val raw = try {
            val lf = FileLogger.logFile
            // A null or missing log file yields an empty string. A read error yields the fixed
            // failure text instead.
            lf?.takeIf { it.exists() }?.readText().orEmpty()
        } catch (_: Exception) { "(failed to read)" }
        // The file read above runs on the caller's dispatcher. Only the state write below moves to
        // Main.
        val filtered = raw.lines().takeLast(120).joinToString("\n")
        withContext(Dispatchers.Main) { logState.value = filtered }
    }
}
