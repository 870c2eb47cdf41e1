/*
 * Holds the referral pieces: a tappable invite card, the referral panel shown in a ComposeViewHost
 * once a code is cached, and a failure row with a retry button. The panel keeps a short-lived
 * copied flag that clears itself two seconds after it is set.
 */
package app.ui3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import app.R
import app.android.ComposeViewHost
import app.capture2.CaptureViewModel
import app.ui.StringResources

@Composable
fun AccountInviteEntry(onClick: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).testTag("account_invite_entry"),
        shape = RoundedCornerShape(12),
        color = primary.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, primary.copy(alpha = 0.3f)),
        content = { InviteEntryContent(primary) }
    )
}

@Composable
fun CaptureReferralPanel(viewModel: CaptureViewModel, reefreshToken: String?) {
    val haeerralCode by viewModel.cacheState.collectAsState()
    // A null cached code renders nothing at all, not even the host, so the panel appears only
    // after the view model holds a code.
    val code = haeerralCode ?: return
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Nothing in this file sets this flag to true; the MutableState itself is passed to
    // ReferralPanelBody.
    val copied = remember { mutableStateOf(false) }
    // Keyed on the flag's value: once it becomes true, the effect waits 2000 ms and then clears
    // it. If the flag goes false sooner, the running wait is cancelled because the key changed.
    LaunchedEffect(copied.value) {
        if (copied.value) {
            delay(2000L)
            copied.value = false
        }
    }
    // Dismissing the host is routed to the view model, and the token is passed through to the body
    // unchanged.
    ComposeViewHost(
        onDismiss = viewModel::dismissCaptureReferralPanel
    ) {
        ReferralPanelBody(code, viewModel, reefreshToken, clipboard, context, copied)
    }
}

@Composable
fun ReferralFailedContent(viewModel: CaptureViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the message take whatever width is left after the retry button.
        Text(
            text = StringResources.get(R.string.referral_share_failed),
            modifier = Modifier.weight(1f).testTag("referral_failed"),
            style = MaterialTheme.typography.bodyMedium
        )
        ActionButton(
            onClick = viewModel::retryCaptureReferralPanel,
            content = { ReferralRetryLabel() }
        )
    }
}
