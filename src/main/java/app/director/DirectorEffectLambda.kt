/*
 * Bundles four single-argument behaviours selected by kind. The first is a reducer that installs a
 * scene, the second sets one crop edge of a window, the third sets one portrait adjustment, and
 * the last installs a blur behind a dialog. Each constructor stores an index that picks the edge,
 * the adjustment or the blur mode inside its branch. The reducer returns a new DirectorState, and
 * the blur branch returns a remover or NoOpCallback. The other two branches return Unit after
 * calling the controller or the preview controller.
 */
package app.director

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWindowProvider
import app.appearance.NoOpCallback
import app.appearance.WindowBlurListener
import app.capture2.CaptureViewModel
import app.effects.WindowBlurRemover
import app.entitlement2.AdbControlType
import app.lut.LutUiState
import app.lut.PreviewController

internal class DirectorEffectLambda : Function1<Any?, Any?> {
    private val kind: Int; private val index: Int; private val target: Any?; private val state: Any?

    constructor(flags: Int, k: Int, s: MutableState<*>, t: Any?) { kind = k; index = flags; target = t; state = s }
    /**
     * Fixes kind to 1, and i selects the crop edge: 0 is left, 1 is right, 2 is top and anything
     * else is bottom.
     */
    constructor(i: Int, s: DirectorController, t: DirectorWindow) { kind = 1; index = i; target = t; state = s }
    /**
     * Fixes kind to 0, and i is recorded as the active preset.
     */
    constructor(t: Set<*>, s: DirectorScene, i: Int) { kind = 0; index = i; target = t; state = s }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(origValue: Any?): Any? {
        return when (kind) {
            0 -> {
                val st = origValue as DirectorState; val sc = state as DirectorScene; val tk = target as Set<Int>
                // Keeps the selection only when it is 0 or still exists in the new scene, so
                // selection 5 with windows 1 and 2 resets to 0.
                val sw = st.selectedWindow.takeIf { it == 0 || sc.windows.any { w -> w.id == it } } ?: 0
                // The draft is reset to the same scene, and the target ids are added to both the
                // loading and the loaded sets.
                st.copy(
                    scene = sc, draft = sc, activePreset = index, selectedWindow = sw,
                    loadingImages = st.loadingImages + tk, loadedImages = st.loadedImages + tk
                )
            }
            1 -> {
                val v = origValue as Float; val w = target as DirectorWindow
                (state as DirectorController).replaceItem(w.copy(crop = when (index) {
                    0 -> w.crop.copy(left = v); 1 -> w.crop.copy(right = v)
                    2 -> w.crop.copy(top = v); else -> w.crop.copy(bottom = v)
                }), false); Unit
            }
            2 -> {
                val v = origValue as Float; val vm = target as CaptureViewModel
                val beauty = vm.hasFeature(AdbControlType.PORTRAIT_BEAUTY)
                // Index 0 applies an overall intensity to the preview controller's current
                // adjustments. Indices 1 to 4 replace one field of the adjustments held in state.
                if (index == 0) PreviewController.applyIntensity(v, PreviewController.stateFlow.value.portraitAdjustments, beauty)
                else {
                    val adjustments = ((state as MutableState<*>).value as LutUiState).portraitAdjustments
                    PreviewController.applyAdjustments(
                        when (index) {
                            1 -> adjustments.copy(smoothing = v)
                            2 -> adjustments.copy(brightening = v)
                            3 -> adjustments.copy(slimming = v)
                            else -> adjustments.copy(eyeEnlarge = v)
                        },
                        beauty
                    )
                }
                Unit
            }
            else -> {
                val v = target as View
                // win is null when the view's parent does not provide a dialog window, and that
                // case falls through to NoOpCallback.
                val win = (v.parent as? DialogWindowProvider)?.window
                val wm = v.context.getSystemService("window") as WindowManager
                // Blur is installed only on API 31 or later, with a dialog window and index 2. For
                // example, index 1 on API 33 still returns NoOpCallback.
                if (Build.VERSION.SDK_INT >= 31 && win != null && index == 2) {
                    val l = WindowBlurListener(win, state as MutableState<*>)
                    win.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                    wm.addCrossWindowBlurEnabledListener(l)
                    // The remover is given the same manager, listener, window and flag that were
                    // used above.
                    WindowBlurRemover(wm, l, win, WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                } else NoOpCallback()
            }
        }
    }
}
