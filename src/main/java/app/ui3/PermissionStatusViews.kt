/*
 * Shows a centred status column built from a capture permission state and an item count, picking
 * the icon, headline, hint text and action buttons from both values. A remembered local flag
 * controls a troubleshoot dialog that is given the view model. The troubleshoot button sets the
 * flag, and the dialog's close lambda clears it. The retry and dispose callbacks are optional, and
 * each gets a button only when it is non-null and the count allows it.
 */
package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.ui.ErrorIcon
import icons.StatusIcon
import app.capture3.PermissionState
import app.theme.AccentColor

@Composable
fun PermissionStatus(
    count: Int,
    permissionState: PermissionState,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)?,
    onDispose: (() -> Unit)?,
    state: CaptureViewModel,
) {
    // Lives only in this composition, so leaving and re-entering the screen starts with the dialog
    // closed.
    var showTroubleshoot by remember { mutableStateOf(false) }
    if (showTroubleshoot) {
        TroubleshootDialog(state) { showTroubleshoot = false }
    }

    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val isDenied = permissionState == PermissionState.DENIED
        val isRequesting = permissionState == PermissionState.REQUESTING
        // ErrorIcon needs both DENIED and a non-zero count; for example, count 0 with DENIED still
        // shows StatusIcon, though the tint below becomes the error colour.
        val icon = if (count == 0 || !isDenied) StatusIcon else ErrorIcon
        val tint = if (isDenied) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = tint,
        )

        // A zero count wins over every state, then DENIED, then REQUESTING, then the fallback; for
        // example, count 3 with REQUESTING picks the third resource, and count 0 with DENIED picks
        // the first.
        val text1 = if (count == 0) stringResource(2131888823) else if (isDenied) stringResource(2131890362) else if (isRequesting) stringResource(2131889328) else stringResource(2131890360)
        val color = if (isDenied) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
        Text(
            text = text1,
            color = color,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )

        // A zero count with a dispose callback adds the hint and the accent button, and a zero
        // count without one adds neither; a negative count matches neither branch, so it gets no
        // secondary line.
        if (count == 0 && onDispose != null) {
            Text(
                text = stringResource(2131889416),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
            Button(
                onClick = onDispose,
                modifier = Modifier.heightIn(min = 48.dp).testTag("empty_state_link"),
                colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
            ) {}
        } else if (count > 0) {
            // Only positive counts reach here, and the line follows the same denied/non-denied
            // split as the tint.
            val text = if (isDenied) stringResource(2131890361) else stringResource(2131890363)
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Requires a positive count, so a zero-count screen offers at most the dispose button.
        if (count > 0 && onRetry != null) {
            Spacer(Modifier.height(4.dp))
            // DENIED switches the button to the error palette, pairing each container colour with
            // its matching on-colour so the content stays readable.
            val container = if (isDenied) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
            val content = if (isDenied) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = container, contentColor = content),
            ) {}
        }

        // Present in every state; it only flips the local flag, and the dialog appears on the next
        // recomposition.
        TextButton(
            onClick = { showTroubleshoot = true },
            modifier = Modifier.heightIn(min = 44.dp).testTag("empty_state_troubleshoot"),
        ) {}
    }
}
