/*
 * Builds a scrollable panel with two tabs, whose selection is held in duration. Tab 0 offers text
 * fields for a URI, a number and a masked PIN. Any other tab shows picker and launcher buttons
 * and, while nothing is being distributed, a QR card. The distributing flag disables the inputs
 * and buttons and shows a progress bar; showUpdater also shows the bar and disables the buttons.
 * forcedSwLabel carries a string resource id that is shown as an error below everything else.
 */
package app.ui2

import com.brariria.capturestudio.R
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.capture.ImagePicker
import app.capture.PickerAction
import app.director.DirectorController
import app.qr.showQrCard
import app.ui.StringResources
import java.util.concurrent.atomic.AtomicBoolean

@Composable
private fun TourStatusContent(
    enabled: Boolean,
    context: Context,
    mode: ImagePicker,
    colorMode: ImagePicker,
    theme: AtomicBoolean,
    sortBy: C0.S0_2,
    playerName: DirectorController,
    windowIndex: Int?,
    duration: MutableIntState,
    forcedSwLabel: MutableState<Int?>,
    distributing: MutableState<Boolean>,
    progress: MutableState<String>,
    showHomepageProgress: MutableState<String>,
    showDisclaimerDialog: MutableState<String>,
    showUpdater: MutableState<Boolean>,
    updateStarted: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = StringResources.get(R.string.slide_info_transfer_title), style = MaterialTheme.typography.bodySmall)
        // duration doubles as the selected tab index, and StatusTabs receives it along with
        // forcedSwLabel and distributing.
        TabRow(selectedTabIndex = duration.intValue) {
            StatusTabs(duration, forcedSwLabel, distributing)
        }
        if (duration.intValue == 0) {
            TextField(
                value = progress.value,
                onValueChange = { progress.value = it; forcedSwLabel.value = null },
                modifier = Modifier.fillMaxWidth(),
                enabled = !distributing.value,
                label = StatusSlots.uriFieldLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                singleLine = true)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                TextField(
                    value = showHomepageProgress.value,
                    onValueChange = { showHomepageProgress.value = it },
                    modifier = Modifier.weight(1f), enabled = !distributing.value,
                    label = StatusSlots.numberFieldLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true)
                TextField(
                    value = showDisclaimerDialog.value,
                    onValueChange = { showDisclaimerDialog.value = it },
                    modifier = Modifier.weight(1f),
                    enabled = !distributing.value,
                    label = StatusSlots.pinFieldLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true)
            }
        } else {
            Button(
                onClick = remember(context, mode) { PickerAction(context, mode, updateStarted, 18) },
                modifier = Modifier.fillMaxWidth(), enabled = enabled && !showUpdater.value && !distributing.value,
                content = StatusSlots.pickerButtonContent)
            // When enabled is false, a hint explains why the picker is unavailable.
            if (!enabled) {
                Text(
                    text = StringResources.get(R.string.slide_info_transfer_hint),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Button(
                onClick = remember(colorMode) { LauncherAction(colorMode, 0) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !showUpdater.value && !distributing.value,
                content = StatusSlots.launcherButtonContent
            )
            Text(
                text = StringResources.get(R.string.slide_info_export_hint),
                style = MaterialTheme.typography.bodySmall
            )
            HorizontalDivider()

            // The QR card is hidden while distributing. Its ConnectRunnable is remembered with
            // four keys and also receives distributing and forcedSwLabel.
            if (!distributing.value) {
                showQrCard(remember(theme, sortBy, playerName, windowIndex) {
                    ConnectRunnable(theme, sortBy, playerName, windowIndex, distributing, forcedSwLabel)
                })
            }
        }

        // One progress bar covers both busy states, so it stays visible while either flag is true.
        if (showUpdater.value || distributing.value) { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
        if (distributing.value) { Text(text = StringResources.get(R.string.slide_info_destination_detail), style = MaterialTheme.typography.bodySmall) }

        // A null forcedSwLabel shows nothing; otherwise the resource id is looked up and drawn in
        // the error color.
        forcedSwLabel.value?.let {
            Text(text = StringResources.get(it), color = MaterialTheme.colorScheme.error)
        }
    }
}
