/*
 * Appends each highlight event to highlightEventsState, keeping only the five newest.
 */
package app.capture2

suspend fun CaptureViewModel.runHighlightCollector() {
    highlightEvents.collect { event ->
            highlightEventsState.value = (highlightEventsState.value + event).takeLast(5)
        }
}
