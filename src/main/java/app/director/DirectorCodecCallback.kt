/*
 * Bundles three two-argument actions into one callable and chooses between them by kind. Kind 0
 * forwards a codec output format to the controller, kind 1 renders a TextPanel, and any other kind
 * renders a DistributionChart. invoke casts the stored fields and both arguments to the types the
 * chosen branch expects, so a kind paired with the wrong fields fails with a ClassCastException.
 */
package app.director

import android.media.MediaFormat
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui2.PresetScreens
import app.ui3.TextPanel

internal class DirectorCodecCallback : Function2<Any?, Any?, Any?> {
    private val kind: Int; private val timestamp: Long; private val target: Any?; private val state: Any?

    constructor(flags: Int, k: Int, t: Long, tg: Any?, s: Any?) {
        kind = k; timestamp = t; target = tg; state = s
    }

    /**
     * Fixes kind to 0, so invoke passes p1 as a Boolean and p2 as a MediaFormat to onTrackFormat.
     */
    constructor(t: Long, s: DirectorController, tg: RtmpPublisher?) {
        kind = 0; timestamp = t; target = tg; state = s
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        when (kind) {
            0 -> {
                (state as DirectorController).onTrackFormat(timestamp, target as RtmpPublisher?, p1 as Boolean, p2 as MediaFormat)
                return Unit
            }
            // The composable branches take the Composer from p1 and ignore p2.
            1 -> TextPanel(target as String, timestamp, state as Modifier, p1 as Composer, updateChangedFlags(49))
            else -> PresetScreens.DistributionChart(target as List<*>, timestamp, state as (Any?) -> Any?, p1 as Composer, updateChangedFlags(1))
        }
        return Unit
    }
}
