/*
 * Holds a runtime shader together with the width and height it goes with.
 */
package app.lut

import android.graphics.RuntimeShader

data class PortraitCache(
    val width: Int,
    val height: Int,
    val shader: RuntimeShader,
)
