/*
 * Shows a full-screen dialog that plays one media Uri with its own ExoPlayer and offers a close
 * button. The player is built once per composition and starts playing as soon as it is prepared.
 * When the dialog leaves composition, the player is stopped, its items are cleared, and it is
 * released.
 */
package app.ui3

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * 视频预览对话框：使用独立 ExoPlayer 播放给定 Uri，离开组合时释放播放器。
 */
@Composable
fun showVideoPreview(uri: Uri?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // remember has no keys here, so a different uri passed in later recompositions does not reach
    // the player. The first media item stays loaded.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.Builder().setUri(uri).build())
            prepare()
            playWhenReady = true
        }
    }

    // Keyed on Unit, this disposal runs only once, when the composable leaves composition. After
    // release the player cannot be used again.
    DisposableEffect(Unit) {
        onDispose {
            player.stop()
            player.clearMediaItems()
            player.release()
        }
    }

    // Setting usePlatformDefaultWidth to false lets the content fill the whole screen width
    // instead of the platform's narrower dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            AndroidView(
                factory = { PlayerView(it).apply { this.player = player } },
                modifier = Modifier.fillMaxSize(),
            )
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
    }
}
