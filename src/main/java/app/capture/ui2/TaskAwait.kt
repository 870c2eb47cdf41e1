/*
 * Connects a Play services Task to coroutines with await, and provides helpers that build Compose
 * Constraints by keeping or swapping the width and height axes for an orientation flag, or by
 * replacing the width bounds. await checks an already finished task synchronously and only
 * otherwise suspends until the task's completion listener resumes or cancels the coroutine.
 */
package app.capture.ui2

import androidx.compose.ui.unit.Constraints
import com.google.android.gms.tasks.Task
import executors.AppExecutors
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Returns the task's result, rethrows its exception, or throws CancellationException for a
 * cancelled task; the exception is checked before cancellation on both paths.
 */
suspend fun <T> Task<T>.await(): T {
    // The fast path returns or throws without suspending when the task has already finished.
    if (isComplete) {
        val exception = exception
        if (exception != null) {
            throw exception
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            return result
        }
    }
    // Play Tasks still call listeners added after completion, so a task that finishes between the
    // check above and this registration still resumes the coroutine.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(AppExecutors.direct) { task ->
            val exception = task.exception
            if (exception == null) {
                if (task.isCanceled) {
                    // Cancelling the continuation makes the suspended caller throw
                    // CancellationException, matching the synchronous path.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                cont.resumeWithException(exception)
            }
        }
    }
}

// Orientation 1 keeps width and height as they are; any other value swaps them.
fun orientedConstraints(orientation: Int, constraints: Constraints): Constraints = Constraints(
    if (orientation == 1) constraints.minWidth else constraints.minHeight,
    if (orientation == 1) constraints.maxWidth else constraints.maxHeight,
    if (orientation == 1) constraints.minHeight else constraints.minWidth,
    if (orientation == 1) constraints.maxHeight else constraints.maxWidth,
)

// Bit 2 of mask keeps the current max width, bit 4 the current min height.
fun copyConstraints(constraints: Constraints, minWidth: Int, maxWidth: Int, mask: Int): Constraints = Constraints(
    minWidth,
    if ((mask and 2) != 0) constraints.maxWidth else maxWidth,
    if ((mask and 4) != 0) constraints.minHeight else 0,
    constraints.maxHeight,
)

// Orientation 1 keeps width and height as they are; any other value swaps them.
fun constraintsForOrientation(orientation: Int, constraints: Constraints): Constraints =
    if (orientation == 1) {
        Constraints(constraints.minWidth, constraints.maxWidth, constraints.minHeight, constraints.maxHeight)
    } else {
        // Example: orientation 0 with width 10..100 and height 20..200 yields width 20..200 and
        // height 10..100.
        Constraints(constraints.minHeight, constraints.maxHeight, constraints.minWidth, constraints.maxWidth)
    }
