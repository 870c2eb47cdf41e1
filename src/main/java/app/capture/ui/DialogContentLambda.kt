/*
 * Stores the arguments of one of two dialog calls so that invoke can repeat the call on
 * recomposition. Each constructor fills the same loosely typed fields in its own layout and sets
 * kind. invoke reads kind to cast the fields back, then calls showStatusCard for kind 0 or
 * showFeedbackDialog for kind 1. What a field means therefore depends on which constructor built
 * the object.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.DiagnoseScreens
import app.capture.ui2.FeedbackScreens
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * 重组时用保存的参数重新调用邮件对话框(kind 0)或反馈对话框(kind 1)。
 */
class DialogContentLambda : (Composer, Int) -> Unit {
    /**
     * Only the constructors set this, to 0 or 1. invoke treats every nonzero value as the feedback
     * case.
     */
    val kind: Int
    val onDismiss: Function0<kotlin.Unit>
    val text: String
    val flag: Boolean
    /**
     * Holds the message String for kind 0 and the CaptureDeviceInfo for kind 1, and invoke casts
     * it back to match.
     */
    val payload: Any?
    val handler: Any?
    val state: Function0<kotlin.Unit>
    /**
     * Holds isChecking for kind 0 and a nullable Boolean for kind 1. Only the kind 1 branch casts
     * it to Boolean?.
     */
    val option: Any?
    val flags: Int

    // 邮件对话框:email, onEmail, isEmailValid, message, onCancel, isChecking, onCheck
    constructor(
        email: String,
        onEmail: (String) -> Unit,
        isEmailValid: Boolean,
        message: String,
        onCancel: () -> Unit,
        isChecking: Any?,
        onCheck: () -> Unit,
        flags: Int
    ) {
        kind = 0
        this.text = email
        this.handler = onEmail
        this.flag = isEmailValid
        this.payload = message
        this.onDismiss = onCancel
        this.option = isChecking
        this.state = onCheck
        this.flags = flags
    }

    // 反馈对话框:onDismiss, deviceInfo, text, flag, stateA, stateB, option
    constructor(
        onDismiss: () -> Unit,
        deviceInfo: CaptureDeviceInfo,
        text: String,
        flag: Boolean,
        stateA: Any?,
        stateB: () -> Unit,
        option: Boolean?,
        flags: Int
    ) {
        kind = 1
        this.onDismiss = onDismiss
        this.payload = deviceInfo
        this.text = text
        this.flag = flag
        this.handler = stateA
        this.state = stateB
        this.option = option
        this.flags = flags
    }

    /**
     * The two branches pass the fields in different orders. The casts hold because the same
     * constructor that set kind also filled the fields.
     */
    override fun invoke(composer: Composer, changed: Int) {
        if (kind == 0) {
            val email = this.text
            val onEmail = this.handler as (String) -> Unit
            val onCancel = this.onDismiss
            val isChecking = this.option
            // The low bit is set on the saved flags before updateChangedFlags, and the incoming
            // changed value is ignored.
            val flags = updateChangedFlags(this.flags or 1)
            val message = this.payload as String
            val onCheck = this.state
            DiagnoseScreens.showStatusCard(email, onEmail, this.flag, message, onCancel, isChecking, onCheck, composer, flags)
        } else {
            val onDismiss = this.onDismiss
            val stateA = this.handler
            val stateB = this.state
            val flags = updateChangedFlags(this.flags or 1)
            val flag = this.flag
            val option = this.option as Boolean?
            FeedbackScreens.showFeedbackDialog(onDismiss, this.payload as CaptureDeviceInfo, this.text, flag, stateA, stateB, option, composer, flags)
        }
    }

}
