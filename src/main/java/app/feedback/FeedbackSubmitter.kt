package app.feedback

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.data.FeedbackRepository
import app.diagnose.DiagnoseUploader
import app.diagnose.NullSource
import app.diagnose.PanelEntry
import app.ui2.DiagnosticSnapshotJob
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Sends the feedback form as a diagnostic report: DiagnosticSnapshotJob collects it and
 * DiagnoseUploader, signed in through the given repository (none: no token), uploads the bundle.
 * [progress] is the upload's share done (0..1) while a submission runs, and null otherwise.
 */
class FeedbackSubmitter(repository: FeedbackRepository?) {
    val uploader = DiagnoseUploader(repository ?: NullSource.INSTANCE)
    private val mutableProgress = MutableStateFlow<Double?>(null)
    val progress: StateFlow<Double?> = mutableProgress.asStateFlow()

    @Volatile
    private var running: Job? = null

    suspend fun submit(
        context: Context,
        reason: String,
        description: String,
        email: String,
        device: CaptureDeviceInfo?,
        sessionId: String?,
        captureOpen: Boolean,
        frameFresh: Boolean?,
    ) = coroutineScope {
        running = coroutineContext[Job]
        val watcher = launch {
            uploader.panelEntry.collect { mutableProgress.value = (it as? PanelEntry.Loading)?.progress }
        }
        try {
            DiagnosticSnapshotJob(
                context, null, captureOpen, frameFresh, listOf(reason), device, sessionId, uploader,
                mutableStateOf(email), mutableStateOf<String?>(description), mutableIntStateOf(0),
            ).invoke(this)
        } finally {
            watcher.cancel()
            mutableProgress.value = null
            running = null
        }
    }

    /** Stops the submission in progress, if any. */
    fun cancel() {
        running?.cancel()
    }
}
