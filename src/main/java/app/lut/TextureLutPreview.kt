package app.lut

import android.graphics.SurfaceTexture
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

    /** Counts the preview's on/off switches; [isStillValid] compares it with a captured value. */
    @Volatile
    var generation = 0L
        private set

    @Volatile
    var faceRegions: List<PortraitFaceRegion> = emptyList()

    /** Inactive views keep no regions, so the shader gets none when the effect comes back. */
    fun setActive(value: Boolean) {
        active = value
        // Each switch starts a new preview state: results captured under the old one are stale.
        generation++
        if (!value) faceRegions = emptyList()
    }

    fun regions(): List<PortraitFaceRegion> = faceRegions

    companion object {
        @JvmStatic
        fun isStillValid(
            preview: TextureLutPreview,
            generation: Long,
            view: TextureView,
            texture: SurfaceTexture,
            width: Int,
            height: Int,
            clockValue: Long,
        ): Boolean {
            // Any difference from the captured values means the result belongs to an earlier
            // preview state.
            return preview.active && preview.generation == generation && preview.viewRef.get() === view
                && view.isAttachedToWindow && view.isAvailable && view.surfaceTexture === texture
                && view.width == width && view.height == height && preview.clock() == clockValue
        }

        /** Drops the view's regions; the effect is re-applied only when there were some to drop. */
        @JvmStatic
        fun clearAndNotify(preview: TextureLutPreview, view: TextureView) {
            if (preview.faceRegions.isEmpty()) return
            preview.faceRegions = emptyList()
            preview.onRegionsChanged(view)
        }
    }
}
