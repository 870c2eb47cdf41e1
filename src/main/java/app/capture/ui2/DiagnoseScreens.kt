/*
 * Runs a three-step verification dialog for an install id: an e-mail step that requests a code, a
 * code step that checks it, and a step that shows the returned claim details. showInstallDialog
 * keeps all state in remembered values and uses step to pick which card composable to draw. The
 * cards only render the state and report input back through callbacks. Network calls go through
 * MyTicketsRepository in a coroutine scope tied to the composition, and the sending flag disables
 * the action buttons while a call runs. A ticking clock drives the resend countdown on the code
 * step.
 */
package app.capture.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.theme.AccentColor
import app.capture.ui.VerificationStep
import app.diagnose.ClaimResponse
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * E-mail / code verification dialog for [installId]: asks for an e-mail address, then for the
 * 6-digit code, then shows the result.
 */
@Composable
internal fun showInstallDialog(
    installId: String,
    onDismiss: () -> Unit,
) {
    // Step starts at Email and the callbacks below only move it forward. All state lives here,
    // outside the Dialog, and is lost when this composable leaves the composition.
    var step by remember { mutableStateOf(VerificationStep.Email) }
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // True while a repository call is running. It is passed to the cards as enabled, and the cards
    // negate it, so the action buttons are disabled while it is set.
    var sending by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<ClaimResponse?>(null) }
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    // Holds the value returned by the last successful code request. It stays null until then,
    // which makes the countdown zero so the resend button shows straight away.
    var resendAt by remember { mutableStateOf<Long?>(null) }
    val scope = rememberCoroutineScope()

    // The strings are read here, in composable scope, because stringResource can only be called
    // from a composable and not from the coroutines that assign the error messages.
    val sendFailed = stringResource(2131887109)
    val wrongCode = stringResource(2131887107)
    val networkError = stringResource(2131887105)
    stringResource(2131886489)

    // Keeps the clock current so the resend countdown updates.
    LaunchedEffect(Unit) {
        // The loop runs until the effect is cancelled when the dialog leaves the composition. Each
        // tick updates now, which recomposes the code step with a fresh countdown.
        while (true) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        // Shared by the Send code and Resend code buttons. A non-null result is stored as resendAt
        // and moves to the code step. A null result shows the send-failure text, and any exception
        // shows the network text; in both cases the step does not change.
        val requestCode: () -> Unit = {
            scope.launch {
                sending = true
                error = null
                try {
                    val nextResendAt = MyTicketsRepository.requestCode(installId, email)
                    if (nextResendAt != null) {
                        resendAt = nextResendAt
                        step = VerificationStep.Code
                    } else {
                        error = sendFailed
                    }
                } catch (e: Exception) {
                    error = networkError
                }
                // Reached after both the success and the failure paths, so the buttons become
                // usable again.
                sending = false
            }
        }
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(24.dp)) {
                when (step) {
                    // On the e-mail step, typing clears any error. Retry clears the error and
                    // moves to the code step without sending a new request, reusing any earlier
                    // resendAt.
                    VerificationStep.Email -> showStatusCard(
                        title = email,
                        body = {
                            email = it
                            error = null
                        },
                        enabled = sending,
                        hint = error,
                        onAction = onDismiss,
                        verify = requestCode,
                        retry = {
                            error = null
                            step = VerificationStep.Code
                        },
                    )
                    // The countdown is the gap between resendAt and now, divided by 1000 with
                    // integer division. For example, a resendAt 30 500 above now gives 30, while a
                    // null or past resendAt gives zero or less, which shows the resend button.
                    VerificationStep.Code -> showResultCard(
                        title = email,
                        body = code,
                        onAction = {
                            code = it
                            error = null
                        },
                        enabled = sending,
                        hint = error,
                        elapsedMs = ((resendAt ?: now) - now) / 1000,
                        consent = requestCode,
                        send = {
                            scope.launch {
                                sending = true
                                error = null
                                try {
                                    // Any non-null response is kept for the result step. A null
                                    // response means the code was rejected and keeps the user on
                                    // this step with an error.
                                    val verified = MyTicketsRepository.verifyCode(installId, email, code)
                                    if (verified != null) {
                                        result = verified
                                        step = VerificationStep.Done
                                    } else {
                                        error = wrongCode
                                    }
                                } catch (e: Exception) {
                                    error = networkError
                                }
                                sending = false
                            }
                        },
                    )
                    else -> showCrashDetails(info = result, onAction = onDismiss)
                }
            }
        }
    }
}

