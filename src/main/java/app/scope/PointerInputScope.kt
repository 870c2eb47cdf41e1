/*
 * Provides a continuation-backed scope through which a pointer-input handler waits for event
 * passes on its owner. awaitPass records the requested pass and the suspended caller so they can
 * be resumed later. withTimeout fails that stored caller when the time runs out. When this scope
 * is itself resumed, it removes itself from owner.activeInputs and forwards the result to the
 * wrapped continuation.
 */
package app.scope

import accessibility.TouchConfig
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import app.android.PackedOffsets
import density.DensityValue
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import node.requireLayoutOwner
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resumeWithException
import kotlin.math.max

internal class PointerInputScope(
    private val owner: CoroutineScope,
    private val continuation: CancellableContinuation<Unit>,
) : DensityValue by owner, Continuation<Unit> {

    /**
     * Holds the caller most recently suspended in awaitPass, which a timeout resumes with an
     * exception.
     */
    private var pendingContinuation: CancellableContinuation<Unit>? = null

    var pass: PointerEventPass = PointerEventPass.Main
        private set

    override val context: CoroutineContext = EmptyCoroutineContext
    override fun resumeWith(result: Result<Unit>) {
        // Removal happens under the list's own lock, before the wrapped continuation resumes.
        synchronized(owner.activeInputs) { owner.activeInputs.remove(this) }
        continuation.resumeWith(result)
    }

    suspend fun awaitPass(nextPass: PointerEventPass) = suspendCancellableCoroutine<Unit> {
        pass = nextPass
        pendingContinuation = it
    }

    suspend fun <T> withTimeout(
        timeoutMillis: Long,
        block: suspend PointerInputScope.() -> T,
    ): T {
        // A non-positive timeout fails the awaited pass at once, before block runs.
        if (timeoutMillis <= 0L) {
            pendingContinuation?.resumeWithException(PointerEventTimeoutCancellationException(timeoutMillis))
        }
        // Fails the pass being awaited once the timeout has elapsed.
        val timeoutCoroutine = owner.coroutineScope.launch {
            // Together, the two delays wait timeoutMillis in total.
            delay(timeoutMillis - 1L)
            delay(1)
            pendingContinuation?.resumeWithException(PointerEventTimeoutCancellationException(timeoutMillis))
        }
        try {
            return block.invoke(this)
        } finally {
            // Cancelling in finally stops the timer once block returns or throws, so a finished
            // block is not failed later.
            timeoutCoroutine.cancel(CancelTimeoutException)
        }
    }

    suspend fun <T> withTimeoutOrNull(
        timeMillis: Long,
        block: suspend PointerInputScope.() -> T
    ): T? {
        return try {
            withTimeout(timeMillis, block)
        } catch (e: PointerEventTimeoutCancellationException) {
            null
        }
    }

    val ownerDensity: TouchConfig
        get() = requireLayoutOwner(owner).touchConfig

    // Half of what the minimum touch target exceeds the node's size by, per axis.
    val center: Long
        get() {
            val size = owner.toDpSize(requireLayoutOwner(owner).touchConfig.minTouchTargetSize)
            // For example, a 48 by 48 target on a 40 by 30 node gives 4 and 9, and a node larger
            // than the target gives 0.
            val width = max(0f, size.width - owner.size.width) / 2f
            val height = max(0f, size.height - owner.size.height) / 2f
            return PackedOffsets(width, height)
        }
}
