/*
 * Runs the preview build on the IO dispatcher and then writes one of two outcomes into
 * repository.stateFlow. A null result sets a fixed message resource; a preview clears the message
 * and installs the preview as reelEditor.
 */
package app.capture

import highlight.HighlightInboxSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the preview off the main thread and puts it, or an error message, into the state.
 */
class ApplyResultTask(
    private val repository: ExportRepository,
    private val session: HighlightInboxSession
) {
    suspend fun run(): Unit {
        // run suspends here until PreviewBuilder, called with a null second argument, returns a
        // preview or null.
        val previewState = withContext(Dispatchers.IO) {
            PreviewBuilder(repository, null, session).invoke()
        }
        if (previewState == null) {
            // The state is read, copied and written with compareAndSet, and this repeats until no
            // other write lands between the read and the swap, so a concurrent change is never
            // overwritten.
            while (true) {
                val currentState = repository.stateFlow.value
                val nextState = currentState.copy(messageRes = 2131887787)
                val casResult = repository.stateFlow.compareAndSet(currentState, nextState)
                if (casResult) {
                    break
                }
            }
            return
        } else {
            while (true) {
                val currentState = repository.stateFlow.value
                // Clearing messageRes removes an error left by an earlier failed build.
                val nextState = currentState.copy(messageRes = null, reelEditor = previewState)
                val casResult = repository.stateFlow.compareAndSet(currentState, nextState)
                if (casResult) {
                    break
                }
            }
            return
        }
    }
}
