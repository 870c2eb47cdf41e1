/*
 * Keeps a row's arguments so Compose can rerun the call. Kind 0 redraws drawIconLabelRow, and any
 * other kind redraws IconOptionRow, with identical icon, title, description and flag.
 */
package app.capture.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.onboarding.IconOptionRow

/** Restart lambda that recomposes one of two icon, title and description rows. */
internal class InfoDialogLambda(
    private val kind: Int,
    private val icon: androidx.compose.ui.graphics.vector.ImageVector,
    private val title: String,
    private val description: String,
    private val flag: Boolean,
    private val changed: Int,
) : @Composable (Composer, Int) -> Unit {
    @Composable override fun invoke(composer: Composer, changedFlags: Int) {
        when (kind) {
            // The stored flags get their lowest bit set and pass through updateChangedFlags, and
            // the flags given to invoke go unused.
            0 -> drawIconLabelRow(icon, title, description, flag, composer, updateChangedFlags(changed or 0b1))
            else -> IconOptionRow(icon, title, description, flag, composer, updateChangedFlags(changed or 0b1))
        }
    }
}
