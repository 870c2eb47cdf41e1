package app.capture3

import android.graphics.Bitmap
import android.util.Size
import android.view.Surface
import com.brariria.capturestudio.capture.FormatInfo
import java.io.File
import kotlinx.coroutines.flow.StateFlow

/**
 * Engine-neutral capture API. State is exposed as StateFlow values, while preview, recording and
 * release are plain calls. CaptureEngineManager implements it by forwarding to the active engine.
 */
interface CameraSession {
    val previewingFlag: StateFlow<Boolean>
    val isRecording: StateFlow<Boolean>
    val streamingState: StateFlow<Boolean>
    val errorState: StateFlow<String?>
    val fpsState: StateFlow<Int>
    val zoomState: StateFlow<Float>
    val rawFrameState: StateFlow<Bitmap?>
    val resolutionState: StateFlow<Size?>
    val formatsState: StateFlow<List<FormatInfo>>
    val frameCountState: StateFlow<Long>
    val bytesWrittenState: StateFlow<Long>
    val outputFile: File?
    val recordedDurationMs: Long
    val engineName: String
    val lastFrameTimeNanos: Long
    val isPreviewing: Boolean
    val previewSurface: Surface?

    fun captureFrame(): Bitmap?

    fun startPreview()

    fun stopPreview()

    fun configureOutput(width: Int, height: Int, fps: Int)

    fun startRecording(outputFile: File)

    /** Returns the finished file, or null when nothing was recording. */
    fun stopRecording(): File?

    fun pauseRecording()

    fun resumeRecording()
}
