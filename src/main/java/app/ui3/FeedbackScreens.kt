/*
 * Builds the Compose screens for sending a problem report from a bottom sheet: a form that takes a
 * reason, a description and a contact email, plus update status, a log preview and support-ID
 * helpers. showFeedbackDialog owns all the state and passes values and callbacks down to
 * showReportForm. While the submitter reports progress, the form is replaced by showProgress.
 * Pressing send runs validateAndSubmit, which either starts the submission or raises the consent
 * sheet; accepting that sheet stores consent in shared preferences and then submits. A finished
 * report's ticket arrives through the submitter's panelEntry flow and opens showNoticeCard in a
 * second sheet.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package app.ui3

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.FeedbackRepository
import app.data.prepare
import app.diagnose.PanelEntry.Success as FeedbackResult
import app.diagnose.DiagnoseUploader as FeedbackSubmitter
import app.diagnose.NullSource
import app.capture.ui.ReadLogCoroutine
import app.capture.ui2.showInstallDialog
import app.diagnose.AppInstallId
import app.theme.BrandColors
import app.ui.dialog.SheetComposables
import app.capture3.ForceUpdate as ApkUpdateAvailable
import app.capture3.UpToDate
import app.capture3.UpdateAvailable
import app.update.UpdateChecker
import app.capture3.CameraEvent as UpdateState
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Bottom sheet with three stacked buttons, each running one callback; the labels come from fixed
 * string resources and do not depend on the callbacks. Swiping the sheet away or tapping outside
 * it runs onCopyLogToClipboard, the same callback as the second button, so in showFeedbackDialog
 * that path hides the consent sheet without submitting. skipPartiallyExpanded opens the sheet
 * fully at once.
 */
@Composable
fun showDeliveryOptions(
    onDismiss: () -> Unit,
    onCopyLogToClipboard: () -> Unit,
    onSendEmailLegacy: () -> Unit
) {
    SheetComposables.BottomSheetDialog(
        onDismissRequest = onCopyLogToClipboard,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        Column(Modifier.fillMaxWidth()) {
            Button(onClick = onDismiss) { Text(stringResource(R.string.common_action_dismiss)) }
            Button(onClick = onCopyLogToClipboard) { Text(stringResource(R.string.diag_copy_log)) }
            Button(onClick = onSendEmailLegacy) { Text(stringResource(R.string.feedback_send)) }
        }
    }
}

/**
 * Bold title over a grey subtitle, beside an icon with no content description, so screen readers
 * announce only the two texts.
 */
