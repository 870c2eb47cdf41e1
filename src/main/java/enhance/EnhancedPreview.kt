package enhance

import android.graphics.Bitmap
import android.view.TextureView
import java.util.Collections
import java.util.WeakHashMap

/** Which frame a capture copies: the camera's original or the enhanced one. */
enum class FrameSource { ORIGINAL, ENHANCED }

/**
 * The enhanced preview of one TextureView (stand-in: the GLES3 renderer is not part of this build,
 * so frames are read from the view). [instances] lists the live previews by view.
 */
class EnhancedPreview(private val view: TextureView) {
    @Volatile
    var released = false

    fun copyFrame(dst: Bitmap, enhanced: Boolean): Boolean {
        if (released || !view.isAvailable) return false
        view.getBitmap(dst)
        return true
    }

    companion object {
        val instances: MutableMap<TextureView, EnhancedPreview> = Collections.synchronizedMap(WeakHashMap())
    }
}
