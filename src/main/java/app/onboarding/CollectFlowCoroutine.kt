/*
 * Runs pointer gesture detection over the preview: the PointerScope in frame supplies its density,
 * and the placer and content passed to PointerGestures.detect share the view model and both
 * visibility states.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.input.PointerScope
import app.resume.PointerGestures

/** Обработка жестов над превью в модалке онбординга. */
class CollectFlowCoroutine(
    val viewModel: CaptureViewModel,
    val showGuide: MutableState<Boolean>,
    val showCasting: MutableState<Boolean>
) {
    /**
     * Must hold a PointerScope before invokeSuspend runs; null or any other value makes the cast
     * there throw.
     */
    var frame: Any? = null

    suspend fun invokeSuspend() {
        val fr = frame as PointerScope
        val density = fr.density()
        PointerGestures.detect(
            fr,
            PreviewLayoutPlacer(fr, density, viewModel, showGuide, showCasting, 0),
            PreviewPlacementContent(viewModel, showGuide, showCasting, 0)
        )
    }
}
