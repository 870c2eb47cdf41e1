// Stand-in for media3-effect's GlEffect (media3 effect is not served): an effect that supplies a
// GL shader program for the frame processor.
package androidx.media3.effect

import android.content.Context
import androidx.media3.common.Effect

interface GlEffect : Effect {
    fun toGlShaderProgram(context: Context, useHdr: Boolean): GlShaderProgram

    fun isNoOp(inputWidth: Int, inputHeight: Int): Boolean = false
}
