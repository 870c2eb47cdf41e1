/*
 * Single-argument callback whose behavior is chosen by kind, with target and extra read
 * differently for each kind. Kind 0 emits a list section for the items in target. Kind 1
 * subscribes a display-change listener for a view and returns a handle built around it. Any other
 * kind looks up privacy and terms links at an index and passes each link's string on.
 */
package app.ui2

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.View
import app.display.DisplayChangeListener

internal class DeviceLambda(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val scope = p1 as F.l
                val items = this.target as List<*>
                scope.d(
                    items.size, null,
                    Encoder2(10, items),
                    c0.a_2(
                        699646206,
                        ItemListContent(items, extra as e0.t, 3),
                        true
                    ),
                )
                return Unit
            }

            1 -> {
                p1 as U.C_2
                val vHandler = this.target as View
                val listener = vHandler.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
                val displayChangeListener = DisplayChangeListener(vHandler, extra as U.a0_2)
                // Passing a main-looper Handler makes the display callbacks arrive on the main
                // thread, whatever thread registers the listener.
                listener.registerDisplayListener(displayChangeListener, Handler(Looper.getMainLooper()))
                // Disposes by unregistering the listener again
                return C0.Y_2(9, listener, displayChangeListener)
            }

            else -> {
                val index = p1 as Int
                val provider = this.target as J0.e_2
                // The same index is used as both start and end of the lookup, so only a link at
                // exactly that position is found. Privacy and terms are checked independently, so
                // both can be passed on in one call.
                val privacyLink = F6.n_2.C(provider.a(index, index, "privacy")) as J0.d_2?
                if (privacyLink != null) {
                    (this.extra as C0.h0_2).a(privacyLink.a as String)
                }
                val termsLink = F6.n_2.C(provider.a(index, index, "terms")) as J0.d_2?
                if (termsLink != null) {
                    (this.extra as C0.h0_2).a(termsLink.a as String)
                    return Unit
                }
                return Unit
            }
        }
    }
}
