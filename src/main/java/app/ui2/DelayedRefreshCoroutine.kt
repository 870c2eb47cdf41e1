package app.ui2

import kotlinx.coroutines.CoroutineScope

/**
 * Moves [onEnter] back by its current value.
 *
 * @property onEnter
 */
internal class DelayedRefreshCoroutine(private val onEnter: z.y0_2) {
    /**
     * Runs the move.
     *
     * @param onExit
     */
    suspend operator fun invoke(onExit: CoroutineScope) {
        // The amount is the negation of the current value. The scope argument is unused.
        A.h0_2.m(onEnter, 0 - onEnter.a.k())
    }
}