@Composable
fun showIconHeader(icon: ImageVector, tint: Color, title: String, subtitle: String) {
    Row {
        Icon(icon, contentDescription = null, tint = tint)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(title, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Update banner: a tinted, bordered box holding a headline formatted from title and subtitle, a
 * fixed caption, an Update pill button that calls onClick, and at most the first two items as
 * bullets. The callers in this file pass the new version as title and the installed version as
 * subtitle. For example, five release notes show only the first two, and an empty list hides the
 * bullet column.
 */
@Composable
fun showBulletSection(title: String, subtitle: String, items: List<String>, onClick: () -> Unit) {
    val accent = BrandColors.Primary
    Column(
        Modifier.fillMaxWidth()
            .background(accent.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
            .border(1.dp, accent.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.SystemUpdateAlt, contentDescription = null, modifier = Modifier.size(22.dp), tint = accent)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    stringResource(2131886752, title, subtitle),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                Text(
                    stringResource(2131886751),
                    color = Color(0xFF52525B),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Button(
                onClick = onClick,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White),
                contentPadding = PaddingValues(12.dp, 6.dp, 12.dp, 6.dp)
            ) { Text("Update") }
        }
        // Guarded so that no empty padded column is laid out when there are no notes.
        if (items.isNotEmpty()) {
            // The 32dp start inset equals the 22dp icon plus the 10dp row spacing, so the bullets
            // line up under the headline text.
            Column(Modifier.padding(start = 32.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                items.take(2).forEach {
                    Text(
                        "\u2022 $it",
                        color = Color(0xFF52525B),
                        fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Card shown when a log export fails: a red error heading, the title in a pale red box, a
 * file-name line, and the action buttons. Share is enabled only when file is present. Open, Copy
 * and Email are always enabled and simply forward to their callbacks.
 */
@Composable
fun showLogExport(
    title: String,
    file: File?,
    message: String,
    onShare: () -> Unit,
    onOpen: () -> Unit,
    onCopy: () -> Unit,
    onEmail: () -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Error, contentDescription = null, tint = Color(0xFFD32F2F))
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(2131886740),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(6.dp), color = Color(0xFFFFEBEE)) {
            Text(title)
        }
        // When there is no file, the file-name line is left out entirely rather than shown blank.
        file?.let {
            Text(
                stringResource(2131886735, it.name),
                color = Color(0xFF424242),
                style = MaterialTheme.typography.bodySmall
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onShare, enabled = file != null) { Text(stringResource(R.string.common_action_share)) }
            TextButton(onClick = onOpen) { Text("Open") }
            Spacer(Modifier.weight(1f))
            Button(
                onClick = onCopy,
                colors = ButtonDefaults.buttonColors(containerColor = BrandColors.Primary, contentColor = Color.White)
            ) { Text(stringResource(R.string.common_action_copy)) }
        }
        Row {
            Spacer(Modifier.weight(1f))
            OutlinedButton(onClick = onEmail) { Text("Email") }
        }
    }
}

/**
 * Entry point of the report flow. Form input, errors and dialog flags use rememberSaveable, so
 * they survive rotation. The email prefill, the update state and the ticket result use remember,
 * so they are rebuilt when the dialog is recreated. onClose, sent, error, info and message are not
 * used for layout; they are carried through to the submission.
 */
@Composable
fun showFeedbackDialog(
    onDismiss: () -> Unit,
    info: CaptureDeviceInfo?,
    message: String?,
    sent: Boolean,
    onCopyLogToClipboard: () -> Unit,
    onSendEmailLegacy: () -> Unit,
    error: Boolean?,
    onSubmit: FeedbackRepository?,
    onClose: (() -> Unit)?
) {
    val ctx = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The submitter is rebuilt only when a different onSubmit instance arrives. A null repository
    // is replaced by NullSource.INSTANCE, so the submitter always has a source.
    val submitter = remember(onSubmit) { FeedbackSubmitter(onSubmit ?: NullSource.INSTANCE) }
    // SideEffect runs after every successful recomposition, so prepare() is called again on each
    // recomposition, not just once.
    SideEffect { onSubmit?.prepare() }
    // A non-null value means a submission is running, and it switches the sheet body from the form
    // to the progress view.
    val sendProgress = submitter.progress.collectAsState()
    val otherText = rememberSaveable { mutableStateOf("") }
    // -1 means no reason is picked. Otherwise the value indexes both reasonKeys and reasonLabels,
    // which therefore must keep the same order and length (16 entries each).
    val selectedReason = rememberSaveable { mutableIntStateOf(-1) }
    val showConsentDialog = rememberSaveable { mutableStateOf(false) }
    val emailError = rememberSaveable { mutableStateOf<String?>(null) }
    // Reads the last email once per composition lifetime to prefill the field. A missing key gives
    // an empty string, which leaves the field blank and shows the required hint.
    val lastEmail = remember {
        ctx.getSharedPreferences("ccdp_settings", Context.MODE_PRIVATE).getString("ccdp.last_email", "") ?: ""
    }
    val email = rememberSaveable { mutableStateOf(lastEmail) }
    val reasonError = rememberSaveable { mutableStateOf<String?>(null) }
    // These messages are resolved here because validateAndSubmit is a plain function and cannot
    // call stringResource.
    val invalidEmail = stringResource(2131886719)
    val emailRequired = stringResource(2131886724)
    val emailRegex = remember { Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}$") }
    // These keys are what submit sends, and key i pairs with label i. "other" is the only key that
    // makes a description mandatory.
    val reasonKeys = remember {
        listOf(
            "black-screen", "no-audio", "audio-distortion", "audio-video-desync",
            "device-not-found", "frame-drops", "high-latency", "color-issue", "hdcp-blocked",
            "recording-failed", "recording-corrupted", "crash", "app-frozen", "firmware-update", "ui-bug",
            "other"
        )
    }
    // Not wrapped in remember, so the labels are resolved again on each recomposition and follow
    // the current locale.
    val reasonLabels = listOf(
        stringResource(2131886687), stringResource(2131886695),
        stringResource(2131886685), stringResource(2131886686), stringResource(2131886690),
        stringResource(2131886692), stringResource(2131886694), stringResource(2131886688),
        stringResource(2131886693), stringResource(2131886698), stringResource(2131886697),
        stringResource(2131886689), stringResource(2131886684), stringResource(2131886691),
        stringResource(2131886699), stringResource(2131886696)
    )
    // Shown under the reason picker by validateAndSubmit: the first when nothing is picked, the
    // second when "other" has too little text.
    val requireSelection = stringResource(2131886714)
    val requireOther = stringResource(2131886717)
    // "other" needs at least 4 characters of description
    val canSubmit = selectedReason.intValue >= 0 &&
        (reasonKeys[selectedReason.intValue] != "other" || otherText.value.trim().length >= 4)
    // Counts every press of the send button, including presses that fail validation, and survives
    // rotation.
    val submitAttempts = rememberSaveable { mutableIntStateOf(0) }
    val showSupportId = rememberSaveable { mutableStateOf(false) }
    // Held with plain remember, so an open ticket card is dropped if the dialog is recreated.
    val result = remember { mutableStateOf<FeedbackResult?>(null) }
    // A sent report's ticket opens the ticket card below; closing the card clears it.
    LaunchedEffect(submitter) { submitter.panelEntry.collect { if (it is FeedbackResult) result.value = it } }
    // Created once per composition and shared by the install dialog and the ticket card's
    // secondary action.
    val supportId = remember { AppInstallId.getOrCreateInstallId(ctx) }
    // Falls back to the built-in version string when the package lookup throws or versionName is
    // null.
    val appVersion = remember {
        var version = "2.4.0"
        try {
            val versionName = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            if (versionName != null) {
                version = versionName
            }
        } catch (_: Exception) { }
        version
    }
    // Starts as UpToDate for the installed version, so the green row shows until the check
    // finishes.
    val updateState = remember { mutableStateOf<UpdateState>(UpToDate(appVersion)) }
    // appVersion never changes inside remember, so the check runs once when the dialog enters
    // composition.
    LaunchedEffect(appVersion) {
        updateState.value = UpdateChecker.check(appVersion)
    }
    // Dismissing the sheet calls onDismiss directly, with no confirmation, even if the form has
    // input.
    SheetComposables.BottomSheetDialog(onDismissRequest = onDismiss, sheetState = sheetState) {
        val progress = sendProgress.value
        // The progress view replaces the whole form, and its Cancel calls submitter.cancel().
        if (progress != null) {
            showProgress(progress) { submitter.cancel() }
        } else {
            // Arguments are positional and must follow the parameter order of showReportForm. The
            // update callback ignores the release notes and passes only the version and the direct
            // flag.
            showReportForm(
                appVersion,
                updateState.value,
                { version, _, direct -> UpdateChecker.startUpdate(ctx, version, direct) },
                otherText.value,
                { otherText.value = it },
                reasonLabels,
                selectedReason.intValue,
                {
                    // Picking a reason clears any earlier reason error, so a stale message does
                    // not stay under the picker.
                    selectedReason.intValue = it
                    reasonError.value = null
                },
                canSubmit,
                reasonError.value,
                email.value,
                {
                    // Editing the email clears the email error until the next send attempt
                    // validates again.
                    email.value = it
                    emailError.value = null
                },
                emailError.value,
                {
                    // The counter goes up before validation runs, so rejected attempts are counted
                    // too.
                    submitAttempts.intValue++
                    validateAndSubmit(
                        requireSelection, reasonKeys, requireOther, emailRequired, emailRegex, invalidEmail, ctx,
                        selectedReason, reasonError, otherText, email, emailError, scope, onClose, sent, error,
                        info, message, submitter, showConsentDialog
                    )
                },
                onCopyLogToClipboard,
                onSendEmailLegacy,
                { showSupportId.value = true },
                onDismiss,
                { onClose?.invoke() }
            )
        }
    }
    // Set by validateAndSubmit when no valid consent is stored, and cleared by both the dismiss
    // callback and the accept callback.
    if (showConsentDialog.value) {
        // Callbacks in parameter order: the first opens the privacy page. The second hides the
        // dialog and also runs when the sheet is dismissed. The third hides the dialog and then
        // starts the submission.
        showDeliveryOptions(
            { openUrl(ctx, "https://app.example/privacy") },
            { showConsentDialog.value = false },
            {
                // Accepting records the consent that validateAndSubmit checks (as
                // grantConsentAction writes it), so reports within 90 days go straight out.
                ctx.getSharedPreferences("ccdp_consent", Context.MODE_PRIVATE).edit()
                    .putString("ccdp.consent.version", "1.0")
                    .putLong("ccdp.consent.granted_at", System.currentTimeMillis()).apply()
                // The consent sheet is hidden before the launch, so the main sheet's progress view
                // takes over while the report is sent.
                showConsentDialog.value = false
                // rememberCoroutineScope is cancelled when this composable leaves composition,
                // which also cancels a submission still in flight.
                scope.launch {
                    submitter.submit(
                        ctx, reasonKeys[selectedReason.intValue], otherText.value.trim(), email.value.trim(),
                        info, message, sent, error
                    )
                    // Runs only after submit returns normally.
                    onClose?.invoke()
                }
            }
        )
    }
    // Opened by the support-ID button in the form; closing it clears the flag.
    if (showSupportId.value) {
        showInstallDialog(supportId) { showSupportId.value = false }
    }
    // Copied into a local so that the null check smart-casts; the state delegate's value cannot be
    // smart-cast.
    val value = result.value
    if (value != null) {
        // A second sheet shown on top of the main one; dismissing it sets result back to null,
        // which removes it.
        SheetComposables.BottomSheetDialog(
            onDismissRequest = { result.value = null },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            val clipboard = LocalClipboardManager.current
            // Positional mapping: the title is the ticket ID, onCopy copies the ticket ID,
            // onPrimary (labelled share) clears the result and closes the card, and onSecondary
            // (labelled dismiss) copies the support ID.
            showNoticeCard(
                value.ticketId,
                { clipboard.setText(AnnotatedString(value.ticketId)) },
                { result.value = null },
                { clipboard.setText(AnnotatedString(supportId)) }
            )
        }
    }
}

/**
 * Stateless form: every value and callback comes from the caller. Its only local state is whether
 * the reason picker is open, whether the log preview is shown, and the log text. Sections run top
 * to bottom: title, update status, description, reason picker, email with domain chips, send
 * button, log tools, then cancel and close.
 */
@Composable
fun showReportForm(
    currentVersion: String,
    updateState: UpdateState,
    onUpdate: (String, List<String>, Boolean) -> Unit,
    otherText: String,
    onOtherChange: (String) -> Unit,
    reasons: List<String>,
    selected: Int,
    onReasonSelected: (Int) -> Unit,
    canSubmit: Boolean,
    reasonError: String?,
    email: String,
    onEmailChange: (String) -> Unit,
    emailError: String?,
    onSubmit: () -> Unit,
    onCopyLog: () -> Unit,
    onSendEmail: () -> Unit,
    onShowSupportId: () -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit
) {
    Column(
        Modifier.fillMaxWidth().padding(20.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(stringResource(2131886731), style = MaterialTheme.typography.titleLarge)
        // UpdateAvailable calls onUpdate with direct=false and ApkUpdateAvailable with
        // direct=true. Any other state renders nothing.
        when (updateState) {
            is UpdateAvailable -> showBulletSection(updateState.version, currentVersion, updateState.releaseNotes.filterNotNull()) {
                onUpdate(updateState.version, updateState.releaseNotes.filterNotNull(), false)
            }
            is ApkUpdateAvailable -> showBulletSection(updateState.version, currentVersion, updateState.releaseNotes.filterNotNull()) {
                onUpdate(updateState.version, updateState.releaseNotes.filterNotNull(), true)
            }
            is UpToDate -> Row(
                Modifier.fillMaxWidth()
                    .background(Color(0x1422C55E), RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF22C55E)
                )
                Text(
                    stringResource(2131886753, currentVersion),
                    color = Color(0xFF52525B),
                    style = MaterialTheme.typography.labelLarge
                )
            }
            else -> {}
        }
        Text(stringResource(2131886716), color = Color.Gray, style = MaterialTheme.typography.labelLarge)
        // The description is sent trimmed for every reason, not only for "other".
        OutlinedTextField(
            value = otherText,
            onValueChange = onOtherChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 5,
            minLines = 3
        )
        Text(stringResource(2131886713), color = Color.Gray, style = MaterialTheme.typography.labelLarge)
        // Held with plain remember, so the picker closes after rotation.
        val expanded = remember { mutableStateOf(false) }
        val placeholder = stringResource(2131886713)
        Box {
            TextButton(onClick = { expanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                // With selected at -1 the placeholder shows; any other value must be a valid index
                // into reasons.
                Text(if (selected >= 0) reasons[selected] else placeholder)
            }
            // Each item reports its own index and closes the picker in the same click.
            SheetComposables.BasicDialog(visible = expanded.value, onDismissRequest = { expanded.value = false }) {
                reasons.forEachIndexed { index, reason ->
                    DropdownMenuItem(
                        text = { Text(reason) },
                        onClick = {
                            onReasonSelected(index)
                            expanded.value = false
                        }
                    )
                }
            }
        }
        // Error text set only by validateAndSubmit and cleared when a reason is picked.
        if (reasonError != null) {
            Text(reasonError, color = Color(0xFFD32F2F), style = MaterialTheme.typography.labelLarge)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("\u2709\ufe0f ", fontSize = 14.sp)
            Text(
                stringResource(2131886723),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium)
            )
        }
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("name@mail.example") },
            singleLine = true
        )
        // Offer common domains while the address has no '@' yet
        if (email.isNotEmpty() && !email.contains("@")) {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                for (domain in listOf("@gmail.com", "@qq.com", "@163.com", "@outlook.com", "@hotmail.com", "@icloud.com")) {
                    SuggestionChip(onClick = { onEmailChange(email + domain) }, label = { Text(domain) })
                }
            }
        }
        // A validation error takes priority; the orange hint shows only while the field is empty
        // and no error is set.
        if (emailError != null) {
            Text(emailError, color = Color(0xFFD32F2F), style = MaterialTheme.typography.labelLarge)
        } else if (email.isEmpty()) {
            Text(stringResource(2131886724), color = Color(0xFFFF8A00), style = MaterialTheme.typography.labelLarge)
        }
        // The button stays enabled: canSubmit only dims its colour, so every press runs onSubmit
        // and validation reports what is missing.
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (canSubmit) BrandColors.Primary else BrandColors.Primary.copy(alpha = 0.4f),
                contentColor = Color.White
            )
        ) { Text(stringResource(R.string.feedback_send)) }
        Text(stringResource(2131886711), color = Color.Gray, style = MaterialTheme.typography.labelLarge)
        // This state is local to the form, so it resets whenever the form leaves composition, for
        // example during the progress view.
        val showLog = remember { mutableStateOf(false) }
        val logText = remember { mutableStateOf("") }
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            showIconButton(
                if (showLog.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                stringResource(if (showLog.value) 2131886725 else 2131886732),
                Modifier.weight(1f)
            ) {
                // Each time the preview opens, a new log read is launched; hiding the preview does
                // not cancel a read that is still running.
                showLog.value = !showLog.value
                if (showLog.value) {
                    scope.launch { ReadLogCoroutine(logText, logText).invoke() }
                }
            }
            // The four tool buttons each take weight 1f, so each one gets a quarter of the row.
            showIconButton(Icons.Filled.ContentCopy, stringResource(2131886715), Modifier.weight(1f), onCopyLog)
            showIconButton(Icons.Filled.Email, stringResource(2131886718), Modifier.weight(1f), onSendEmail)
            showIconButton(Icons.Filled.Info, stringResource(2131886727), Modifier.weight(1f), onShowSupportId)
        }
        if (showLog.value) {
            Column(
                Modifier.fillMaxWidth()
                    .background(Color(0xFF111111), RoundedCornerShape(6.dp))
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "\ud83d\udcdc " + stringResource(2131886726),
                        Modifier.weight(1f),
                        color = Color(0xFFAAAAAA),
                        fontSize = 11.sp
                    )
                    // Shows the fixed label text rather than the runtime appVersion; take(7) trims
                    // the literal to seven characters.
                    Text(
                        "v2.4.0 \u00b7 HEAD/" + "7f9d53c12".take(7),
                        color = Color(0xFFAAAAAA),
                        fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }
                // A nested verticalScroll needs a bounded height inside the form's own scroll, and
                // heightIn(max = 220.dp) provides that bound.
                Box(Modifier.fillMaxWidth().heightIn(max = 220.dp).verticalScroll(rememberScrollState())) {
                    Text(
                        if (logText.value.isEmpty()) "(empty)" else logText.value,
                        Modifier.fillMaxWidth(),
                        color = Color(0xFF7BFF7B),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }
        // Cancel runs onCancel, which showFeedbackDialog wires to onDismiss; Dismiss runs onClose,
        // which invokes the caller's onClose if there is one.
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(onClick = onCancel) { Text("Cancel") }
            Spacer(Modifier.weight(1f))
            OutlinedButton(onClick = onClose) { Text(stringResource(R.string.common_action_dismiss)) }
        }
    }
}

/**
 * progress is expected in 0..1. The bar takes it as a Float, and the percentage truncates it:
 * 0.457 shows 45.
 */
@Composable
fun showProgress(progress: Double, onCancel: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LinearProgressIndicator(progress = { progress.toFloat() }, modifier = Modifier.fillMaxWidth())
        Text(stringResource(2131886741))
        Text(
            stringResource(2131886742, (100 * progress).toInt()),
            color = Color.Gray,
            style = MaterialTheme.typography.bodySmall
        )
        // Only calls onCancel; stopping the upload is up to the caller.
        TextButton(onClick = onCancel) { Text("Cancel") }
    }
}

/**
 * Icon stacked over a small label inside a text button; the caller's modifier, such as weight,
 * controls its share of the row.
 */
@Composable
fun showIconButton(icon: ImageVector, label: String, modifier: Modifier, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        contentPadding = PaddingValues(6.dp, 12.dp, 6.dp, 12.dp)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null)
            Text(label, fontSize = 11.sp)
        }
    }
}

