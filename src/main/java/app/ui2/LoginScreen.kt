/*
 * Renders a Compose sign-in form and sends its user actions to a CaptureViewModel through small
 * handler objects. The form can sign in with an e-mail or phone identity, with an optional
 * password, or with a code once one has been requested. It also offers a third-party provider
 * button, an optional web-login button and footer links. State lives with the caller: MutableState
 * parameters are written in place, and State parameters are only read. The plain usePhone and
 * passwordMode flags drive the layout, while usePhoneState and passwordModeState are the holders
 * handed to the handlers that change them.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.account.ApplyEmailSuggestion
import app.entitlement2.EmailDomainSuggester
import app.entitlement2.EntitlementMarker
import app.entitlement2.Failed
import app.entitlement2.Region
import app.forms.IdentityChange
import app.ui3.authErrorMessageRes

/**
 * Keeps no state of its own besides remembered click handlers, so every visible change comes from
 * the caller's state objects or plain flags changing and recomposing this function. Consent, held
 * in consent, is one of the conditions for the continue, send-code, provider and web-login
 * buttons.
 */
@Composable
fun LoginContent(
    passwordMode: Boolean,
    enabled: Boolean,
    shape: RoundedCornerShape,
    consent: MutableState<Boolean>,
    canRequest: Boolean,
    accentColor: Color,
    errorState: MutableState<Boolean>,
    loginMethod: MutableState<String>,
    viewModel: CaptureViewModel,
    email: MutableState<String>,
    codeRequested: State<Boolean>,
    usePhone: Boolean,
    phone: MutableState<String>,
    onSendCode: () -> Unit,
    loading: Boolean,
    region: State<Region>,
    usePhoneState: MutableState<Boolean>,
    code: MutableState<String>,
    identityFocused: MutableState<Boolean>,
    password: MutableState<String>,
    countdown: State<Int>,
    sendingCode: State<Boolean>,
    requestError: State<String?>,
    sessionState: State<EntitlementMarker>,
    showWebLogin: Boolean,
    registrationGift: Int?,
    passwordModeState: MutableState<Boolean>,
    termsUrl: String?,
    privacyUrl: String?,
    context: Context,
) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(2131886125),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = stringResource(2131886124),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // E-mail and phone sign-in are only offered in the CN region
        if (region.value == Region.CN) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two chips differ only in their selected test and the trailing 0 or 1 passed
                // to ResetStateAction4. Both are disabled once a code has been requested, so the
                // method cannot switch partway through a code exchange.
                FilterChip(
                    selected = !usePhone,
                    onClick = remember(errorState, usePhoneState, viewModel) {
                        // code is passed but is not a remember key, so the holder captured when
                        // this handler was first built is the one ResetStateAction4 receives.
                        ResetStateAction4(viewModel, errorState, usePhoneState, code, 0)
                    },
                    label = LoginSlots.emailChipLabel,
                    modifier = Modifier.weight(1f).testTag("account_method_email"),
                    enabled = enabled && !codeRequested.value,
                )
                FilterChip(
                    selected = usePhone,
                    onClick = remember(errorState, usePhoneState, viewModel) {
                        ResetStateAction4(viewModel, errorState, usePhoneState, code, 1)
                    },
                    label = LoginSlots.phoneChipLabel,
                    modifier = Modifier.weight(1f).testTag("account_method_phone"),
                    enabled = enabled && !codeRequested.value,
                )
            }
        }

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // One field serves both identities: its value, keyboard type, label, placeholder, icon
            // and prefix all switch on usePhone. It is disabled after a code is requested, just
            // like the chips.
            OutlinedTextField(
                value = if (usePhone) phone.value else email.value,
                onValueChange = remember(errorState, usePhone, phone, email, viewModel) {
                    // usePhone is a remember key, so switching between e-mail and phone builds a
                    // fresh IdentityChange with the new mode.
                    IdentityChange(usePhone, viewModel, errorState, phone, email, code)
                },
                modifier = Modifier.fillMaxWidth()
                    .onFocusChanged { identityFocused.value = it.isFocused }
                    .testTag("account_identity"),
                enabled = enabled && !codeRequested.value,
                label = { IdentityFieldLabel(usePhone) },
                placeholder = { IdentityFieldPlaceholder(usePhone) },
                leadingIcon = { IdentityFieldIcon(usePhone) },
                prefix = if (usePhone) LoginSlots.phonePrefix else null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (usePhone) KeyboardType.Phone else KeyboardType.Email,
                ),
                singleLine = true,
                shape = shape,
            )
            // Domain suggestions while the e-mail field has focus
            if (!usePhone && enabled && !codeRequested.value && identityFocused.value) {
                // This recomputes on every recomposition of this branch from the current e-mail
                // text and is not remembered. An empty result shows no row at all.
                val suggestions = EmailDomainSuggester.suggestEmails(email.value)
                if (suggestions.isNotEmpty()) {
                    // Horizontal scrolling keeps a long list of suggestions on one line instead of
                    // squeezing the chips.
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        for (suggestion in suggestions) {
                            SuggestionChip(
                                onClick = remember(email, suggestion, errorState) {
                                    // suggestion is a remember key, so each chip keeps a handler
                                    // bound to its own text even as the list changes.
                                    ApplyEmailSuggestion(suggestion, email, errorState)
                                },
                                label = { Text(suggestion) },
                            )
                        }
                    }
                }
            }
        }

        if (passwordMode) {
            // This field is only present in password mode and stores the raw text directly. Its
            // only check is the non-empty test in canContinue.
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth().testTag("account_password"),
                enabled = enabled,
                placeholder = LoginSlots.passwordPlaceholder,
                leadingIcon = LoginSlots.passwordIcon,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = shape,
            )
        }

        // This section appears once codeRequested is true, which is the same condition that
        // disables the identity field and the method chips.
        if (codeRequested.value) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Input is stored unfiltered. canContinue checks only the length, so any six
                // characters enable continue, while the NumberPassword keyboard is just an input
                // hint.
                OutlinedTextField(
                    value = code.value,
                    onValueChange = { code.value = it },
                    modifier = Modifier.fillMaxWidth().testTag("account_code"),
                    enabled = enabled,
                    label = LoginSlots.codeLabel,
                    placeholder = LoginSlots.codePlaceholder,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    shape = shape,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    TextButton(
                        onClick = remember(viewModel) { BackToIdentity(viewModel, code, 0) },
                        enabled = enabled,
                        content = LoginSlots.changeIdentity,
                    )
                    // Resending needs the same consent, canRequest and enabled checks as continue,
                    // plus an expired cooldown. For example, countdown 30 keeps it disabled until
                    // the value reaches 0.
                    TextButton(
                        onClick = onSendCode,
                        enabled = enabled && consent.value && countdown.value == 0 && canRequest,
                    ) {
                        // SendCodeLabel is given the countdown State itself rather than its
                        // current Int.
                        SendCodeLabel(countdown)
                    }
                }
            }
        }

        // The whole row, text included, is the toggle target, and it is announced as one checkbox
        // through Role.Checkbox.
        Row(
            modifier = Modifier.fillMaxWidth()
                .testTag("account_consent")
                .toggleable(
                    value = consent.value,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = { consent.value = it },
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onCheckedChange is null so the checkbox takes no clicks of its own. A tap is handled
            // once by the row's toggleable rather than twice.
            Checkbox(
                checked = consent.value,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = accentColor,
                    uncheckedColor = MaterialTheme.colorScheme.outline,
                    checkmarkColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(2131886180),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Password login needs a password, code login a six-digit code,
        // otherwise requesting a code must not be on cooldown
        val canContinue = enabled && consent.value && canRequest && when {
            // Password mode wins over the code branch. With passwordMode true and an empty
            // password, the button stays disabled even if a code was requested.
            passwordMode -> password.value.isNotEmpty()
            // For example, code "12345" has length 5 and keeps continue disabled, while "123456"
            // enables it. In the else branch, countdown must be 0.
            codeRequested.value -> code.value.length == 6
            else -> countdown.value == 0
        }
        Button(
            onClick = remember(
                passwordMode, errorState, loginMethod, viewModel, email,
                codeRequested, usePhone, phone, onSendCode,
            ) {
                // The handler is rebuilt only when a listed key changes. password and code are not
                // keys, so the holders captured at build time are the ones passed on.
                EnterExitState(
                    passwordMode, viewModel, usePhone, onSendCode, errorState, loginMethod,
                    email, password, codeRequested, phone, code,
                )
            },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).testTag("account_continue"),
            enabled = canContinue,
            colors = ButtonDefaults.buttonColors(
                containerColor = accentColor,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
            // The button content receives loading, passwordMode, sendingCode and codeRequested
            // rather than reading any state itself.
            ContinueButtonContent(loading, passwordMode, sendingCode, codeRequested)
        }

        // The source is chosen by the same test that the next line uses to pick the code. When
        // both a request error and a Failed session exist, the code and its source both come from
        // the request.
        val errorSource = if (requestError.value != null) "request" else "session"
        // The session contributes a code only when its state is Failed; any other
        // EntitlementMarker gives null here and hides the error text.
        val errorCode = requestError.value ?: (sessionState.value as? Failed)?.code
        if (errorCode != null) {
            Text(
                text = stringResource(authErrorMessageRes(errorCode)),
                modifier = Modifier.testTag("account_login_error"),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            // Keyed on the code, so recompositions showing the same code report it once. A
            // different code relaunches the effect. If the code goes null, the branch leaves
            // composition, and the same code appearing again is reported anew.
            LaunchedEffect(errorCode) {
                // errorSource and loginMethod are read as they are when the effect launches.
                reportLoginError(errorCode, errorSource, loginMethod)
            }
        }

        // The bar shows while logging in or while a code is being sent, but cancel is offered only
        // for loading.
        if (loading || sendingCode.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            if (loading) {
                TextButton(onClick = viewModel::cancelLogin, content = LoginSlots.cancel)
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HorizontalDivider(Modifier.weight(1f))
            Text(
                text = stringResource(2131886183),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            HorizontalDivider(Modifier.weight(1f))
        }

        // This is the same region test that gates the method chips above. Here it picks both the
        // provider button's content and its test tag.
        val isChina = region.value == Region.CN
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedButton(
                onClick = remember(errorState, loginMethod, isChina, viewModel) {
                    // isChina is a remember key, so a region change rebuilds LoginAction with the
                    // new value.
                    LoginAction(viewModel, errorState, loginMethod, isChina)
                },
                modifier = Modifier.weight(1f)
                    .heightIn(min = 46.dp)
                    .testTag(if (isChina) "account_provider_wechat" else "account_provider_google"),
                enabled = enabled && consent.value,
                contentPadding = PaddingValues(horizontal = 8.dp),
            ) {
                ProviderButtonContent(isChina)
            }
            // When this is false, the provider button is the only weighted child and fills the
            // row.
            if (showWebLogin) {
                OutlinedButton(
                    onClick = remember(errorState, loginMethod, viewModel) {
                        AlternateLoginAction(viewModel, errorState, loginMethod, 0)
                    },
                    modifier = Modifier.weight(1f).heightIn(min = 46.dp).testTag("account_web_login"),
                    enabled = enabled && consent.value,
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    content = LoginSlots.webLogin,
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Any non-null value is shown, including 0. It is passed as a string formatting
            // argument.
            if (registrationGift != null) {
                Text(
                    text = stringResource(2131888624, registrationGift.toString()),
                    modifier = Modifier.fillMaxWidth().testTag("account_registration_gift"),
                    color = accentColor,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // usePhone is checked before passwordMode. For example, usePhone true with
            // passwordMode true selects 2131886234.
            Text(
                text = stringResource(
                    when {
                        usePhone -> 2131886234
                        passwordMode -> 2131886229
                        else -> 2131886115
                    }
                ),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The password-mode toggle is hidden in phone mode and after a code is requested.
            if (!usePhone && !codeRequested.value) {
                TextButton(
                    onClick = remember(passwordModeState, viewModel) {
                        // passwordModeState is the holder given here, while the plain passwordMode
                        // flag is what the rest of this layout reads.
                        AlternateLoginAction(viewModel, passwordModeState, password, 1)
                    },
                    modifier = Modifier.testTag("account_password_mode"),
                    enabled = enabled,
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                ) {
                    PasswordModeLabel(passwordModeState)
                }
            }
            // The weighted spacer pushes the legal links to the end of the row whether or not the
            // toggle is shown.
            Spacer(Modifier.weight(1f))
            if (termsUrl != null) {
                TextButton(
                    onClick = remember(context, termsUrl, viewModel) {
                        // The terms and privacy links share OpenLegalLink and differ only in the
                        // URL and the trailing 0 or 1.
                        OpenLegalLink(context, termsUrl, viewModel, 0)
                    },
                    modifier = Modifier.testTag("account_terms_link"),
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                    content = LoginSlots.termsLink,
                )
            }
            // The separator appears only between two links. For example, with termsUrl set and
            // privacyUrl null, only the terms link shows and there is no "|".
            if (termsUrl != null && privacyUrl != null) {
                Text(
                    text = "|",
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (privacyUrl != null) {
                TextButton(
                    onClick = remember(context, privacyUrl, viewModel) {
                        OpenLegalLink(context, privacyUrl, viewModel, 1)
                    },
                    modifier = Modifier.testTag("account_privacy_link"),
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                    content = LoginSlots.privacyLink,
                )
            }
        }
    }
}
