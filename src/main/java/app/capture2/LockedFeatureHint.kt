package app.capture2

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import com.brariria.capturestudio.R

/**
 * The locked-feature hint: shown while the view model has refused an unpaid user's premium action
 * ([CaptureViewModel.showLockedFeatureHint]), naming the refused feature. OK, back or a tap outside
 * close it through [CaptureViewModel.resetPendingDialogs].
 */
@Composable
fun LockedFeatureHint(viewModel: CaptureViewModel) {
    if (!viewModel.lockedFeatureVisibleState.collectAsState().value) return
    val feature = viewModel.lockedFeatureName.collectAsState().value
    AlertDialog(
        onDismissRequest = viewModel::resetPendingDialogs,
        title = { Text(stringResource(R.string.membership_gate_upgrade_title)) },
        text = { Text(feature) },
        confirmButton = {
            TextButton(onClick = viewModel::resetPendingDialogs) {
                Text(stringResource(R.string.ok))
            }
        },
    )
}
