/*
 * Routes a captured seconds value by kind code and saves it under a matching preference key. Kinds
 * 0 and 1 both set the highlight cooldown, kind 2 sets highlight extension, and every other kind
 * sets replay rotation.
 */
package app.capture.ui

import app.capture2.CaptureViewModel

/** Applies a chosen seconds value to the view model and stores it in the preferences. */
internal class CooldownSettingLambda(
    private val kind: Int,
    private val viewModel: CaptureViewModel,
    private val value: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                val v = value
                viewModel.highlightController.cooldownSeconds = v
                viewModel.prefs.edit().putInt("hlCooldownSeconds", v).apply()
            }
            2 -> {
                val v = value
                viewModel.highlightExtendSeconds.value = v
                viewModel.prefs.edit().putInt("hl_extend_seconds", v).apply()
            }
            else -> {
                val v = value
                // Only the live rotation is clamped, e.g. 90 gives 60 and 10 gives 15, while the
                // preference below receives the raw value.
                val normalized = v.coerceIn(15, 60)
                viewModel.replayBuffer.rotationSeconds.value = normalized
                viewModel.prefs.edit().putInt("replaySeconds", v).apply()
            }
        }
    }
}
