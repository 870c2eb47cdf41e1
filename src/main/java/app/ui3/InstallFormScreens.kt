/*
 * Builds a claim dialog for one install out of three screens that swap inside a single Compose
 * Dialog: an email form, a verification-code form and a result view. InstallForm owns all the
 * state in remembered values and passes values and callbacks down, so the three child composables
 * hold no state of their own. The screen shown depends first on whether a claim result is present,
 * then on the step and whether a send time is recorded. A once-per-second ticker drives the resend
 * countdown. Each child emits its rows straight into the caller's Column, so it expects a vertical
 * parent.
 */
package app.ui3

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
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import kotlinx.coroutines.delay
import app.diagnose.ClaimResponse
import app.ui2.AuthStep
import app.theme.BrandColor

/**
 * 安装认领对话框：先输入邮箱，再输入验证码，最后显示认领结果。
 */
@Composable
fun InstallForm(installId: String, onDismiss: () -> Unit) {
    // All dialog state survives recomposition but is lost when the dialog leaves composition. The
    // children only read it through parameters and change it through the lambdas passed below.
    var step by remember { mutableStateOf<AuthStep>(AuthStep.Email) }
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var claimError by remember { mutableStateOf<String?>(null) }
    var claiming by remember { mutableStateOf(false) }
    var claim by remember { mutableStateOf<ClaimResponse?>(null) }
    // nowMs is the clock the countdown reads. It moves only when the ticker below updates it, so
    // it can trail real time by up to a second.
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // resendAt is the millisecond time the code was sent. Null means nothing has been sent, which
    // keeps the email form on screen while the step is Email.
    var resendAt by remember { mutableStateOf<Long?>(null) }
    val scope = rememberCoroutineScope()

    val authSent = stringResource(2131888795)
    val errorRestricted = stringResource(2131888793)
    val errorInvalidCode = stringResource(2131888791)
    stringResource(2131886712)
    stringResource(2131886538)

    // 每秒刷新当前时间，用于重发倒计时
    LaunchedEffect(Unit) {
        // Because the effect is keyed on Unit, this loop starts once when the dialog enters
        // composition and is cancelled when it leaves.
        while (true) {
            delay(1000L)
            nowMs = System.currentTimeMillis()
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column(modifier = Modifier.padding(24.dp)) {
                // The delegated state is copied into locals so the null checks in the when below
                // can smart-cast it.
                val result = claim
                val sentAt = resendAt
                // Order matters: a claim result wins, then the email form shows only on the Email
                // step with no send time, and every other case shows the code form. For the code
                // form, resendSeconds is (sentAt - nowMs) / 1000 clamped at zero. For example,
                // sentAt 10_000 and nowMs 12_500 give -2, shown as 0. onResend empties the code
                // and nulls resendAt, which returns the Email step to the email form.
                when {
                    result != null -> VersionInfo(result = result, onDone = onDismiss)
                    // Submitting clears the error and stamps resendAt with the current tick. That
                    // makes sentAt non-null, so the next composition shows ItemCard. Editing the
                    // email also clears any shown error.
                    step == AuthStep.Email && sentAt == null -> StatusCard(
                        email = email,
                        onEmailChange = { email = it; claimError = null },
                        sending = claiming,
                        error = claimError,
                        onCancel = onDismiss,
                        onSubmit = { claimError = null; resendAt = nowMs },
                        onRecover = null,
                    )
                    else -> ItemCard(
                        email = email,
                        code = code,
                        onCodeChange = { code = it; claimError = null },
                        verifying = claiming,
                        error = claimError,
                        resendSeconds = (((sentAt ?: nowMs) - nowMs) / 1000L).coerceAtLeast(0L),
                        onResend = { code = ""; resendAt = null },
                        onVerify = { claimError = null },
                    )
                }
            }
        }
    }
}

