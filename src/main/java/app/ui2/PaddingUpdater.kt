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
            0 -> ProHueBand.copy(cell as ProHueBand, 0.0, 0.0, colorWheelIndex, 3)    // band luminance
            1 -> ProHueBand.copy(cell as ProHueBand, 0.0, colorWheelIndex, 0.0, 5)   // band saturation
            2 -> ProHueBand.copy(cell as ProHueBand, colorWheelIndex, 0.0, 0.0, 6)          // band hue
            3 -> ProWheel.copy(cell as ProWheel, colorWheelIndex, 0.0, 0.0, 6)            // wheel hue
            4 -> ProWheel.copy(cell as ProWheel, 0.0, 0.0, colorWheelIndex, 3)      // wheel luminance
            else -> ProWheel.copy(cell as ProWheel, 0.0, colorWheelIndex, 0.0, 5)  // wheel saturation (default)
        }
    }
}
