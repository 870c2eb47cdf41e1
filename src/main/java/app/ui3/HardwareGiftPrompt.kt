/*
 * Shows a small surface with an OK button while the view model's grid state is true and its
 * combined state flow holds a value. Pressing OK hides the surface and calls onClaim. Visibility
 * lives in a local ready flag that the effect recomputes only when its keys change.
 */
package app.ui3

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel

@Composable
fun HardwareGiftPrompt(viewModel: CaptureViewModel, modifier: Modifier, onClaim: () -> Unit) {
    val context = LocalContext.current
    val grid by viewModel.gridState.collectAsState()
    val stability by viewModel.combinedStateFlow.collectAsState()
    // Plain remember, so ready resets when the prompt leaves composition and is recomputed when
    // the effect starts again.
    var ready by remember { mutableStateOf(false) }
    // Re-runs when grid changes or when stability becomes available or unavailable.
    LaunchedEffect(grid, stability != null) {
        // Only the null-ness of stability is a key, so a change between two non-null values does
        // not rerun this.
        ready = grid && stability != null
    }
    // The effect sets ready after composition, so the surface appears on a later recomposition,
    // not on the first pass.
    if (ready) {
        // Width is capped at 560dp, and the test tag lets UI tests find the prompt.
        Surface(
            modifier = modifier
                .padding(horizontal = 16.dp)
                .widthIn(max = 560.dp)
                .testTag("hardware_gift_prompt"),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.G,
            tonalElevation = 3.dp,
        ) {
            // Claiming hides the prompt until grid or stability availability changes and the effect re-runs.
            TextButton(onClick = {
                ready = false
                onClaim()
            }) {
                // The label is the platform's OK string resource.
                Text(stringResource(android.R.string.ok))
            }
        }
    }
}
