package app.capture2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.R

/**
 * The card's stream and the saved replays, at the root's bottom end: the stall mark of the frame
 * monitor, whose press is [CaptureViewModel.reconnectCamera] (a stalled UVC stream is re-created
 * there), and the count of replay clips saved ([CaptureViewModel.onReplaySaved]) once there is one.
 */
@Composable
fun StreamStatus(viewModel: CaptureViewModel) {
    val stalled = viewModel.uvcStalled.collectAsState().value
    val saved = viewModel.savedClipCount.collectAsState().value
    if (!stalled && saved == 0) return
    Column(Modifier.fillMaxSize().padding(16.dp), Arrangement.Bottom, Alignment.End) {
        if (stalled) {
            Surface(Modifier.clickable(onClick = viewModel::reconnectCamera), RoundedCornerShape(8.dp), MaterialTheme.colorScheme.errorContainer) {
                Text(stringResource(R.string.uvc_stalled), Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            }
        }
        if (saved > 0) Text(stringResource(R.string.hud_clip_count, saved))
    }
}
