/*
 * Bridges a TextureView's surface lifecycle to the receiver and watches its frames for visible
 * content. When a texture becomes available, it publishes the view, bumps the shared counter and
 * delivers a Surface through onSurfaceReady. That Surface comes directly, or through the device
 * helper or enhancer, depending on API level and system enhancement. Teardown undoes each step.
 * Frame updates are throttled, downsampled to 32x32 and reported as visible or not through
 * onBrightnessChanged.
 */
package app.firstrun

import android.graphics.SurfaceTexture
import android.os.Build
import android.os.SystemClock
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableState
import app.android.DeviceSurfaceHelper
import app.enhance.EnhancementController
import app.enhance.EnhancerCommand
import app.enhance.EnhancerUtils
import app.lut.LutPreviewEffect
import app.pairing.ReceiveState
import kotlin.jvm.internal.Ref

class PreviewSurfaceListener(
    private val view: TextureView,
    private val surfaceHolder: Ref.ObjectRef<Surface?>,
    private val source: ReceiveState,
    private val onSurfaceReady: (Surface?) -> Unit,
    private val surfaceState: MutableState<TextureView?>,
    private val frameCount: MutableState<Long>,
    private val lastUpdate: Ref.LongRef,
    private val pixels: IntArray,
    private val onBrightnessChanged: (Boolean) -> Unit
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surfaceState.value = view
        frameCount.value = frameCount.value + 1L
        // Releases the surface made for any earlier texture before a new one is created.
        surfaceHolder.element?.release()
        // Below API 33 the helper attaches asynchronously. SurfaceAttachAction and SurfaceCallback
        // drop the result if the view has since moved to another texture.
        if (Build.VERSION.SDK_INT < 33) {
            DeviceSurfaceHelper.attach(
                view,
                SurfaceAttachAction(view, surfaceTexture, surfaceHolder, onSurfaceReady, 0),
                SurfaceCallback(view, surfaceTexture, onSurfaceReady, 0)
            )
        } else if (!EnhancementController.isEnabledBySystem()) {
            Surface(surfaceTexture).also {
                surfaceHolder.element = it
                onSurfaceReady(it)
            }
        } else {
            EnhancerUtils.renderToEncoder(
                view,
                source.videoWidth,
                source.videoHeight,
                SurfaceAttachAction(view, surfaceTexture, surfaceHolder, onSurfaceReady, 1),
                SurfaceCallback(view, surfaceTexture, onSurfaceReady, 1)
            )
        }
        LutPreviewEffect.attachView(view)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        frameCount.value = frameCount.value + 1L
        surfaceState.value = null
        EnhancementController.send(EnhancerCommand.STOP)
        LutPreviewEffect.detachView(view)
        DeviceSurfaceHelper.release(view)
        if (Build.VERSION.SDK_INT >= 33) {
            EnhancerUtils.releaseView(view)
        }
        // Consumers receive null before the held surface is released.
        onSurfaceReady(null)
        surfaceHolder.element?.release()
        surfaceHolder.element = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        val now = SystemClock.elapsedRealtimeNanos()
        // Sample once per second when the view is tagged true, otherwise every 300 ms.
        val minInterval = if (view.tag == true) 1_000_000_000L else 300_000_000L
        // lastUpdate moves only when a sample is taken, so skipped frames do not delay the next
        // sample.
        if (now - lastUpdate.element < minInterval) {
            return
        }
        lastUpdate.element = now
        val bitmap = view.getBitmap(32, 32) ?: return
        bitmap.getPixels(pixels, 0, 32, 0, 0, 32, 32)
        bitmap.recycle()
        // The frame counts as visible when enough pixels are bright and the image is not flat.
        val visible = pixels.isNotEmpty() && run {
            var brightPixels = 0
            var minLuma = 255
            var maxLuma = 0
            // Pixels are ARGB, so the low byte is blue. The weights 19, 183 and 54 sum to 256, so
            // the shift keeps luma in 0..255, and white gives 255.
            pixels.forEach { color ->
                val luma = ((color and 0xFF) * 19 +
                    ((color shr 8) and 0xFF) * 183 +
                    ((color shr 16) and 0xFF) * 54) shr 8
                if (luma >= 24) {
                    brightPixels++
                }
                if (luma < minLuma) {
                    minLuma = luma
                }
                if (luma > maxLuma) {
                    maxLuma = luma
                }
            }
            // With 1024 samples this needs at least 20 bright pixels, plus either 256 bright
            // pixels or a luma spread of 12. Example: 100 bright pixels on black pass by contrast,
            // while 10 bright pixels fail.
            brightPixels >= maxOf(8, pixels.size / 50) &&
                (brightPixels >= pixels.size / 4 || maxLuma - minLuma >= 12)
        }
        onBrightnessChanged(visible)
    }
}
