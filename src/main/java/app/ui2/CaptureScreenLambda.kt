/*
 * Builds one fragment of the capture screen per instance: the integer fixed at construction picks
 * a branch in invoke, and that branch reads CaptureViewModel state and routes each click or value
 * change back to a CaptureViewModel method. Cases 0 through 10 each have their own content. Every
 * other index, including negatives, renders the later button that dismisses the flexible update
 * prompt.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import app.entitlement2.AdbControlType
import app.ui3.AccessScreens
import androidx.compose.foundation.layout.Spacer as SpacerComposable
import app.ui.StringResources
import app.ui2.IconSpecs
import app.ui3.FaqComposables
import app.ui3.StudioPresetScreen
import app.ui3.HelpPanel
import app.ui3.FirstRunPage

/**
 * Composable content selected by [caseIndex]; each branch renders one panel or action
 * for [viewModel].
 */
class CaptureScreenLambda(
    private val viewModel: CaptureViewModel,
    private val caseIndex: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = when (caseIndex) {
        0 -> AccessScreens.showTierForProduct(viewModel, AdbControlType.CUSTOM_LUT)
        1 -> {
            // The three adjustment values go in as Doubles in brightness, contrast, saturation
            // order, and any edited list is passed back whole to updateImageAdjustment.
            val adjustment = viewModel.getImageAdjustment()
            StudioPresetScreen(
                onReset = { viewModel.resetHudOffset() },
                onStudioSelected = { viewModel.stopPreview() },
                values = listOf(
                    adjustment.brightness.toDouble(),
                    adjustment.contrast.toDouble(),
                    adjustment.saturation.toDouble()
                ),
                onValuesChanged = { viewModel.updateImageAdjustment(it) }
            )
        }
        2 -> Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Each collectAsState subscribes this column to one flow, so a change to enabled,
            // status or name recomposes the settings with fresh values. The method reference lets
            // the toggle write straight back to the view model.
            val externalDisplayEnabled = viewModel.externalDisplayEnabled.collectAsState().value
            val externalDisplayStatus = viewModel.externalDisplayStatus.collectAsState().value
            val externalDisplayName = viewModel.externalDisplayName.collectAsState().value
            ExternalDisplaySettings(
                externalDisplayEnabled,
                externalDisplayStatus,
                externalDisplayName,
                viewModel::setExternalDisplayEnabled
            )
        }

        3 -> Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            val label = StringResources.get(R.string.trial_expired)
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodySmall
            )
            // The spacers add to the 8 dp column spacing, so the text and the FAQ sit 8 + 4 + 8 =
            // 20 dp apart, and the FAQ and the help panel sit 8 + 8 + 8 = 24 dp apart.
            SpacerComposable(Modifier.height(4.dp))
            FaqComposables(null)
            SpacerComposable(Modifier.height(8.dp))
            HelpPanel(viewModel)
        }

        // Cases 4 to 7 are bare dialog buttons, and 6 and 7 form the confirm and cancel pair for
        // the link mode switch.
        4 -> TextButton(onClick = { viewModel.dismissVideoSources() }) {
            Text(StringResources.get(R.string.dismiss))
        }
        5 -> TextButton(onClick = { viewModel.dismissCardSwitch() }) {
            Text(StringResources.get(R.string.dismiss))
        }
        6 -> TextButton(onClick = { viewModel.confirmLinkModeSwitch() }) {
            Text(StringResources.get(R.string.confirm))
        }
        7 -> TextButton(onClick = { viewModel.cancelLinkModeSwitch() }) {
            Text(StringResources.get(R.string.cancel))
        }
        8 -> Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = IconSpecs.captureIcon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            SpacerComposable(Modifier.width(10.dp))
            val closeLabel = StringResources.get(R.string.close)
            // weight(1f) gives the label all the width left after the 22 dp icon and the 10 dp
            // gap, which pushes the close button to the row's end.
            Text(
                text = closeLabel,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = { viewModel.dismissProLocked() }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
        9 -> FirstRunPage(viewModel)
        // Case 10 and the else branch form the pair for the flexible update: one completes it, the
        // other dismisses the prompt.
        10 -> Button(onClick = { viewModel.completeFlexibleUpdate() }) {
            Text(StringResources.get(R.string.restart_to_update))
        }
        else -> TextButton(onClick = { viewModel.dismissFlexibleUpdatePrompt() }) {
            Text(StringResources.get(R.string.later))
        }
    }
}
