/*
 * Composes a scrollable, centred status panel from top to bottom. It shows the status text,
 * coloured by the filterTabList flag, then a fixed description and a warning banner that appears
 * only for CaptureStatus.DISABLED. A tinted card of three numbered steps and a grey hint row with
 * an icon follow. Every text except status comes from a string resource, so it follows the current
 * locale. The only state it keeps is the scroll position.
 */
package app.capture.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.StatusBarColor
import app.capture.state.CaptureStatus
import app.capture.ui2.HintIconHolder
import app.capture.ui2.InstructionStep

internal class StatusPage(
    private val status: String,
    private val filterTabList: Boolean,
    private val fpsText: CaptureStatus
) : @Composable () -> Unit {

    @Composable
    public override fun invoke() { Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                status,
                color = if (filterTabList) StatusBarColor.highlight else StatusBarColor.accent,
                style = MaterialTheme.typography.labelLarge
            )
            Text(stringResource(2131886261), style = MaterialTheme.typography.bodyMedium)
            // An equality check against one enum value, so every other status hides the banner.
            if (fpsText == CaptureStatus.DISABLED) {
                // background comes before padding, so the 14% accent tint covers the 12dp padded
                // area behind the text.
                Text(
                    stringResource(2131886275),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(StatusBarColor.accent.copy(alpha = 0.14f), RoundedCornerShape(12.dp))
                        .padding(12.dp),
                    color = StatusBarColor.accent,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Numbered steps in a tinted card
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(14.dp))
                    .padding(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Step numbers are passed explicitly, so reordering these calls means renumbering
                // them.
                InstructionStep(1, stringResource(2131886263))
                InstructionStep(2, stringResource(2131886264))
                InstructionStep(3, stringResource(2131886265))
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With a null contentDescription, screen readers skip the icon and rely on the
                // text beside it.
                Icon(
                    HintIconHolder.getHintIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Gray
                )
                Text(
                    stringResource(2131886262),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        } }
    }
