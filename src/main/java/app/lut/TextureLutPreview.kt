package app.lut

import android.view.TextureView
import java.lang.ref.WeakReference

/**
 * Portrait analysis state of one preview view: whether the LUT effect is active on it, the face
 * regions last found in its frames, and the clock that tells frames of one source generation
 * apart. [onRegionsChanged] re-applies the effect to the view when its regions change.
 */
class TextureLutPreview(view: TextureView, val onRegionsChanged: (TextureView) -> Any?) {
    val viewRef = WeakReference(view)

    @Volatile
    var active = false
        private set

    @Volatile
    var clock: () -> Any? = { 0L }

    @Volatile
    var faceRegions: List<PortraitFaceRegion> = emptyList()

    /** Inactive views keep no regions, so the shader gets none when the effect comes back. */
    fun setActive(value: Boolean) {
        active = value
        if (!value) faceRegions = emptyList()
    }

    fun regions(): List<PortraitFaceRegion> = faceRegions

    companion object {
        /** Drops the view's regions; the effect is re-applied only when there were some to drop. */
        @JvmStatic
        fun clearAndNotify(preview: TextureLutPreview, view: TextureView) {
            if (preview.faceRegions.isEmpty()) return
            preview.faceRegions = emptyList()
            preview.onRegionsChanged(view)
        }
    }
}
