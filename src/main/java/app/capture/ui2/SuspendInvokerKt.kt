package app.capture.ui2

import app.capture.CallbackRunner
import app.capture.ProgressCallback

suspend fun invokeAll(
    list: List<ProgressCallback>,
    runner: CallbackRunner
) {
    val failures = mutableListOf<ProgressCallback>()
    runner.run { list.forEach { failures += it } }
    fireAll(failures)
}

// Runs every callback; the first failure is rethrown with the later ones attached as suppressed.
private suspend inline fun fireAll(failures: List<ProgressCallback>) {
    var first: Throwable? = null
    // A throwing callback does not stop the rest; every callback runs before any error is
    // rethrown.
    failures.forEach { cb ->
        try { cb() } catch (e: Throwable) {
            if (first == null) first = e else first!!.addSuppressed(e)
        }
    }
    first?.let { throw it }
}
