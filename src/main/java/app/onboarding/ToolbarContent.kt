/*
 * Renders the toolbar for the given mode. Mode 0 shows one filled button that asks the view model
 * to open the external camera with the given context. Any other mode shows two text buttons side
 * by side: one shares the capture using the context, and one dismisses the toolbar.
 */
package app.onboarding

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel

/**
 * Toolbar content for the active mode.
 */
@Composable
fun ToolbarContent(
    mode: Int,
    ctx: Context,
    viewModel: CaptureViewModel,
) {
    // Every mode other than 0, including negative values, takes the two-button branch.
    if (mode == 0) {
        // The container colour is a fixed ARGB literal, not a theme colour.
        Button(
            onClick = { viewModel.openExternalCamera(ctx) },
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6B00)),
        ) {
            Text(stringResource(R.string.mode_action))
        }
    } else {
        // The two buttons are 8 dp apart and centred vertically.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = { viewModel.shareCapture(ctx) }) {
                Text(stringResource(R.string.mode_hint))
            }
            TextButton(onClick = { viewModel.dismissToolbar() }) {
                Text(stringResource(R.string.mode_hint2))
            }
        }
    }
}
