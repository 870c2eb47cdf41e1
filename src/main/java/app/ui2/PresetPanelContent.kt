/*
 * Renders a framed panel with a header and one of three screens picked by presetScreen: a request
 * form, a code entry form with an expiry countdown, and a result view. The caller owns all state
 * and passes it in as MutableState objects. The form callbacks either write these objects directly
 * or hand them to requestCode, useExistingCode, resendCode and verifyCode, and every one of those
 * except resendCode also receives presetScreen. The countdown moves only when the caller updates
 * nowMs.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.R
import app.access.resendCode
import app.access.useExistingCode
import app.diagnose.ClaimResponse
import app.appearance.ColorDefaults
import app.theme.ThemeColors
import app.ui.PresetCodeForm
import app.ui.PresetRequestForm
import app.ui.PresetResultView
import kotlinx.coroutines.CoroutineScope

@Composable
fun PresetPanelContent(
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    requestInfo: String,
    clientInfo: String,
    verifyInfo: String,
    extraInfo: String,
    presetScreen: MutableState<PresetScreen>,
    entryText: MutableState<String>,
    errorText: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    expiresAt: MutableState<Long?>,
    codeText: MutableState<String>,
    nowMs: MutableState<Long>,
    claimResult: MutableState<ClaimResponse?>,
) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface
    ) {
        // Content is padded by 24 dp and kept between 320 and 420 dp wide.
        Column(
            modifier = Modifier.padding(24.dp).widthIn(320.dp, 420.dp)
        ) {
            Row {
                Icon(ColorDefaults.headerIcon, contentDescription = null, tint = ThemeColors.Accent)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.preset_panel_title),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))
            // Reading presetScreen.value here recomposes the panel whenever a helper switches the
            // screen.
            when (presetScreen.value) {
                PresetScreen.ONE -> {
                    // Typing clears any earlier error, so a stale message does not stay under new
                    // input.
                    val onEntryChange = remember {
                        { value: String ->
                            entryText.value = value
                            errorText.value = null
                        }
                    }
                    // The lambda is rebuilt only when the scope or info strings change; the state
                    // objects are passed by reference, so requestCode sees their values at the
                    // moment it runs.
                    val onRequest = remember(scope, requestInfo, clientInfo) {
                        {
                            requestCode(
                                scope, requestInfo, clientInfo, entryText, errorText, isLoading, expiresAt, presetScreen
                            )
                        }
                    }
                    val onHaveCode = remember {
                        { useExistingCode(entryText, expiresAt, errorText, presetScreen) }
                    }
                    PresetRequestForm(
                        entryText.value, onEntryChange, isLoading.value, errorText.value, onDismiss, onRequest, onHaveCode
                    )
                }
                PresetScreen.TWO -> {
                    val onCodeChange = remember {
                        { value: String ->
                            codeText.value = value
                            errorText.value = null
                        }
                    }
                    // Seconds left until the requested code expires, never negative.
                    val remainingSeconds = ((expiresAt.value ?: 0L) - nowMs.value).coerceAtLeast(0L) / 1000
                    // Resend gets no presetScreen, so it cannot change the screen from here, but
                    // it does receive entryText and expiresAt.
                    val onResend = remember(scope, clientInfo) {
                        { resendCode(scope, clientInfo, isLoading, errorText, entryText, expiresAt) }
                    }
                    // Verification receives claimResult, the value that screen THREE displays,
                    // together with presetScreen.
                    val onVerify = remember(scope, clientInfo, verifyInfo, extraInfo) {
                        {
                            verifyCode(
                                scope, clientInfo, verifyInfo, extraInfo, isLoading, errorText, entryText, codeText,
                                claimResult, presetScreen
                            )
                        }
                    }
                    PresetCodeForm(
                        entryText.value, codeText.value, onCodeChange, isLoading.value, errorText.value,
                        remainingSeconds, onResend, onVerify
                    )
                }
                // The result view gets claimResult.value as it stands, which may be null.
                PresetScreen.THREE -> PresetResultView(claimResult.value, onDismiss)
            }
        }
    }
}
