/*
 * Builds task log lines and renders nanosecond durations as fixed-width, rounded text in µs, ms or
 * s.
 */
package app.ui3

import app.concurrent.Task
import app.concurrent.TaskQueue
import app.concurrent.TaskRunner

fun logFine(
    task: Task,
    queue: TaskQueue,
    message: String
) {
    // Pads the message to 22 columns so the task names line up.
    TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", message)}: ${task.name}")
}

fun Long.formatDuration(): String {
    val text = when {
        // For negative values, subtracting half a unit makes truncating division round away from
        // zero. The 999_500 bounds make 999_500 ns print as "1 ms" rather than "1000 µs".
        this <= -999_500_000L -> "${(this - 500_000_000) / 1_000_000_000} s "
        this <= -999_500L -> "${(this - 500_000) / 1_000_000} ms"
        this <= 0L -> "${(this - 500) / 1_000} \u00b5s"
        this < 999_500L -> "${(this + 500) / 1_000} \u00b5s"
        this < 999_500_000L -> "${(this + 500_000) / 1_000_000} ms"
        else -> "${(this + 500_000_000) / 1_000_000_000} s "
    }
    return String.format("%6s", text)
}
