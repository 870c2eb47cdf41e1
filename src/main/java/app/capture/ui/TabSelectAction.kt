/*
 * Click handler that changes a shared integer state according to selectedSection. Modes 0 and 1
 * add one, modes 2 and 3 reset it to 0, and any other mode sets it to 1.
 */
package app.capture.ui

import androidx.compose.runtime.MutableIntState

internal class TabSelectAction(
    private val sectionIdx: MutableIntState,
    private val selectedSection: Int
) : () -> Unit {

    public override fun invoke() { when (selectedSection) {
        // The increment has no upper bound here; for example, 4 becomes 5.
        0 -> { sectionIdx.intValue = sectionIdx.intValue + 1 }
        1 -> { sectionIdx.intValue = sectionIdx.intValue + 1 }
        2 -> { sectionIdx.intValue = 0 }
        3 -> { sectionIdx.intValue = 0 }
        else -> { sectionIdx.intValue = 1 }
        } }
    }
