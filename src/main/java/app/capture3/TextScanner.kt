/*
 * Runs ML Kit text recognition on live frames, one at a time. It crops each frame to one of
 * several regions and rotates among three recognizers. processFrame starts a recognition and sets
 * busy, and its task callbacks receive the crop and the generation in force at the start. reset
 * bumps generation, closes the recognizers and clears busy, so later frames stop at the
 * missing-recognizer check.
 */
package app.capture3

import android.graphics.Bitmap
import app.callbacks.ResultForwarder
import app.camera.DeferredCallback
import app.capture.SwitchTask
import app.capture.ViewModelActions
import app.tasks.FailureListener
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer

class TextScanner {

    private val enabled = kotlinx.coroutines.flow.MutableStateFlow(false)
    private val lastResult = kotlinx.coroutines.flow.MutableStateFlow<Any?>(null)
    private var listener: ViewModelActions? = null
    private var primaryRecognizer: TextRecognizer? = null
    private var secondaryRecognizer: TextRecognizer? = null
    private var tertiaryRecognizer: TextRecognizer? = null

    @Volatile private var busy = false
    @Volatile private var generation = 0
    private var recognizerIndex = 0
    /**
     * A six-step crop cycle: the central region (0) on every other frame, with the top (1), right
     * (2) and bottom (3) strips in turn between them.
     */
    private val cropModes = intArrayOf(0, 1, 0, 2, 0, 3)
    private var frameCounter = 0
    private val lazyHolder = lazy(SwitchTask(this, 5))
    private var active = true

    fun processFrame(bitmap: Bitmap) {
        // Drops the frame while scanning is disabled or inactive, or while an earlier recognition
        // holds busy.
        if (!enabled.value || busy || !active) return

        busy = true
        val frameGeneration = generation

        val cropMode = cropModes[frameCounter % cropModes.size]
        frameCounter++

        val w = bitmap.width
        val h = bitmap.height
        val cropped =
            when (cropMode) {
                // On a 1000x500 frame, mode 0 crops x 200, y 150, size 600x200; mode 3 crops x
                // 100, y 400, size 800x100.
                0 ->
                    Bitmap.createBitmap(
                        bitmap, (w * 0.2).toInt(), (h * 0.3).toInt(),
                        (w * 0.6).toInt(), (h * 0.4).toInt(),
                    )
                1 ->
                    Bitmap.createBitmap(
                        bitmap, (w * 0.15).toInt(), 0,
                        (w * 0.7).toInt(), (h * 0.25).toInt(),
                    )
                2 ->
                    Bitmap.createBitmap(
                        bitmap, (w * 0.6).toInt(), (h * 0.3).toInt(),
                        (w * 0.4).toInt(), (h * 0.35).toInt(),
                    )
                3 ->
                    Bitmap.createBitmap(
                        bitmap, (w * 0.1).toInt(), (h * 0.8).toInt(),
                        (w * 0.8).toInt(), (h * 0.2).toInt(),
                    )
                else -> bitmap
            }

        val image = InputImage.fromBitmap(cropped, 0)
        // primaryRecognizer takes every other call. The four-step recognizer cycle and the
        // six-step crop cycle advance separately, so their pairing repeats every 12 frames.
        val recognizers = arrayOf(primaryRecognizer, secondaryRecognizer, primaryRecognizer, tertiaryRecognizer)
        val recognizer = recognizers[recognizerIndex++ % recognizers.size]
        // Frees the crop and clears busy so the next frame can try again.
        if (recognizer == null) {
            cropped.recycle()
            busy = false
            return
        }

        val task = recognizer.process(image)
        val mainExecutor = B4.k.a
        // The success handler carries the generation captured when this frame started.
        task.c(mainExecutor, ResultForwarder(HighlightHandler(this, frameGeneration), 13))
        task.b(mainExecutor, FailureListener(28))
        // The completion callback receives the crop and the captured generation.
        task.a(DeferredCallback(cropped, frameGeneration, this))
    }

    fun reset() {
        enabled.i(null, false)
        generation++
        primaryRecognizer?.close()
        secondaryRecognizer?.close()
        tertiaryRecognizer?.close()
        primaryRecognizer = null
        secondaryRecognizer = null
        tertiaryRecognizer = null
        busy = false
    }

    fun setListener(listener: ViewModelActions) {
        this.listener = listener
    }
}
