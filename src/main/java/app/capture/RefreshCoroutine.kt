package app.capture


import app.capture2.CaptureViewModel
import app.capture3.HighlightAutoSlicer

/** Collects the slicer's change events with a [CaptureStateHandler]; never returns. */
suspend fun CaptureViewModel.refreshCoroutine(): Nothing {
    val debouncer = Debouncer(sessionStartMillis)
    val changesFlow = HighlightAutoSlicer.changes
    val handler = CaptureStateHandler(0, debouncer, this)
    // Collection never completes normally, so only cancellation ends this coroutine.
    changesFlow.collect(handler) }
