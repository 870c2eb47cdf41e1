/*
 * Stores a CompositionContext on a View under the Compose UI composition-context tag id.
 */
package app.android

import android.view.View
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.R

object ViewCompositionUtil {
    fun setCompositionContext(view: View, ctx: CompositionContext) {
        view.setTag(R.id.androidx_compose_ui_view_composition_context, ctx)
    }
}
