package app.capture3

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes the coroutine waiting in [UvcEngine.shutdownAndAwait] once the camera is shut down. */
class ShutdownCallback(private val continuation: CancellableContinuation<Unit>) {
    fun onShutdown() {
        if (continuation.isActive) continuation.resume(Unit)
    }
}
