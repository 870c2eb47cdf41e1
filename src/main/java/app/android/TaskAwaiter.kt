package app.android

import app.concurrent.ImmediateExecutor
import app.coroutines.ResumeListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

object TaskAwaiter {
    suspend fun <T> awaitTask(task: Task<T>): T {
        // A completed task is unwrapped without suspending; the exception wins over cancellation,
        // and the result is read only after both checks.
        if (task.isComplete) {
            task.exception?.let { throw it }
            if (task.isCanceled) throw CancellationException("Task $task was cancelled normally.")
            return task.result
        }
        return suspendCancellableCoroutine { cont ->
            // If the task has completed in the meantime, the listener is invoked right away
            task.addOnCompleteListener(ImmediateExecutor, ResumeListener(cont))
        }
    }
}
