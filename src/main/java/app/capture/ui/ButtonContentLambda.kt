/*
 * Renders the inside of a button row as a composable lambda, where the constructor's kind and
 * useAltLabel fix what is drawn and Compose calls invoke with the row scope, composer and change
 * flags. Kind 0 emits a single text call. Any other kind emits an icon, a padded box and a text,
 * with the group key and string passed to B0.E_2.i chosen by useAltLabel.
 */
package app.capture.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.capture.ui2.AltIcon
import app.capture.ui2.DefaultIcon
import app.capture.ui2.PaddedBoxKt
import app.capture.ui2.StringResources

/**
 * Button content: kind 0 is a text-only label, any other kind an icon
 * followed by a label. [useAltLabel] picks the label (and the icon).
 */
internal class ButtonContentLambda(
    private val kind: Int,
    private val useAltLabel: Boolean,
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Skips only when changed masked with 0x51 equals 16 and the composer reports
                // skipping. For example, changed 0x10 gives 16 and may skip, while 0x11 gives 0x11
                // and always draws.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = StringResources.getString(
                        if (useAltLabel) 2131886801 else 2131886802,
                        composer,
                    )
                    S.f3_2.b(label, null, ButtonPalette.labelColor, 0L, null, O0.y_2.D, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131034)
                }
            }
            else -> {
                // This is the same test as kind 0, so the icon, the box and the label are skipped
                // or emitted together.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = if (useAltLabel) AltIcon.get() else DefaultIcon.get()
                    val modifier = Modifier
                    // Both modifiers are derived separately from the bare Modifier, so the 18f and
                    // 6f calls do not chain into each other.
                    S.F0_2.a(icon, null, c_2.m(modifier, 18f), 0L, composer, 432, 8)
                    PaddedBoxKt.PaddedBox(composer, c_2.p(modifier, 6f))
                    // Reads the label string inside its own replaceable group.
                    val label = B0.E_2.i(
                        composer,
                        if (useAltLabel) 703705215 else 703706847,
                        if (useAltLabel) 2131888232 else 2131888227,
                        composer,
                        false,
                    )
                    S.f3_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
        }
    }
}
