package app.ui2

import androidx.compose.runtime.MutableState
import app.capture.StateLambda
import kotlin.jvm.internal.Ref

/**
 * Collect Analysis Coroutine
 *
 * @property sessionToken
 * @property snapshotFlow
 */
class CollectAnalysisCoroutine(
    private val sessionToken: MutableState<Any?>,
    private val snapshotFlow: MutableState<Any?>
) {
    /**
     * Runs the gesture detection on the pointer input scope.
     *
     * @param onExit
     */
    suspend operator fun invoke(onExit: app.scope.A_2) {
        // One IntRef, starting at -1, is passed to all four handlers below. They read and write
        // the same value.
        val lastToken = Ref.IntRef().apply { element = -1 }
        A.X_2.e(
            onExit,
            StateLambda(onExit, lastToken, sessionToken, 13),
            ResetIndexAction(lastToken, 0),
            ResetIndexAction(lastToken, 1),
            DeferredContent2(lastToken, onExit, sessionToken, snapshotFlow)
        )
    }
}
