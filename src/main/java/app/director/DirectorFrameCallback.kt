/*
 * Dispatches a two-argument frame event by kind. Kind 0 posts a PendingAction with a file and a
 * LUT flag to the controller's handler. Kinds 1 and 2 feed an Image to the controller. Any other
 * kind renders a TimestampLabel, and the Modifier constructor always sets kind 3.
 */
package app.director

import android.media.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.capture3.PendingAction
import app.widgets.TimestampLabel
import java.io.File

internal class DirectorFrameCallback : Function2<Any?, Any?, Any?> {
    private val kind: Int; private val state: Any; private val timestamp: Long

    constructor(flags: Int, t: Long, s: Modifier) { kind = 3; state = s; timestamp = t }
    constructor(s: DirectorController, t: Long, k: Int) { kind = k; state = s; timestamp = t }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        when (kind) {
            0 -> {
                val file = p1 as File
                val useExteriaLut = p2 as Boolean
                (state as DirectorController).handler?.post(PendingAction(state, timestamp, file, useExteriaLut, 1))
            }
            // Kinds 1 and 2 take the same path, and p2 is passed through as a callback.
            1, 2 -> (state as DirectorController).feedImage(p1 as Image, 0, false, timestamp, p2 as () -> Any?)
            else -> TimestampLabel(updateChangedFlags(385), timestamp, p1 as Composer, state as Modifier)
        }
        return Unit
    }
}
