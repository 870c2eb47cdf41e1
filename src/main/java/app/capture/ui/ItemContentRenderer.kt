/*
 * Renders one entry of a list. The items, extra and callback values are untyped, and kind decides
 * how each one is cast. Kind 0 shows a File with a selected mark, kind 1 shows a HighlightEvent
 * with a setter into a MutableState, kind 2 shows a tab chip, and any other kind shows a Uri
 * thumbnail with a remove button. The caller must pass extra and callback of the types the chosen
 * branch expects, because every branch casts them directly.
 */
package app.capture.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AccentColor
import app.capture.ui2.CloseIcon
import app.capture.ui2.RecordingScreens
import app.capture.ui2.StringResources
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.capture.HighlightEvent
import java.io.File

/**
 * 列表项内容:按 kind 渲染录音文件、高亮事件、标签按钮或缩略图。
 */
class ItemContentRenderer(val items: List<Any?>, val extra: Any?, val callback: Any?, val kind: Int) {

    /**
     * scope is ignored and only items[index] is read, so index must lie within items.
     */
    @Composable
    operator fun invoke(scope: Any, index: Int) {
        when (kind) {
            0 -> { // 录音文件
                val file = items[index] as File
                // The file counts as selected when it equals extra, which may be null when nothing
                // is selected. A click passes this file to callback.
                RecordingScreens.RecordingItem(file, file == extra as File?) { (callback as (File) -> Unit)(file) }
            }
            1 -> { // 高亮事件
                val event = items[index] as HighlightEvent
                // This is remembered without keys, so the setter built on first composition is
                // reused. It keeps writing into the MutableState that callback held at that time.
                val onSelect: (Any?) -> Unit = remember {
                    val selected = callback as MutableState<Any?>
                    ({ value: Any? -> selected.value = value })
                }
                RecordingSession.renderHighlightEvent(event, extra as CaptureViewModel, onSelect)
            }
            2 -> { // 标签按钮
                val it = items[index] as Item
                val selTab = extra as MutableState<String>
                // For example, a shared value of "all" and an item value of "all" give SemiBold
                // white text on AccentColor. Any other pair gives normal grey text on a faint
                // white background.
                val isSelected = selTab.value == it.value
                val labelText = StringResources.localizedString(it.label)
                // For example, a localized label "Audio" with suffix 3 gives "Audio (3)".
                val text = "$labelText (${it.suffix})"
                val style = MaterialTheme.typography.labelSmall.copy(
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                )
                val color = if (isSelected) Color.White else Color.Gray
                val background = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isSelected) AccentColor else Color.White.copy(alpha = 0.1f))
                // The click action is keyed on the item, so it is rebuilt only when the item
                // changes. It receives the item, the callback and the selected-tab state.
                val onTabSelect = remember(it) { TabSelectAction(it, callback as e0.t, selTab) }
                Text(
                    text = text,
                    modifier = background
                        .clickable(onClick = onTabSelect)
                        .padding(12.dp, 6.dp),
                    color = color,
                    style = style
                )
            }
            else -> { // 缩略图,右上角带移除按钮
                val uri = items[index] as Uri
                Box(contentAlignment = Alignment.TopEnd) {
                    // 读取失败或没有输入流时为 null
                    val thumb: Bitmap? = remember(uri) {
                        runCatching {
                            (extra as Context).contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                        }.getOrNull()
                    }
                    if (thumb != null) {
                        Image(
                            thumb.asImageBitmap(),
                            null,
                            Modifier.size(60.dp).clip(RoundedCornerShape(6.dp)),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // A dark grey box of the same 60 dp size keeps the layout steady when
                        // there is no bitmap.
                        Box(Modifier.size(60.dp).clip(RoundedCornerShape(6.dp)).background(Color.DarkGray))
                    }
                    val uris = callback as MutableState<List<Uri>>
                    // A tap writes back a new list without this uri. List minus removes only the
                    // first equal entry, so a duplicated uri leaves one copy behind.
                    Box(
                        Modifier
                            .size(18.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color.Black.copy(alpha = 0.5f))
                            .clickable { uris.value = uris.value - uri },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(CloseIcon, null, Modifier.size(12.dp), tint = Color.White)
                    }
                }
            }
        }
    }

}
