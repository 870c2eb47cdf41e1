/*
 * Keeps the arguments of one showResultCard call so that invoke can repeat it unchanged on
 * recomposition. onVerified and onFailure are held as Any and passed on as they are.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.DiagnoseScreens

/** 重组时用保存的参数重新调用验证码对话框。 */
class VerificationCodeDialogContent(val email: String, val code: String, val onCode: (String) -> Unit, val enabled: Boolean, val label: String, val sessionId: Long, val onVerified: Any, val onFailure: Any, val flags: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The low bit is set on the saved flags before updateChangedFlags, and the incoming
        // changed value is ignored.
        DiagnoseScreens.showResultCard(email, code, onCode, enabled, label, sessionId, onVerified, onFailure, composer, updateChangedFlags(flags or 1))
    }
}
