package app.forms

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel

/**
 * The login form's address field changed: the text goes to the phone or e-mail, the code is
 * cleared, and the last attempt and its error no longer apply.
 */
class IdentityChange(
    private val usePhone: Boolean,
    private val viewModel: CaptureViewModel,
    private val attempted: MutableState<Boolean>,
    private val phone: MutableState<String>,
    private val email: MutableState<String>,
    private val code: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (usePhone) phone.value = text else email.value = text
        code.value = ""
        attempted.value = false
        viewModel.clearAuthError()
    }
}
