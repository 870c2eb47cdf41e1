/*
 * Builds the account login card from the view model's region, session, code-request and error
 * flows. The entered text and toggles live in remembered state, and from them it derives whether
 * the phone or e-mail path applies, whether the input is valid and whether the form is locked. It
 * also picks the store, terms and privacy links from the configured environment and region, and
 * passes everything to the shared renderer imported as LoginScreen. Two effects report the screen
 * being shown and reset the form when the region changes. authErrorMessageRes maps error codes to
 * string resources: exact codes first, then prefix fallbacks.
 */
package app.ui3

import android.util.Patterns
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.android.HelpLinks
import app.capture2.CaptureViewModel
import app.entitlement2.ActiveState
import app.entitlement2.AuthErrorCodes
import app.entitlement2.AuthErrorState
import app.entitlement2.AuthLoadingState
import app.entitlement2.AuthSuccessState
import app.entitlement2.Environment2
import app.entitlement2.EntitlementStore
import app.entitlement2.Region
import app.ui2.LoginContent as LoginScreen

/**
 * Holds no logic of its own beyond deriving flags. It writes state only through the two
 * LaunchedEffects, through onSubmit, and through the MutableState holders it hands to the
 * renderer, which can write into them.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LoginContent(
    viewModel: CaptureViewModel,
    loginSource: String?,
) {
    val context = LocalContext.current
    // captureErrors holds the view model's accountRegion value. It decides the phone path, the
    // URLs, and when the reset effect below runs.
    val captureErrors by viewModel.accountRegion.collectAsState()
    val billingInfo by viewModel.authRepository.publicState.collectAsState()
    val outputDirSelected by viewModel.loginRunning.collectAsState()
    val offlineState by viewModel.sendingCode.collectAsState()
    val nfcState by viewModel.codeRequested.collectAsState()
    // isCallback and userProfile are kept as State objects, not delegated values, so the renderer
    // receives the State and reads it itself.
    val isCallback = viewModel.codeCountdown.collectAsState()
    val userProfile = viewModel.authError.collectAsState()
    // Trial days are only shown for an active registration offer.
    val trialDays = viewModel.planCatalog.collectAsState().value?.trialPolicy
        ?.takeIf { it.enabled && it.startEvent == "registration" }
        ?.days

    // A login counts as running, and so locks the form through canEdit, for any of these states
    // (the last one is the entitlement check after it).
    val logedIn = outputDirSelected ||
        billingInfo == ActiveState ||
        billingInfo == AuthLoadingState ||
        billingInfo == AuthSuccessState ||
        billingInfo == AuthErrorState

    // Held in rememberSaveable, these survive configuration changes: the e-mail switch, e-mail,
    // phone, login method, consent and password-mode toggle. acceptedTerms, restore (passed as
    // code) and infoMessage (passed as password) use plain remember, so they are lost when the
    // activity is recreated.
    val tooltip = rememberSaveable { mutableStateOf(false) }
    val emailText = rememberSaveable { mutableStateOf("") }
    val acceptedTerms = remember { mutableStateOf(false) }
    val accessText = rememberSaveable { mutableStateOf("") }
    val verificationCodeState = rememberSaveable { mutableStateOf("") }
    val sendAuthCodes = rememberSaveable { mutableStateOf(false) }
    val restore = remember { mutableStateOf("") }
    val tourEnabled = rememberSaveable { mutableStateOf(false) }
    val infoMessage = remember { mutableStateOf("") }

    // In the CN region the phone number is used unless the user switched to e-mail.
    val pendingAuthIntent = captureErrors == Region.CN && !tooltip.value
    // Passed as passwordMode: it is true only when the password toggle is on, the e-mail path is
    // in use and no code has been requested.
    val termsAccepted = tourEnabled.value && !pendingAuthIntent && !nfcState
    // matches() needs the whole string to fit, so a valid number has exactly 11 digits. For
    // example "13812345678" passes, while "12812345678" fails on its second digit.
    val inputValid = if (pendingAuthIntent) {
        Regex("1[3-9][0-9]{9}").matches(accessText.value)
    } else {
        Patterns.EMAIL_ADDRESS.matcher(emailText.value).matches()
    }
    // The form can be edited only when no login is running and no code is being sent.
    val canEdit = !logedIn && !offlineState
    val accentColor = MaterialTheme.colorScheme.primary
    // The Int overload of RoundedCornerShape takes a percentage of the shape's size, not dp.
    val fieldShape = RoundedCornerShape(15)

    val environment = EntitlementStore.getConfig().environment
    // Only checked for null, to set showWebLogin. Production always yields a value, while staging
    // yields one only for the GLOBAL region, so web login is hidden for other staging regions.
    val storeLoginUrl = when (environment) {
        Environment2.PRODUCTION -> if (captureErrors == Region.CN) {
            "https://store-cn.example/zh/store/login"
        } else {
            "https://store.example/en/store/login"
        }
        Environment2.STAGING -> {
            if (captureErrors == Region.GLOBAL) {
                "https://staging-store.example/en/store/login"
            } else null
        }
    }
    // Staging gets no terms link, so the renderer receives null for termsUrl.
    val termsOfServiceUrl = when (environment) {
        Environment2.PRODUCTION -> if (captureErrors == Region.CN) {
            "https://store-cn.example/terms"
        } else {
            "https://store.example/terms"
        }
        Environment2.STAGING -> null
    }
    // The privacy link is offered only in production.
    val helpUrl = if (environment == Environment2.PRODUCTION) {
        HelpLinks.privacyUrl(context)
    } else {
        null
    }

    // Keyed only on viewModel and loginSource, so a later change of login state does not run this
    // again. The login method is cleared before each report.
    LaunchedEffect(viewModel, loginSource) {
        // logedIn, nfcState and offlineState are read as they are when the effect starts. If a
        // login or a code request is already under way, nothing is reported.
        if (!logedIn && !nfcState && !offlineState) {
            verificationCodeState.value = ""
            viewModel.onLoginShown(loginSource, emailText.value, accessText.value)
        }
    }

    // A region change starts the form over.
    LaunchedEffect(captureErrors) {
        tooltip.value = false
        restore.value = ""
        sendAuthCodes.value = false
        viewModel.clearAuthError()
    }

    // Passed to the renderer as errorState. Because it is saveable, a submit attempt is still
    // remembered after recreation.
    val submitAttempted = rememberSaveable { mutableStateOf(false) }
    // submitAttempted is set before either code request, whatever the input's validity.
    val onSubmit = {
        submitAttempted.value = true
        if (pendingAuthIntent) {
            // Which request is sent depends on pendingAuthIntent at the moment of the click. It is
            // not re-checked against inputValid here.
            viewModel.requestPhoneCode(accessText.value)
        } else {
            viewModel.requestEmailCode(emailText.value)
        }
        Unit
    }

    // The card is capped at 500 dp wide. testTagsAsResourceId exposes the test tag as a resource
    // id to UI automation tools.
    Surface(
        modifier = Modifier
            .widthIn(max = 500.dp)
            .fillMaxWidth()
            .semantics { testTagsAsResourceId = true }
            .testTag("account_login_card"),
        shape = RoundedCornerShape(22),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        // The raw MutableState holders let the renderer edit the fields and toggles in place. The
        // derived flags are recomputed on each recomposition of this function. codeRequested and
        // sendingCode are collected again here as State objects for the renderer.
        LoginScreen(
            passwordMode = termsAccepted,
            enabled = canEdit,
            shape = fieldShape,
            consent = sendAuthCodes,
            canRequest = inputValid,
            accentColor = accentColor,
            loginMethod = verificationCodeState,
            errorState = submitAttempted,
            viewModel = viewModel,
            email = emailText,
            codeRequested = viewModel.codeRequested.collectAsState(),
            usePhone = pendingAuthIntent,
            phone = accessText,
            onSendCode = onSubmit,
            loading = logedIn,
            region = rememberUpdatedState(captureErrors),
            usePhoneState = tooltip,
            code = restore,
            identityFocused = acceptedTerms,
            password = infoMessage,
            countdown = isCallback,
            sendingCode = viewModel.sendingCode.collectAsState(),
            requestError = userProfile,
            sessionState = rememberUpdatedState(billingInfo),
            showWebLogin = storeLoginUrl != null,
            registrationGift = trialDays,
            passwordModeState = tourEnabled,
            termsUrl = termsOfServiceUrl,
            privacyUrl = helpUrl,
            context = context,
        )
    }
}

/**
 * Maps an authentication error code to the string resource shown to the user.
 */
