/*
 * Holds the editing state for a view: the current text value, options, callbacks and open
 * connections. It also batches text input commands. Each command joins a queue, and a runnable is
 * posted to an executor built on the calling thread's Choreographer.
 */
package app.editing

import B0.u0_2
import android.graphics.Rect
import android.view.Choreographer
import android.view.View
import java.util.ArrayList
import java.util.concurrent.Executor

class InputMethodBridge(view: View, touchHelper: C0.y_2) {
    var active: Boolean = false
    var focusedRect: Rect? = null
    var pendingRunnable: C0.n_2? = null
    val view: View = view
    val inputMethodHelper: u0_2 = u0_2(view)
    val executor: Executor = ChoreographerExecutor(Choreographer.getInstance(), 0)
    var onEditCommand: kotlin.jvm.internal.k = DefaultCallbacks.editCommand
    var onImeAction: kotlin.jvm.internal.k = DefaultCallbacks.imeAction
    var value: TextFieldValue = TextFieldValue("", J0.y_2.b)
    var options: InputOptions = InputOptions.DEFAULT
    val connections: ArrayList<Any?> = ArrayList()
    val lazyConnection: Lazy<*> = lazy(LazyThreadSafetyMode.NONE, A.b_2(this, 25))
    val stateMonitor: InputStateMonitor = InputStateMonitor(touchHelper, inputMethodHelper)
    /**
     * The queue starts with room for 16 commands.
     */
    val pendingCommands: W.d_2 = W.d_2(arrayOfNulls<TextInputCommand>(16))

    fun enqueueCommand(command: TextInputCommand) {
        this.pendingCommands.c(command)
        // A runnable is posted only when none is pending. A burst of commands therefore leads to a
        // single post until pendingRunnable is cleared.
        if (this.pendingRunnable != null) {
        } else {
            val runnable = C0.n_2(this, 7)
            this.executor.execute(runnable)
            this.pendingRunnable = runnable
        }
    }
}
