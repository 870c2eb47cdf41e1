/*
 * Builds a gallery panel that lists capture files as a thumbnail grid, and lets the user filter,
 * select and share them. fileSheet sorts the incoming files into categories by name and extension.
 * Each category becomes a filter chip, and the chosen key picks which list feeds the grid. Each
 * grid cell is drawn by fileItem, which loads its own thumbnail and reports taps back to
 * fileSheet. fileSheet owns the selection list, and the share button sends either that selection
 * or, when nothing is selected, every file shown.
 */
package app.ui3

import com.brariria.capturestudio.R
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlin.math.roundToInt
import app.capture.ui2.CheckCircleIconHolder.getCheckCircleIcon as selectionIcon
import app.ui2.FilterTab2
import app.appearance.ColorDefaults

@Composable
fun fileItem(
    file: File,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The state is keyed on file, so when a cell is reused for a different file it starts again at
    // null and shows the placeholder until the new bitmap arrives.
    val thumbnail = remember(file) { mutableStateOf<Bitmap?>(null) }

    // Loads the preview bitmap of the file once per file
    LaunchedEffect(file) {
        // LaunchedEffect restarts whenever file changes and cancels the previous run, so a late
        // result for an old file is never written into the new cell's state.
        thumbnail.value = loadThumbnail(file)
    }

    // The border is drawn only while selected and is added after the clip. The 4dp padding comes
    // last, so it sits inside the clickable, bordered area.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White.copy(alpha = 0.05f), RectangleShape)
            .then(
                if (selected) Modifier.border(
                    2.dp, ColorDefaults.primary, RoundedCornerShape(
                        8.dp
                    )
                )
                else Modifier
            )
            .clickable { onClick() }
            .padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.6f)
        ) {
            val bitmap = thumbnail.value
            if (bitmap != null) {
                Image(
                    bitmap.asImageBitmap(),
                    null,
                    Modifier.matchParentSize().clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Extensions are matched exactly as written, so only the lowercase "mp4" and
                    // "mov" get the video glyph; every other file gets the other glyph.
                    Text(
                        if (file.extension != "mp4" && file.extension != "mov") "\uD83D\uDCF7" else "\uD83C\uDFAC",
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
            if (selected) {
                Icon(
                    selectionIcon(),
                    null,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .size(18.dp)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                    ColorDefaults.primary
                )
            }
            // GIFs get a text badge in the primary color, videos get a glyph badge in cyan, and
            // all other files get no badge.
            val badge = when (file.extension) {
                "gif" -> "GIF"
                "mp4", "mov" -> "\uD83C\uDFAC"
                else -> null
            }
            if (badge != null) {
                Text(
                    badge,
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(4.dp)
                        .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                    if (file.extension == "gif") ColorDefaults.primary else Color.Cyan,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        Text(
            file.name,
            Modifier.padding(top = 2.dp),
            Color.Gray,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp, fontFamily = FontFamily.Monospace)
        )
        // Integer division truncates. For example, 2,621,440 bytes shows "2MB", and exactly
        // 1,048,576 bytes fails the strict test and shows "1024KB". Files under 1024 bytes show
        // "0KB", and so does a file that no longer exists, since File.length() returns 0 for it.
        Text(
            if (file.length() > 1024 * 1024) "${file.length() / (1024 * 1024)}MB"
            else "${file.length() / 1024}KB",
            color = Color.Gray.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp)
        )
    }
}

@Composable
fun fileSheet(
    files: List<File>,
    onDismiss: () -> Unit,
    asBottomSheet: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The key must match both the tab keys and the branches of the when below; any other value
    // falls through to showing all files.
    val selectedType = remember { mutableStateOf("all") }
    // This holds the user's selection. It survives recomposition, and it is emptied whenever a
    // different filter chip is tapped.
    val fileList = remember { mutableStateListOf<File>() }

    // The categories are recomputed on every recomposition and can overlap. For example,
    // "Replay_1.png" counts as both a screenshot and a replay. A "Replay_Highlight.mp4" lands only
    // in highlights, because both recordings and replays exclude names that contain "Highlight".
    val screenshots = files.filter { it.name.contains("Screenshot") || (it.extension == "png" && !it.name.contains("GIF")) }
    val recordings = files.filter { (it.extension == "mp4" || it.extension == "mov") && !it.name.contains("Replay") && !it.name.contains("Highlight") }
    val replays = files.filter { it.name.contains("Replay") && !it.name.contains("Highlight") }
    val highlights = files.filter { it.name.contains("Highlight") }
    val gifs = files.filter { it.extension == "gif" }

    val filtered = when (selectedType.value) {
        "screenshot" -> screenshots
        "recording" -> recordings
        "replay" -> replays
        "gif" -> gifs
        "highlight" -> highlights
        else -> files
    }

    // Empty categories are hidden, "all" is always shown
    val tabs = listOf(
        FilterTab2("all", R.string.filter_all, files.size),
        FilterTab2("screenshot", R.string.filter_screenshots, screenshots.size),
        FilterTab2("recording", R.string.filter_recordings, recordings.size),
        FilterTab2("replay", R.string.filter_replays, replays.size),
        FilterTab2("highlight", R.string.filter_highlights, highlights.size),
        FilterTab2("gif", R.string.filter_gifs, gifs.size)
    ).filter { tab -> tab.count > 0 || tab.key == "all" }

    // In bottom-sheet mode only the top corners are rounded; the floating panel is rounded on all
    // four corners.
    val shape = if (asBottomSheet) RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp) else RoundedCornerShape(12.dp)
    // The same state object moves the panel vertically and is handed to showOverlay, which links
    // the two.
    val dragState = rememberOverlayState()

    // As a sheet, the panel fills the width and 88% of the height; otherwise it is fixed at 360dp
    // wide. The lambda form of offset reads offsetY during placement, rounding it to whole pixels.
    Column(
        modifier = (if (asBottomSheet) modifier.fillMaxWidth().fillMaxHeight(0.88f) else modifier.width(360.dp))
            .offset { IntOffset(0, dragState.offsetY.roundToInt()) }
            .background(Color.Black.copy(alpha = 0.9f), shape)
            .padding(16.dp)
    ) {
        // Only the sheet form gets this element, which receives onDismiss as well as the drag
        // state.
        if (asBottomSheet) showOverlay(dragState, onDismiss, Modifier.align(Alignment.CenterHorizontally).padding(bottom = 8.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.gallery),
                color = Color.White,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count shows the files in the current filter, not the number selected.
                val countStr = stringResource(R.string.n_files_found, filtered.size)
                Text(countStr, color = Color.Gray, style = MaterialTheme.typography.labelSmall)
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.size(28.dp)
                ) {
                    Icon(Icons.Default.Close, null, tint = Color.White)
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        // The chip row appears only when at least one category besides "all" has files. With no
        // files, or only files that fit no category, it is hidden.
        if (tabs.size > 1) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping a chip clears the selection, so files chosen under one filter are never
                // shared while another filter is shown.
                items(tabs) { tab ->
                    FilterChip(
                        selected = selectedType.value == tab.key,
                        onClick = {
                            selectedType.value = tab.key
                            fileList.clear()
                        },
                        label = { Text("${stringResource(tab.labelRes)} (${tab.count})") }
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
        }

        if (filtered.isEmpty()) {
            Column(
                Modifier.fillMaxWidth().padding(vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("\uD83D\uDCF7", style = MaterialTheme.typography.headlineLarge)
                Text(
                    stringResource(R.string.no_files),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    stringResource(R.string.screenshots_and_recordings_will_appear_here),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp)
                )
            }
        } else {
            // Columns are at least 100dp wide and as many as fit. The fixed 240dp height means
            // further rows scroll inside the grid.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(100.dp),
                modifier = Modifier.height(240.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(filtered) { file ->
                    fileItem(file, file in fileList) {
                        if (file in fileList) fileList.remove(file) else fileList.add(file)
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // With one file or none, select-all is not offered.
            if (filtered.size > 1) {
                OutlinedButton(
                    onClick = {
                        if (fileList.containsAll(filtered)) {
                            fileList.clear()
                        } else {
                            fileList.clear()
                            fileList.addAll(filtered)
                        }
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    // The label uses the same containsAll test as the click handler, so it names
                    // the action a tap would take.
                    Text(stringResource(if (fileList.containsAll(filtered)) R.string.deselect_all else R.string.select_all))
                }
            }

            // With an empty selection, the whole filtered list is shared. The panel is dismissed
            // right after shareFiles is called. The button is disabled when the filter shows
            // nothing, so this path never passes an empty list.
            Button(
                onClick = {
                    shareFiles(context, fileList.ifEmpty { filtered })
                    onDismiss()
                },
                modifier = Modifier.weight(1f),
                enabled = filtered.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = ColorDefaults.primary)
            ) {
                // The label follows the same rule as the click: "share all" when nothing is
                // selected, otherwise the selected count.
                Text(
                    if (fileList.isEmpty()) stringResource(R.string.share_all)
                    else stringResource(R.string.share_selected, fileList.size)
                )
            }
        }
    }
}
