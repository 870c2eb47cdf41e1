/*
 * Stores a composable's arguments in two untyped slots with a flag, a changed mask and a kind
 * code; invoke casts the slots back to the types the chosen composable needs and calls it with the
 * composer passed in.
 */
package app.capture.ui

import app.capture.ui2.Content
import app.capture.ui2.drawNavItem
import app.capture.ui2.drawPresetList
import app.capture.ui2.RecordingItem
import app.capture.ui2.filePreview
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.capture.ImageAdjustment
import java.io.File

// Re-runs one of the screen composables with its captured arguments when its scope recomposes.
class ScreenActionInvoker(
    private val subject: Any?,
    private val target: Any?,
    private val flag: Boolean,
    private val changed: Int,
    private val kind: Int,
) : (U.o_2, Int) -> Unit {
    /**
     * Places modifier in subject and viewModel in target, as kind 1 casts them.
     */
    constructor(viewModel: CaptureViewModel, modifier: g0.o_2, flag: Boolean, changed: Int) : this(modifier, viewModel, flag, changed, 1)

    constructor(file: File, flag: Boolean, target: () -> Any?, changed: Int, kind: Int) : this(file, target, flag, changed, kind)

    override fun invoke(composer: U.o_2, recomposeFlags: Int) {
        // Each call passes changed with its lowest bit set, so 6 becomes 7; a slot holding the
        // wrong type throws ClassCastException at its cast.
        when (kind) {
            0 -> {
                val adjustment = subject as ImageAdjustment
                val viewModel = target as CaptureViewModel
                drawPresetList(adjustment, viewModel, flag, composer, U.d_2.X(changed or 1))
            }
            1 -> Content(target as CaptureViewModel, subject as g0.o_2, flag, composer, U.d_2.X(changed or 1))
            2 -> drawNavItem(subject as q0.f_2, target as String, flag, composer, U.d_2.X(changed or 1))
            3 -> RecordingItem(subject as File, flag, target as VoidCallback, composer, U.d_2.X(changed or 1))
            else -> filePreview(subject as File, flag, target as DeferredAction, composer, U.d_2.X(changed or 1))
        }
    }
}
