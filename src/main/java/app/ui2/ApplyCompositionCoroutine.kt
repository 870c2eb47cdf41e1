package app.ui2

import android.content.Context
import app.lut.PreviewController
import app.lut.StudioPreset

/**
 * Applies a studio preset to the preview and hands its BCS entries on.
 *
 * @property context
 * @property scope preset to apply
 * @property isLoaded
 * @property snackbarHost
 * @property onApplied receives the BCS entries of the applied preset
 */
class ApplyCompositionCoroutine(
    private val context: Context,
    private val scope: app.lut.StudioPreset,
    private val isLoaded: () -> Boolean,
    private val snackbarHost: () -> Unit,
    private val onApplied: (List<Any>) -> Unit
) {
    /**
     * Applies the preset.
     */
    suspend operator fun invoke() {
        val preset = scope
        // isLoaded is read once before applying, and it is also passed on as a function.
        val loaded = isLoaded.invoke()
        // A false result throws IllegalStateException, so onApplied never receives the entries of
        // a preset that failed to apply.
        check(PreviewController.applyPreset(context, preset, loaded, isLoaded, snackbarHost))
        onApplied.invoke(preset.bcs)
    }
}
