/*
 * Returns a suspend block shaped for CoroutineScope.launch that forwards every argument unchanged
 * to DiagnoseApi.submit; it does nothing until launched.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.diagnose.TicketSummary
import com.brariria.capturestudio.diagnose.DiagnoseApi
import kotlinx.coroutines.CoroutineScope

internal fun SuspendLoader(
    viewModel: TicketSummary,
    installId: String,
    workData: MutableState<Boolean>,
    sending: MutableState<String?>,
    onActionComplete: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    DiagnoseApi.submit(viewModel, installId, workData, sending, onActionComplete)
}
