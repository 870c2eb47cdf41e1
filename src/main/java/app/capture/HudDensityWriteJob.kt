/*
 * Casts the density to AccountContextKey and stores its value as hud_density within its context
 * through the view model's file store.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.AccountContextKey
import app.sync.AccountContextValue

class HudDensityWriteJob(
    private val viewModel: CaptureViewModel,
    private val density: AccountContextValue
) {
    suspend operator fun invoke() {
        val key = density as AccountContextKey
        viewModel.fileStore2.updateField(key.context, "hud_density", key.value)
    }
}
