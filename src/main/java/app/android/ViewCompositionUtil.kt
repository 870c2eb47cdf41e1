package app.android

import android.view.View

object ViewCompositionUtil {
    fun setCompositionContext(view: View, ctx: d.F_2) {
        // A later call replaces the context stored under this tag.
        view.setTag(R.id.compose_view_saveable_id_tag, ctx)
    }
}
