/*
 * Packages a help-sheet submission as a plain callback. The constructor captures the inputs, UI
 * state holders and scope that validateAndSubmit needs, and invoking the object runs that function
 * with them.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.diagnose.DiagnoseUploader
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import app.ui3.validateAndSubmit
import kotlinx.coroutines.CoroutineScope

class SendHelpSheetAction(val query: String, val terms: List<String>, val suffix: String, val prefix: String, val pattern: Regex, val label: String, val context: Context, val loading: MutableIntState, val selected: MutableState<String?>, val expanded: MutableState<String>, val pending: MutableState<String>, val error: MutableState<String?>, val scope: CoroutineScope, val onDone: () -> Unit, val checked: Boolean, val flag: Boolean?, val deviceInfo: CaptureDeviceInfo, val detail: String, val instance: DiagnoseUploader, val result: MutableState<Boolean>, val stage: Int) : () -> Any {
	/**
	 * Whatever validateAndSubmit returns is discarded. invoke always returns Unit, typed as Any to
	 * satisfy the declared () -> Any type.
	 */
	override fun invoke(): Any { validateAndSubmit(query, terms, suffix, prefix, pattern, label, context, loading, selected, expanded, pending, error, scope, onDone, checked, flag, deviceInfo, detail, instance, result); return Unit }
}
