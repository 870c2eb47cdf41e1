package app.ui2

import androidx.compose.runtime.FloatState

/**
 * Runs the pointer gesture loop that feeds a [SliderDragHandler].
 *
 * @property amount
 * @property primary
 * @property secondary
 * @property tertiary
 */
class ApplyFilterCoroutine(
    private val amount: Float,
    private val primary: FloatState,
    private val secondary: FloatState,
    private val tertiary: FloatState
) {
    /**
     * Runs the gesture loop on the pointer input scope.
     *
     * @param onExit
     */
    suspend operator fun invoke(onExit: app.scope.A_2) {
        // Each run builds a fresh SliderDragHandler, so no handler state carries over between
        // invocations.
        val handler = SliderDragHandler(amount, primary, secondary, tertiary)
        A.h0_2.g(
            onExit,
            A.S_2(A.L_2.n, handler, A.M_2.s, A.M_2.t, null)
        )
    }
}