/**
 * Code step: code field for the address in [title], optional error [hint], resend countdown
 * or resend button, and the verify button (enabled once six characters are entered).
 */
@Composable
private fun showResultCard(
    title: String,
    body: String,
    onAction: (String) -> Unit,
    enabled: Boolean,
    hint: String?,
    elapsedMs: Long,
    consent: () -> Unit,
    send: () -> Unit,
) {
    // The %ARG1% placeholder in the instruction text is replaced by the e-mail address passed as
    // title.
    Text(
        text = stringResource(2131886319).replace("%ARG1%", title),
        color = Color(0xFF71717A),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(12.dp))
    // Input is not filtered: the number-password keyboard only suggests digits, and the verify
    // button checks the length alone.
    OutlinedTextField(
        value = body,
        onValueChange = onAction,
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center),
        placeholder = { Text("000000") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
    )
    if (hint != null) {
        Spacer(Modifier.height(6.dp))
        Text(text = hint, color = Color(0xFFEF4444), fontSize = 12.sp)
    }
    Spacer(Modifier.height(16.dp))
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // While the resend wait is running its countdown is shown instead of the resend button.
        if (elapsedMs > 0) {
            // The same countdown value fills %ARG1%, and the caller recomputes it on every clock
            // tick.
            Text(
                text = stringResource(2131886318).replace("%ARG1%", elapsedMs.toString()),
                color = Color(0xFF71717A),
                fontSize = 12.sp,
            )
        } else {
            // Resend calls the caller's requestCode, which replaces resendAt on success and so
            // restarts the countdown.
            TextButton(onClick = consent, enabled = !enabled) { Text("Resend code") }
        }
        Spacer(Modifier.weight(1f))
        // Verify needs exactly six characters and no call in progress. For example, five digits
        // keep it disabled, and so do six digits while sending is true.
        Button(
            onClick = send,
            enabled = !enabled && body.length == 6,
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
        ) { Text("Verify") }
    }
}

/**
 * E-mail step: address field, optional error [hint] with a [retry] action, and the
 * cancel / send buttons (send enabled only for a valid address).
 */
@Composable
private fun showStatusCard(
    title: String,
    body: (String) -> Unit,
    enabled: Boolean,
    hint: String?,
    onAction: () -> Unit,
    verify: () -> Unit,
    retry: (() -> Unit)?,
) {
    Text(
        text = stringResource(2131886322),
        color = Color(0xFF71717A),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(12.dp))
    // Each keystroke goes to body, which in the caller stores the address and clears the error.
    OutlinedTextField(
        value = title,
        onValueChange = body,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("name@mail.example") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
    )
    if (hint != null) {
        Spacer(Modifier.height(6.dp))
        Text(text = hint, color = Color(0xFFEF4444), fontSize = 12.sp)
    }
    // Retry appears only when an error is showing, isValidEmail accepts the address and a retry
    // callback was given; all three must hold.
    if (hint != null && MyTicketsRepository.isValidEmail(title) && retry != null) {
        Spacer(Modifier.height(4.dp))
        TextButton(onClick = retry) { Text("Retry") }
    }
    Spacer(Modifier.height(16.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        TextButton(onClick = onAction) { Text("Cancel") }
        Spacer(Modifier.width(8.dp))
        // Send code is enabled only when no call is running and isValidEmail accepts the current
        // field text.
        Button(
            onClick = verify,
            enabled = !enabled && MyTicketsRepository.isValidEmail(title),
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
        ) { Text("Send code") }
    }
}

/** Result step: header with icon, optional details from [info], and a closing button. */
@Composable
private fun showCrashDetails(
    info: ClaimResponse?,
    onAction: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF22C55E))
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(2131886325),
            style = MaterialTheme.typography.titleMedium,
        )
    }
    Spacer(Modifier.height(12.dp))
    // When info is null the details line is left out, so only the header and the Done button show.
    if (info != null) {
        // Both counts come from the response and replace %ARG1% and %ARG2% in that order.
        Text(
            text = stringResource(2131886323)
                .replace("%ARG1%", info.mergedTicketCount.toString())
                .replace("%ARG2%", info.installIdsNowOwned.toString()),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    Spacer(Modifier.height(16.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        // Done only calls onAction. The stored result stays in the caller's state until the dialog
        // leaves the composition.
        Button(
            onClick = onAction,
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
        ) { Text("Done") }
    }
}
