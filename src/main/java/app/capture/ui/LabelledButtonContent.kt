package app.capture.ui

import app.capture.ui2.CaptureScreenKt

/**
 * Recomposes a labeled action button with the arguments it was first called with.
 */
class LabeledActionButtonRestart(
    val icon: q0.f_2,
    val label: String,
    val color: Long,
    val onClick: () -> Unit,
    val modifier: g0.o_2,
    val enabled: Boolean,
    val changed: Int,
    val defaults: Int,
) : (U.o_2, Int) -> Unit {
    /**
     * The lowest bit of changed is set, and defaults is passed through unchanged. The flags given
     * to invoke are ignored.
     */
    override fun invoke(composer: U.o_2, flags: Int) {
        val updatedFlags = U.d_2.X(changed or 1)
        CaptureScreenKt.LabeledActionButton(
            icon, label, color, onClick, modifier, enabled, composer, updatedFlags, defaults,
        )
    }
}
