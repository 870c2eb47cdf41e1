package app.ui3

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import app.entitlement2.AdbControlType

/** The membership tag beside a gated feature's row, shown while the feature is not granted. */
@Composable
fun AdbGrantTypeTag(viewModel: CaptureViewModel, feature: AdbControlType) {
    val access by viewModel.featureAccess.collectAsState()
    if (access.isGranted(feature)) return
    Text(
        stringResource(R.string.feature_tag_pro),
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall,
    )
}
