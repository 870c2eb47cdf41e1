/*
 * Produces an updated copy of a ProColorGrading by running mapper on one part and keeping the
 * rest. Kind 0 rebuilds the mixer's band list, replacing only the band whose position equals
 * state.intValue; any other kind picks a color wheel, 0 for shadows, 1 for midtones and anything
 * else for highlights. state is read on each call, so one instance follows later selection
 * changes.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import app.lut.ProColorGrading
import app.lut.ProHueBand
import app.lut.ProWheel
import java.util.ArrayList

// Applies mapper to the mixer band or color wheel selected by state.
class StateMapper(val mapper: (Any?) -> Any?, val state: MutableIntState, val kind: Int) : (Any?) -> Any? {

    override fun invoke(user: Any?): Any? {
        when (kind) {
            0 -> {
                val profile = user as ProColorGrading
                val earnings = profile.mixer
                val paymentStatus = earnings.bands
                val destination = ArrayList<ProHueBand>()
                var index = 0
                // An index outside the list changes nothing: with 3 bands and intValue 5 the bands
                // are copied unchanged.
                for (value in paymentStatus) {
                    var cine = value as ProHueBand
                    if (index == state.intValue) {
                        cine = mapper.invoke(cine) as ProHueBand
                    }
                    destination.add(cine)
                    index++
                }

                return profile.copy(mixer = earnings.copy(bands = destination))
            }

            else -> {
                val grading = user as ProColorGrading
                val streak = state.intValue
                val highlights = grading.colorGrading
                // Negative values also fall through to highlights.
                val wheels = when (streak) {
                    0 -> highlights.copy(shadows = mapper.invoke(highlights.shadows) as ProWheel)
                    1 -> highlights.copy(midtones = mapper.invoke(highlights.midtones) as ProWheel)
                    else -> highlights.copy(highlights = mapper.invoke(highlights.highlights) as ProWheel)
                }

                return grading.copy(colorGrading = wheels)
            }
        }
    }
}
