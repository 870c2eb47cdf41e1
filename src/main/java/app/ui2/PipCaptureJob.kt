/*
 * Sets up drag and reset handling for the picture-in-picture viewport, using the director state
 * and the window size.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.director.DirectorController
import app.director.DirectorState
import app.director.DirectorWindow
import app.director.PipMode
import app.pairing.SocketTimeoutUpdater

class PipCaptureJob(
    val session: DirectorWindow,
    val config: DirectorState,
    val source: DirectorController,
    val holder: MutableState<*>,
    val width: Float,
    val height: Float,
) {
    suspend operator fun invoke(scope: app.scope.A_2) {
        val w = kotlin.jvm.internal.w_2(0)
        // Nothing is set up while the window is locked or when the draft layout is not PIP.
        if (session.locked || config.draft.layout != PipMode.PIP) {
            return
        }
        val b0 = SocketTimeoutUpdater(w, 3)
        val u = source
        val v = holder
        // All four handlers share the same `w`, controller and holder, so they act on common
        // state.
        val e0 = ResetStateAction(w, u, v, 0)
        val e1 = ResetStateAction(w, u, v, 1)
        val e2 = ViewportDragHandler(u, session, w, scope, width, height, v)
        A.X_2.e(scope, b0, e0, e1, e2)
    }
}