fun authErrorMessageRes(code: String): Int = when (code) {
    "brariria_auth_login_failed", "brariria_auth_bad_credentials" -> 2131886228
    "rate_limited" -> 2131886230
    "brariria_auth_bad_email" -> 2131886145
    "brariria_auth_email_failed", "AUTH_CODE_SEND_FAILED" -> 2131886142
    "PHONE_INVALID" -> 2131886146
    "brariria_auth_bad_code", "PHONE_CODE_INVALID", "AUTH_CODE_INVALID", "AUTH_CODE_EXPIRED" -> 2131886144
    "brariria_auth_rate_limited", "brariria_auth_brute_force_locked", "PHONE_RATE_LIMITED" -> 2131886149
    "PHONE_AUTH_UNAVAILABLE", "PHONE_AUTH_NOT_CONFIGURED", "PHONE_DELIVERY_FAILED" -> 2131886148
    "NETWORK", "WECHAT_AUTH_COMMUNICATION" -> 2131886147
    "AUTH_REGION_MISMATCH" -> 2131886151
    in AuthErrorCodes.reauthErrorCodes -> 2131886256
    "UNAUTHORIZED" -> 2131886150
    "AUTH_BROWSER_UNAVAILABLE" -> 2131886141
    "LOGIN_FLIGHT_STORE", "LOGIN_FLIGHT_CONSUME", "TOKEN_STORE", "LOGOUT_PERSISTENCE" -> 2131886153
    "BRARIRIA_SERVER_ERROR", "INVALID_CLIENT", "AUTH_ACCOUNT_ID_INVALID", "AUTH_TOKEN_RESPONSE_INVALID" -> 2131886152
    "WECHAT_NATIVE_NOT_CONFIGURED", "WECHAT_NATIVE_UNAVAILABLE" -> 2131886158
    "WECHAT_APP_NOT_INSTALLED", "WECHAT_REGISTER_FAILED", "WECHAT_SEND_FAILED" -> 2131886162
    "WECHAT_AUTH_CONFIGURATION_REJECTED" -> 2131886154
    "WECHAT_AUTH_DENIED", "WECHAT_AUTH_UNSUPPORTED", "WECHAT_AUTH_SEND_FAILED" -> 2131886159
    "WECHAT_STATE_MISMATCH" -> 2131886160
    "WECHAT_EMPTY_CODE" -> 2131886155
    "WECHAT_AUTH_TIMEOUT" -> 2131886161
    "WECHAT_AUTH_INTERRUPTED" -> 2131886157
    "WECHAT_AUTH_IN_PROGRESS" -> 2131886156
    else -> when {
        // Branches run top to bottom, so a code named above takes its own message even when it is
        // also in AuthErrorCodes.reauthErrorCodes. These prefix rules catch only codes not named, e.g.
        // "PHONE_X" gets the same message as PHONE_AUTH_UNAVAILABLE.
        code.startsWith("PHONE_") -> 2131886148
        // An AUTH_ code that is neither listed above nor in AuthErrorCodes.reauthErrorCodes gets the same
        // message as BRARIRIA_SERVER_ERROR.
        code.startsWith("WECHAT_") || code.startsWith("wechat_") || code.startsWith("AUTH_") -> 2131886152
        else -> 2131886143
    }
}