/**
 * Success card for a sent report: a large check icon, the title in a monospaced badge, a copy
 * action, a message formatted with the title, and two buttons. Each button only forwards to its
 * callback.
 */
@Composable
fun showNoticeCard(title: String, onCopy: () -> Unit, onPrimary: () -> Unit, onSecondary: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color(0xFF2E7D32)
        )
        Text(
            stringResource(2131886749),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Box(
            Modifier.background(BrandColors.Primary.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Monospaced so that a ticket ID is easy to read and copy by hand.
            Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
        }
        TextButton(onClick = onCopy) { Text(stringResource(R.string.common_action_copy)) }
        Text(
            stringResource(2131886747, title),
            color = Color.Gray,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Button(
            onClick = onPrimary,
            colors = ButtonDefaults.buttonColors(containerColor = BrandColors.Primary, contentColor = Color.White)
        ) { Text(stringResource(R.string.common_action_share)) }
        TextButton(onClick = onSecondary) { Text(stringResource(R.string.common_action_dismiss)) }
    }
}

/**
 * Any exception from startActivity, such as no app handling the URL or a context that cannot start
 * activities, is swallowed without feedback to the user.
 */
private fun openUrl(ctx: android.content.Context, url: String) {
    try {
        ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: Exception) { }
}

fun shareLogFile(context: android.content.Context, file: File) {
    try {
        val uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
            type = "*/*"
            putExtra(android.content.Intent.EXTRA_STREAM, uri)
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(android.content.Intent.createChooser(intent, file.name))
    } catch (_: Exception) {
        // Fallback path: only the file's location is copied, never its contents.
        val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        cm.setPrimaryClip(android.content.ClipData.newPlainText("Log path", file.absolutePath))
        android.widget.Toast.makeText(context, context.getString(R.string.common_toast_share_copied), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Checks the inputs in a fixed order and stops at the first failure, setting only that section's
 * error. Reason checks come before email checks, so with no reason and an empty email only the
 * reason error appears and the email error keeps its old value. When everything passes, it either
 * raises the consent sheet or launches the submission.
 */
internal fun validateAndSubmit(
    requireButton: String,
    reasons: List<String>,
    requireOther: String,
    emailRequired: String,
    emailRegex: Regex,
    invalid: String,
    ctx: android.content.Context,
    selectedReason: MutableIntState,
    reasonError: MutableState<String?>,
    otherText: MutableState<String>,
    email: MutableState<String>,
    emailError: MutableState<String?>,
    scope: CoroutineScope,
    onClose: (() -> Unit)?,
    sent: Boolean,
    error: Boolean?,
    info: CaptureDeviceInfo?,
    message: String?,
    submitter: FeedbackSubmitter,
    showConsentDialog: MutableState<Boolean>
) {
    if (selectedReason.intValue < 0) {
        reasonError.value = requireButton
        return
    }
    // Uses the same rule as canSubmit: "other" needs at least four characters after trimming.
    if (reasons[selectedReason.intValue] == "other" && otherText.value.trim().length < 4) {
        reasonError.value = requireOther
        return
    }
    reasonError.value = null
    val emailTrim = email.value.trim()
    if (emailTrim.isEmpty()) {
        emailError.value = emailRequired
        return
    }
    if (!emailRegex.matches(emailTrim)) {
        emailError.value = invalid
        return
    }
    emailError.value = null
    // Consent: show dialog unless granted for the current version within the last 90 days
    val prefs = ctx.getSharedPreferences("ccdp_consent", android.content.Context.MODE_PRIVATE)
    // A missing version reads as null and a missing timestamp as 0, and both make consent invalid.
    val ver = prefs.getString("ccdp.consent.version", null)
    val granted = prefs.getLong("ccdp.consent.granted_at", 0L)
    val currentVersion = "1.0"
    // 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms, which is larger than Int.MAX_VALUE, so the Long
    // literals are required.
    val ninetyDaysMillis = 90L * 24L * 60L * 60L * 1000L
    // A granted_at later than the current clock gives a negative difference, which still counts as
    // valid.
    val hasValidConsent = ver == currentVersion && granted > 0 && (System.currentTimeMillis() - granted) < ninetyDaysMillis
    // The accept path in showFeedbackDialog stores version "1.0", which must match currentVersion
    // here, or every send would raise the consent sheet again.
    if (!hasValidConsent) showConsentDialog.value = true else scope.launch {
        submitter.submit(
            ctx, reasons[selectedReason.intValue], otherText.value.trim(), email.value.trim(),
            info, message, sent, error
        )
        // Runs only after submit returns normally, the same as on the consent-accept path.
        onClose?.invoke()
    }
}
