/*
 * Passes each toggle value to EnhancementController.setEnabled along with RefreshViewsCallback.
 */
package app.ui2

import app.enhance.EnhancementController

object VideoEnhancementToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        EnhancementController.setEnabled(enabled, RefreshViewsCallback)
    }
}