/** 验证码输入步骤：6 位验证码、重发倒计时与验证按钮。 */
@Composable
fun ItemCard(
    email: String,
    code: String,
    onCodeChange: (String) -> Unit,
    verifying: Boolean,
    error: String?,
    resendSeconds: Long,
    onResend: () -> Unit,
    onVerify: () -> Unit,
) {
    // The prompt's %ARG1% placeholder is filled with the email by plain text substitution, without
    // any escaping.
    Text(
        stringResource(2131886537).replace("%ARG1%", email),
        color = Color(0xFF71717A),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(12.dp))
    // The field neither filters nor limits input. The six-character rule lives only in the Verify
    // button's enabled check. NumberPassword only asks the keyboard for a numeric password layout.
    OutlinedTextField(
        value = code,
        onValueChange = onCodeChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center),
        placeholder = { Text("000000") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
    )
    // The error line and its spacer appear only while a message is present. The caller clears it
    // on every edit.
    if (error != null) {
        Spacer(Modifier.height(6.dp))
        Text(error, color = Color(0xFFEF4444), fontSize = 12.sp)
    }
    Spacer(Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While seconds remain, countdown text takes the place of the Resend button, so resending
        // is only possible at 0. Even then, the button is disabled during verification.
        if (resendSeconds > 0L) {
            Text(
                stringResource(2131886536).replace("%ARG1%", resendSeconds.toString()),
                color = Color(0xFF71717A),
                fontSize = 12.sp,
            )
        } else {
            TextButton(onClick = onResend, enabled = !verifying) { Text("Resend") }
        }
        // The weighted spacer takes the free width and pushes Verify to the end of the row.
        Spacer(Modifier.weight(1f))
        // Verify is enabled only when not verifying and the code is exactly 6 characters long.
        // Length counts characters, not digits.
        Button(
            onClick = onVerify,
            enabled = !verifying && code.length == 6,
            colors = ButtonDefaults.buttonColors(containerColor = BrandColor, contentColor = Color.White),
        ) { Text("Verify") }
    }
}

/** 邮箱输入步骤：邮箱校验通过后才能提交。 */
@Composable
fun StatusCard(
    email: String,
    onEmailChange: (String) -> Unit,
    sending: Boolean,
    error: String?,
    onCancel: () -> Unit,
    onSubmit: () -> Unit,
    onRecover: (() -> Unit)?,
) {
    // The email form uses the same vertical layout as the code form: prompt, field, optional
    // error, then a right-aligned button row.
    Text(
        stringResource(2131886541),
        color = Color(0xFF71717A),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(
        value = email,
        onValueChange = onEmailChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("name@example.com") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
    )
    if (error != null) {
        Spacer(Modifier.height(6.dp))
        Text(error, color = Color(0xFFEF4444), fontSize = 12.sp)
    }
    // Retry needs three things: an error, an email that passes MyTicketsRepository.isValidEmail,
    // and a recover callback. InstallForm passes null for the callback, so Retry does not appear
    // there.
    if (error != null && MyTicketsRepository.isValidEmail(email) && onRecover != null) {
        Spacer(Modifier.height(4.dp))
        TextButton(onClick = onRecover) { Text("Retry") }
    }
    Spacer(Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
    ) {
        TextButton(onClick = onCancel) { Text("Cancel") }
        Spacer(Modifier.width(8.dp))
        // Send stays disabled while sending and until the email passes the same validity check. As
        // a result, onSubmit only fires for an address that check accepts.
        Button(
            onClick = onSubmit,
            enabled = !sending && MyTicketsRepository.isValidEmail(email),
            colors = ButtonDefaults.buttonColors(containerColor = BrandColor, contentColor = Color.White),
        ) { Text("Send") }
    }
}

/** 认领成功步骤：显示结果并提供完成按钮。 */
@Composable
fun VersionInfo(
    result: ClaimResponse?,
    onDone: () -> Unit,
) {
    // The success header always shows, whether or not a result was passed.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF22C55E))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(2131886544), style = MaterialTheme.typography.titleMedium)
    }
    Spacer(Modifier.height(12.dp))
    // When result is null, only the header and the OK button are drawn. Otherwise %ARG1% and
    // %ARG2% are replaced, in that order, with the toString forms of mergedTicketCount and
    // installIdsNowOwned.
    if (result != null) {
        Text(
            stringResource(2131886542)
                .replace("%ARG1%", result.mergedTicketCount.toString())
                .replace("%ARG2%", result.installIdsNowOwned.toString()),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    Spacer(Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
    ) {
        // OK only calls onDone. InstallForm wires this to onDismiss, so it closes the dialog.
        Button(
            onClick = onDone,
            colors = ButtonDefaults.buttonColors(containerColor = BrandColor, contentColor = Color.White),
        ) { Text("OK") }
    }
}
