package app.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R

/*
 * The login form's labels and actions (app.ui2.LoginContent). FormActions (kinds 0 and 1) and
 * SettingsToggleAction (kind 0) hold AlternateLoginAction and BackToIdentity among unrelated kinds.
 */

/** The fixed slots of the login form's fields and buttons. */
internal object LoginSlots {
    val emailChipLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_email)) }
    val phoneChipLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_phone)) }
    val phonePrefix: (@Composable () -> Unit)? = { Text("+86 ") }
    val passwordPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.account_password)) }
    val passwordIcon: @Composable () -> Unit = { Icon(Icons.Filled.Lock, contentDescription = null) }
    val codeLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_code)) }
    val codePlaceholder: @Composable () -> Unit = { Text("000000") }
    val changeIdentity: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_change_identity)) }
    val cancel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_cancel)) }
    val webLogin: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_web_login)) }
    val termsLink: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_terms)) }
    val privacyLink: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_privacy)) }
}

@Composable
internal fun IdentityFieldLabel(usePhone: Boolean) {
    Text(stringResource(if (usePhone) R.string.account_phone else R.string.account_email))
}

@Composable
internal fun IdentityFieldPlaceholder(usePhone: Boolean) {
    Text(if (usePhone) "13812345678" else "name@example.com")
}

@Composable
internal fun IdentityFieldIcon(usePhone: Boolean) {
    Icon(if (usePhone) Icons.Filled.Phone else Icons.Filled.Email, contentDescription = null)
}

/** "Resend code", or the seconds left until a new code may be requested. */
@Composable
internal fun SendCodeLabel(countdown: State<Int>) {
    Text(
        if (countdown.value > 0) stringResource(R.string.account_resend_in, countdown.value)
        else stringResource(R.string.account_resend)
    )
}

@Composable
internal fun ContinueButtonContent(loading: Boolean, passwordMode: Boolean, sendingCode: State<Boolean>, codeRequested: State<Boolean>) {
    Text(
        stringResource(
            when {
                loading -> R.string.account_signing_in
                sendingCode.value -> R.string.account_sending_code
                passwordMode || codeRequested.value -> R.string.account_sign_in
                else -> R.string.account_send_code
            }
        )
    )
}

@Composable
internal fun RowScope.ProviderButtonContent(isChina: Boolean) {
    Text(stringResource(if (isChina) R.string.account_wechat else R.string.account_google))
}

@Composable
internal fun PasswordModeLabel(passwordModeState: MutableState<Boolean>) {
    Text(stringResource(if (passwordModeState.value) R.string.account_use_code else R.string.account_use_password))
}

/** Back from the code to the address: the code is cleared and the form starts over. */
internal class BackToIdentity(
    private val viewModel: CaptureViewModel,
    private val code: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        code.value = ""
        viewModel.resetLoginForm()
    }
}

/**
 * Kind 0: the store's login page in the browser ([flag] marks the attempt, [text] takes the
 * method "web"). Kind 1: password mode on or off ([flag]), the password ([text]) cleared.
 */
internal class AlternateLoginAction(
    private val viewModel: CaptureViewModel,
    private val flag: MutableState<Boolean>,
    private val text: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            LoginScreen.markTrue(flag)
            text.value = "web"
            viewModel.startBrowserLogin(null, false)
        } else {
            flag.value = !flag.value
            text.value = ""
            viewModel.resetLoginForm()
        }
    }
}

/** Opens the terms (kind 0) or privacy (kind 1) page in the browser. */
internal class OpenLegalLink(
    private val context: Context,
    private val url: String,
    private val viewModel: CaptureViewModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Log.w("LoginContent", "No browser for the ${if (kind == 0) "terms" else "privacy"} page")
        }
    }
}

/** A login error shown on the form, with where it came from and the login method. */
internal fun reportLoginError(code: String, source: String, loginMethod: MutableState<String>) {
    Log.w("LoginContent", "Login error $code ($source, method ${loginMethod.value.ifEmpty { "none" }})")
}
