package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.capture2.CaptureViewModel

/**
 * Submits the login form: password sign-in, code sign-in by phone or e-mail, or the fallback action.
 *
 * @property passwordLogin sign in with e-mail and password
 * @property viewModel
 * @property showPhoneInputs code sign-in uses the phone number instead of the e-mail address
 * @property onFallback runs when neither password nor code sign-in applies
 * @property advancedMode
 * @property loginMethod receives the chosen login method
 * @property emailInputs
 * @property passwordInputs
 * @property codeSent code sign-in is possible
 * @property phoneInputs
 * @property codeInputs
 */
class EnterExitState(
    private val passwordLogin: Boolean,
    private val viewModel: CaptureViewModel,
    private val showPhoneInputs: Boolean,
    private val onFallback: () -> Unit,
    private val advancedMode: MutableState<Boolean>,
    private val loginMethod: MutableState<String>,
    private val emailInputs: MutableState<String>,
    private val passwordInputs: MutableState<String>,
    private val codeSent: State<Boolean>,
    private val phoneInputs: MutableState<String>,
    private val codeInputs: MutableState<String>
) : () -> kotlin.Unit {
    override operator fun invoke() {
        val password: Boolean = passwordLogin
        val viewModel: CaptureViewModel = viewModel
        // Password sign-in wins over code sign-in. The fallback runs only when neither
        // passwordLogin nor codeSent is set.
        if (password) {
            LoginScreen.markTrue(advancedMode)
            loginMethod.value = "password"
            val value: String = emailInputs.value
            val value2: String = passwordInputs.value
            viewModel.loginWithPassword(value, value2)
        } else if (codeSent.value) {
            // The method name is recorded before the sign-in starts, for both the phone and the
            // e-mail path.
            loginMethod.value = if (showPhoneInputs) "phone_code" else "email_code"
            if (showPhoneInputs) {
                viewModel.loginWithPhone(phoneInputs.value, codeInputs.value, null)
            } else {
                viewModel.loginWithEmail(emailInputs.value, codeInputs.value, null)
            }
        } else {
            onFallback.invoke()
        }
    }
}
