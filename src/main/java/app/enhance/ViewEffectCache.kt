/*
 * Pairs a RenderEffect with the width, height and epoch stored alongside it.
 */
package app.enhance

import android.graphics.RenderEffect

internal data class ViewEffectCache(
    val width: Int,
    val height: Int,
    val epoch: Long,
    val effect: RenderEffect
)
