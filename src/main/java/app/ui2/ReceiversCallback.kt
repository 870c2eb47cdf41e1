/*
 * Wraps a receiver-list callback so that each list is posted to the handler as a ResultSetter,
 * along with the shared result and count references, the cancellation flag and the settings store.
 */
package app.ui2

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

// Delivers the receiver list on the handler's thread
private class ReceiversCallback(
    private val mainHandler: Handler,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val cancelled: AtomicBoolean,
    private val updater: SettingsStore,
    private val countRef: Ref.ObjectRef<Any?>,
    private val mode: Int,
) : Function1<List<*>, Unit> {

    override fun invoke(receivers: List<*>) {
            // The mode is swapped on the way through: mode 0 posts a ResultSetter with mode 1, and
            // any other mode posts one with mode 0.
            if (mode == 0) {
                            mainHandler.post(
                                ResultSetter(resultRef, receivers, cancelled, updater, countRef, 1),
                            )
                        } else {
                            mainHandler.post(
                                ResultSetter(resultRef, receivers, cancelled, updater, countRef, 0),
                            )
                        }
    }
}
