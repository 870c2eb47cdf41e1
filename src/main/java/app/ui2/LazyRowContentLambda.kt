/*
 * Wraps two unrelated jobs in one function object, picked by which constructor is used. The four
 * shared fields hold different types in each mode, and invoke casts them back according to mode.
 * Mode 0 fills a LazyListScope with one StudioLambda item per list element. Mode 1 adds a
 * SurfaceLifecycleObserver to a lifecycle and returns a Disposable that holds the owner and the
 * observer.
 */
package app.ui2

import com.brariria.capturestudio.capture.ImageAdjustment
import app.capture2.CaptureViewModel
import app.common.Disposable
import app.pairing.ScreenShareReceiver
import app.firstrun.SurfaceLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LazyRowContentLambda : (Any?) -> Any? {
    /**
     * Set only by the constructors, to 0 or 1; invoke treats any value other than 0 as mode 1.
     */
    val mode: Int
    /**
     * Holds the LifecycleOwner in mode 1 and the item list in mode 0.
     */
    val viewModel: Any?
    val flag: Boolean
    /**
     * Holds the ScreenShareReceiver in mode 1 and the ImageAdjustment in mode 0.
     */
    val session: Any?
    val extra: Any?

    constructor(owner: LifecycleOwner, flag: Boolean, receiver: ScreenShareReceiver, ref: java.util.concurrent.atomic.AtomicReference<*>) {
        mode = 1
        viewModel = owner
        this.flag = flag
        session = receiver
        extra = ref
    }

    constructor(items: List<*>, adjustment: ImageAdjustment, flag: Boolean, vm: CaptureViewModel) {
        mode = 0
        viewModel = items
        session = adjustment
        this.flag = flag
        extra = vm
    }

    override fun invoke(scope: Any?): Any? {
        when (mode) {
            0 -> {
                val lazyRow = scope as androidx.compose.foundation.lazy.LazyListScope
                val items = viewModel as List<*>
                val count = items.size
                val contentType = ListItemProbe(0, items)
                val vm = extra as CaptureViewModel
                val adjustment = session as ImageAdjustment
                // A null key makes the lazy row key items by position, so five elements give five
                // items at indices 0 to 4.
                lazyRow.items(count, null, contentType, StudioLambda(items, adjustment, flag, vm))
                return Unit
            }
            else -> {
                val receiver = session as ScreenShareReceiver
                val ref = extra as java.util.concurrent.atomic.AtomicReference<*>
                val observer = SurfaceLifecycleObserver(flag, receiver, ref)
                val owner = viewModel as LifecycleOwner
                // The observer is registered here on each call; the returned Disposable keeps both
                // owner and observer so the caller can undo the registration.
                owner.lifecycle.addObserver(observer)
                return Disposable(10, owner, observer)
            }
        }
    }
}
