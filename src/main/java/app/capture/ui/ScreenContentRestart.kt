/*
 * Replays one of four composable calls with its stored arguments: variant 0 a body text, 1 a count
 * badge, 2 a page indicator, and any other value a recovery prompt. Each branch passes value and
 * argument through and sends changed or'd with 1 to U.d_2.X first.
 */
package app.capture.ui

import app.capture.ui2.CountBadge
import app.capture.ui2.DiagnosticsScreens
import app.capture.ui2.GestureOnboardingComposables
import app.capture.ui2.TextContent

/**
 * Recomposes one of several small screen parts; [variant] selects which one and what [argument] holds.
 */
class ScreenContentRestart(
    val value: Int,
    val changed: Int,
    val variant: Int,
    val argument: Any?,
) : (U.o_2, Int) -> Unit {
    /**
     * argument must be a String for 0, a g0.o_2 for 1, an (Int) -> Unit for 2 and a () -> Unit
     * otherwise; a value of another type throws ClassCastException.
     */
    override fun invoke(composer: U.o_2, flags: Int) {
        when (variant) {
            0 -> {
                val text = argument as String
                val updatedFlags = U.d_2.X(changed or 1)
                TextContent.Body(value, text, composer, updatedFlags)
            }
            1 -> {
                val updatedFlags = U.d_2.X(changed or 1)
                CountBadge.Badge(value, argument as g0.o_2, composer, updatedFlags)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val onPageChange = argument as (Int) -> Unit
                val updatedFlags = U.d_2.X(changed or 1)
                GestureOnboardingComposables.PageIndicator(value, onPageChange, composer, updatedFlags)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onRecoverByEmail = argument as () -> Unit
                val updatedFlags = U.d_2.X(changed or 1)
                DiagnosticsScreens.RecoveryPrompt(value, onRecoverByEmail, composer, updatedFlags)
            }
        }
    }
}
