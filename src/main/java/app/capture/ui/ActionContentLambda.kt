/*
 * Holds the arguments of one composable call so that invoke can repeat the call on recomposition.
 * It calls showInstallDialog when kind is 0 and showActionButton for any other kind.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.AboutScreenKt
import app.capture.ui2.DiagnoseScreens

/** 重组时用保存的参数重新调用安装对话框(kind 0)或操作按钮(其他 kind)。 */
class ActionContentLambda(val text: String, val onAction: () -> Unit, val flags: Int, val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // The incoming changed value is ignored. The low bit is set on the saved flags before
            // updateChangedFlags rewrites them, and the other branch does the same.
            0 -> DiagnoseScreens.showInstallDialog(text, onAction, composer, updateChangedFlags(flags or 1))
            else -> AboutScreenKt.showActionButton(text, onAction, composer, updateChangedFlags(flags or 1))
        }
    }
}
