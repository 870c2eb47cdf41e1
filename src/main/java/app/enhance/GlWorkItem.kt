/*
 * Runs one of two GL-thread jobs chosen by mode, then signals a waiting thread through the latch.
 * Mode 0 creates an EGL window surface for a DeviceRecord and reports success in a BooleanRef. Any
 * other mode reads the current frame of a ColorPreviewRenderer into an ObjectRef, with an
 * AtomicBoolean acting as a cancel flag. Arguments are typed Any and cast at run time, so each
 * mode needs its matching target, payload and result types.
 */
package app.enhance

import android.opengl.EGL14
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.Log
import android.view.Surface
import app.lut.ColorPreviewRenderer
import java.io.Serializable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 在 GL 线程上执行的工作项：[mode] 为 0 时挂接编码器 Surface，否则回读原始帧像素。
 * 完成后总会释放 [latch]。
 */
class GlWorkItem(
    private val target: Any,
    private val payload: Any,
    private val width: Int,
    private val height: Int,
    private val result: Serializable,
    private val latch: CountDownLatch,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // These casts come before the try, so only the work inside the try is covered by
                // the finally below.
                target as DeviceRecord
                payload as Surface
                val w = width
                val h = height
                result as Ref.BooleanRef
                val attachLatch = latch
                try {
                    // Attaches only to a record that is not released, has a config and has no
                    // current surface; otherwise result stays false and the latch is still
                    // released.
                    if (!target.released && target.config != null && target.eglSurface == EGL14.EGL_NO_SURFACE) {
                        val newSurface: EGLSurface = EGL14.eglCreateWindowSurface(
                            target.eglDisplay,
                            target.config,
                            payload,
                            intArrayOf(EGL14.EGL_NONE),
                            0
                        )
                        if (newSurface != EGL14.EGL_NO_SURFACE) {
                            target.eglSurface = newSurface
                            target.width = w
                            target.height = h
                            // Long.MIN_VALUE clears any earlier present time for the new surface.
                            target.lastPresentNanos = Long.MIN_VALUE
                            target.attached = true
                            result.element = true
                        }
                    }
                } catch (e: Exception) {
                    Log.w("Gles3EnhancementBridge", "Encoder surface attach failed", e)
                } finally {
                    // Counted down on success, failure and skip alike, so the thread waiting on
                    // attachLatch is not left blocked.
                    attachLatch.countDown()
                }
                return
            }
            else -> {
                target as ColorPreviewRenderer
                payload as AtomicBoolean
                val w = width
                val h = height
                result as Ref.ObjectRef<IntArray?>
                val done = latch
                try {
                    // Skips the read while paused, before any frame exists or once the cancel flag
                    // is set; result.element then keeps whatever the caller put there.
                    if (!target.paused && target.hasFrame && !payload.get()) {
                        val pixels = target.readPixels(w, h)
                        // 读取期间已被取消时不发布迟来的像素。
                        if (!payload.get()) result.element = pixels
                    }
                } catch (e: Exception) {
                    Log.w("ColorPreview", "Original frame readback failed", e)
                } finally {
                    // Restores the default framebuffer and clears the renderer's pending flag even
                    // when readPixels threw or the read was skipped.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                    target.pending.set(false)
                    done.countDown()
                }
                return
            }
        }
    }
}
