/*
 * Builds the click handler for accepting consent. The handler stores the consent record, closes
 * the dialog and starts a diagnostic snapshot job, handing it the form state so the job can read
 * and update it.
 */
package app.capture.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.diagnose.DiagnoseUploader
import app.ui2.DiagnosticSnapshotJob
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Consent "accept" action: records consent version and grant time in the
 *  ccdp_consent preferences, hides the consent dialog and launches
 *  [DiagnosticSnapshotJob] on [scope].
 */
internal fun grantConsentAction(
    context: Context,
    scope: CoroutineScope,
    showConsentDialog: MutableState<Boolean>,
    categoryKeys: List<String>,
    device: CaptureDeviceInfo,
    sessionId: String,
    isStartup: Boolean,
    payment: Boolean?,
    uploader: DiagnoseUploader,
    userEmail: MutableState<String>,
    description: MutableState<String>,
    categoryIndex: MutableIntState,
): () -> Unit {
    // Nothing happens until the returned lambda is invoked, and each invocation repeats all three
    // steps.
    return {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The consent is stored before the job is launched, so it stays recorded even if the job
        // later fails.
        context.getSharedPreferences("ccdp_consent", Context.MODE_PRIVATE)
            .edit()
            .putString("ccdp.consent.version", "1.0")
            .putLong("ccdp.consent.granted_at", System.currentTimeMillis())
            .apply()
        showConsentDialog.value = false
        scope.launch {
            // invoke(this) hands the job the CoroutineScope of this launched coroutine, so
            // cancelling scope also cancels the job.
            DiagnosticSnapshotJob(
                context,
                null,
                isStartup,
                payment,
                categoryKeys,
                device,
                sessionId,
                uploader,
                userEmail,
                @Suppress("UNCHECKED_CAST") (description as MutableState<String?>),
                categoryIndex,
            ).invoke(this)
        }
    }
}
