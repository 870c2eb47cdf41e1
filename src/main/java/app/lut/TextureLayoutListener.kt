/*
 * On each layout pass, decides whether to call LutPreviewEffect.applyEffect by combining the
 * LutPreviewEffect state with the enhancement profile and comparing old and new dimensions.
 */
package app.lut

import android.view.TextureView
import android.view.View
import app.enhance.EnhancementController

/** Re-applies the effect when the TextureView changes size while an effect is active. */
class TextureLayoutListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Enhancement counts as active if FXAA is on, CAS strength is positive, or the profile is
        // enabled, enabled by the system and its state is not valid.
        val enhancementActive =
            LutPreviewEffect.fxaaEnabled || LutPreviewEffect.casStrength > 0f || run {
                val profile = EnhancementController.currentProfile
                profile.enabled && EnhancementController.isEnabledBySystem && !EnhancementController.stateValid
            }
        if (!LutPreviewEffect.isEffectActive() && !enhancementActive) return
        // Only width or height changes matter; a move that keeps the same size, such as left 0 to
        // 10 with right 100 to 110, does not reapply.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            LutPreviewEffect.applyEffect(v as TextureView)
        }
    }
}
