package app.capture3

import java.io.File
import java.util.Date

/**
 * Output directory, start time and duration of a single recording session.
 */
class RecordingSession(
    val directory: File,
    val startedAt: Date,
    val durationSeconds: Double,
) {
    /**
     * Null until a file name is assigned; the constructor never sets it.
     */
    var fileName: String? = null
}
