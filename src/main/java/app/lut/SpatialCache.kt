/*
 * Holds a RenderEffect together with the width and height it goes with.
 */
package app.lut

import android.graphics.RenderEffect

data class SpatialCache(val width: Int, val height: Int, val effect: RenderEffect)
