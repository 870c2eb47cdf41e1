package app.ui2

import app.lut.ProHueBand
import app.lut.ProWheel

/**
 * Returns a copy of a [ProHueBand] (when [wheelType] is 0, 1 or 2) or of a [ProWheel]
 * (otherwise) with one of its components replaced by [colorWheelIndex].
 */
internal class PaddingUpdater(
    private val wheelType: Int,
    private val colorWheelIndex: Double
) : (Any?) -> Any? {
    override operator fun invoke(cell: Any?): Any? {
        // Each mode casts cell to its own type, so a ProWheel in modes 0-2 or a ProHueBand in
        // other modes throws ClassCastException.
        return when (wheelType) {
            // copy replaces one component and keeps the others.
            0 -> (cell as ProHueBand).copy(luminance = colorWheelIndex)    // band luminance
            1 -> (cell as ProHueBand).copy(saturation = colorWheelIndex)   // band saturation
            2 -> (cell as ProHueBand).copy(hue = colorWheelIndex)          // band hue
            3 -> (cell as ProWheel).copy(hue = colorWheelIndex)            // wheel hue
            4 -> (cell as ProWheel).copy(luminance = colorWheelIndex)      // wheel luminance
            else -> (cell as ProWheel).copy(saturation = colorWheelIndex)  // wheel saturation (default)
        }
    }
}
