/*
 * Composable lambda that holds every argument of one RecordingControls.ActionButton call and
 * replays that call when invoked.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import app.capture.ui2.RecordingControls

class LabelledContentAction(
    val icon: ImageVector,
    val label: String,
    val value: Long,
    val enabled: Boolean,
    val flagA: Int,
    val flagB: Boolean,
    val flagC: Boolean,
    val text: String,
    val onClick: () -> Unit,
    val changedA: Int,
    val changedB: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The composer is passed through, but the incoming changed value is ignored. ActionButton gets
     * the stored changedA with its lowest bit set and run through updateChangedFlags, plus the
     * stored changedB unchanged.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        RecordingControls.ActionButton(
            icon = icon,
            label = label,
            value = value,
            enabled = enabled,
            flagA = flagA,
            flagB = flagB,
            flagC = flagC,
            text = text,
            onClick = onClick,
            composer = composer,
            changed = updateChangedFlags(changedA or 1),
            changed1 = changedB
        )
    }
}
