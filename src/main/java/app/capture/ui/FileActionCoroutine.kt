package app.capture.ui

import java.io.File
import kotlinx.coroutines.withContext

/**
 * Reads [file] into [state] on a background dispatcher.
 */
internal suspend fun loadFileIntoState(file: File, state: U.X_2<Any?>) {
    // readFileInto runs on q6.G_2.b, and the caller suspends until it returns.
    withContext(q6.G_2.b) {
        readFileInto(file, state)
    }
}
