/*
 * Builds the Compose UI that turns a recorded video into a GIF: a main screen for picking,
 * trimming, previewing and exporting a video, and a picker grid that sorts recordings into tabs.
 * RecordingsScreen keeps all of its state in remembered values. Three LaunchedEffect blocks, keyed
 * on the selected file, a preview-request flag and the player flag, do the MediaMetadataRetriever
 * work on Dispatchers.IO and write bitmap lists back into snapshot state. While showPicker is
 * true, the screen draws RecordingFilterPanel instead of itself, and each RecordingItem cell in
 * that panel loads its own thumbnail. Export goes to CaptureViewModel.exportGif, which receives
 * the preview frames only when a settings key string matches the one those frames were built with.
 */
package app.capture.ui2

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture.R
import app.theme.Accent
import app.theme.HighlightColor
import app.theme.Primary
import app.theme.ReplayColor
import app.theme.Success
import app.capture.ui.FilterTab
import app.capture2.CaptureViewModel
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// ═══════════════════════════════════════════════════════════════════════════════
// GIF maker: trim, preview and export of recordings, plus recording picker
// ═══════════════════════════════════════════════════════════════════════════════

@Composable
fun SettingSlider(
    label: String, value: Float, min: Float, max: Float,
    unit: String, onChange: (Float) -> Unit
) {
    // Fixed 28 dp row made of a 28 dp label, a slider that takes the remaining width through
    // weight, and a 38 dp readout, so stacked sliders line up whatever the label length.
    Row(
        modifier = Modifier.fillMaxWidth().height(28.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.width(28.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
        )
        // The slider holds no value of its own: every drag position goes straight to onChange, and
        // the caller must write it back into state or the thumb will not move.
        Slider(
            value = value, onValueChange = onChange,
            modifier = Modifier.weight(1f).height(18.dp),
            valueRange = min..max,
            colors = SliderDefaults.colors(
                thumbColor = Accent,
                activeTrackColor = Accent,
                inactiveTrackColor = Color.White.copy(alpha = 0.2f)
            )
        )
        // Shows the value with one decimal followed by the unit, e.g. 1.5 and "s" give "1.5s";
        // format uses the default locale, so the decimal separator can be a comma.
        Text(
            text = "%.1f%s".format(value, unit),
            modifier = Modifier.width(38.dp),
            color = Color.Gray,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, fontFamily = FontFamily.Monospace)
        )
    }
}

// ─── GIF MAKER ────────────────────────────────────────────────────────────────

@Composable
fun RecordingsScreen(
    viewModel: CaptureViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Trim start in seconds from the beginning of the video; the loading effect resets it to 0
    // whenever a new file is selected.
    var trimStart by remember { mutableFloatStateOf(0f) }
    // Trim length in seconds; it is not reset when the file changes.
    var trimDuration by remember { mutableFloatStateOf(3f) }
    // Speed multiplier: preview samples are spaced speed/fps seconds of source apart, so a higher
    // speed gives fewer frames over the same trim length.
    var speed by remember { mutableFloatStateOf(1f) }
    // Output width in pixels; the height is derived from each frame's aspect ratio.
    var resolution by remember { mutableIntStateOf(480) }
    // Used both as the sampling rate for preview frames and as the playback interval of the
    // preview loop.
    var fps by remember { mutableIntStateOf(10) }
    // Export state: isExporting is true from the Export click until the exportGif callback runs,
    // exportDone is true only when that callback delivers a non-null Uri, and exportedUri feeds
    // the Share action.
    var isExporting by remember { mutableStateOf(false) }
    var exportDone by remember { mutableStateOf(false) }
    var exportedUri by remember { mutableStateOf<Uri?>(null) }
    val context = LocalContext.current
    // Key of the loading effect below, so assigning a different file triggers a reload.
    var selectedPath by remember { mutableStateOf<File?>(null) }
    // Duration in seconds; it stays 0 when the metadata is missing or retrieval fails, which hides
    // the editing section and disables Export.
    var videoDuration by remember { mutableFloatStateOf(0f) }
    // Up to ten evenly spaced frames shown as the timeline strip.
    val timelineFrames = remember { mutableStateListOf<Bitmap>() }
    var thumbnailBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Switches the preview box between the animated frames and the still thumbnail, and also keys
    // the playback loop.
    var showPlayer by remember { mutableStateOf(false) }
    // Preview bitmaps from the last generation; they can be handed to exportGif as a cache.
    val frames = remember { mutableStateListOf<Bitmap>() }
    // Index of the frame currently shown; the playback loop advances it modulo frames.size.
    var frameIdx by remember { mutableIntStateOf(0) }
    // Settings the current preview frames were generated with
    var previewKey by remember { mutableStateOf<String?>(null) }
    // False while a file is loading; it is then set true even if loading failed, and videoDuration
    // tells the two cases apart.
    var videoLoaded by remember { mutableStateOf(false) }
    // When true, the picker replaces the whole screen (see the early return below).
    var showPicker by remember { mutableStateOf(false) }

    // Recomposes whenever the view model publishes a new recordings list.
    val recs by viewModel.recordings.collectAsState()
    // Holds video files plus png, jpg and gif images; the picker receives it as its filtered list,
    // from which its REC, Replay and Highlight tabs are built.
    val mp4s = remember(recs) {
        recs.filter {
            it.extension == "mp4" || it.extension == "mov" ||
                (it.extension == "png" || it.extension == "jpg" || it.extension == "gif")
        }
    }
    // Holds only mp4 and mov files; the picker receives it as its recordings list, which backs the
    // All tab and its count.
    val highlights = remember(recs) { recs.filter { it.extension == "mp4" || it.extension == "mov" } }

    // Runs once on first composition. It reads the list value directly instead of collecting it,
    // so a file that arrives later is not selected automatically. It chooses the first video only
    // if nothing is selected yet, and an empty list at that moment leaves the selection null.
    LaunchedEffect(Unit) {
        val latest = viewModel.recordings.value.firstOrNull { it.extension == "mp4" || it.extension == "mov" }
        if (latest != null && selectedPath == null) {
            selectedPath = latest
            videoLoaded = false
        }
    }

    // Load duration, timeline strip and first frame of the selected video
    LaunchedEffect(selectedPath) {
        // Does nothing until a file is selected.
        val file = selectedPath ?: return@LaunchedEffect
        // Resets happen before the IO work: hiding the controls and zeroing trimStart keep a start
        // time from the previous, possibly longer, video from carrying over.
        videoLoaded = false
        trimStart = 0f
        timelineFrames.clear()
        // Strip frames are gathered in a local list and published with a single addAll once the IO
        // block returns.
        val strip = mutableListOf<Bitmap>()
        withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.path)
                // Duration metadata is a string in milliseconds; a missing or unparseable value
                // becomes 0.
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                // E.g. 12500 ms becomes 12.5 s.
                videoDuration = durationMs / 1000f
                // The retriever's default frame, used as the still preview when no player frames
                // are shown.
                thumbnailBitmap = retriever.frameAtTime
                // A zero duration skips the strip, so the timeline stays hidden because the list
                // is empty.
                if (durationMs > 0) {
                    for (i in 0 until 10) {
                        // getFrameAtTime takes microseconds, so ms*1000*i/10 gives ten times from
                        // 0 up to 90% of the video, e.g. 12500 ms with i=3 gives 3,750,000 µs
                        // (3.75 s). Multiplying before dividing in Long arithmetic keeps
                        // precision. Null frames are skipped, so the strip can have fewer than ten
                        // images.
                        retriever.getFrameAtTime(durationMs * 1000 * i / 10)?.let { strip.add(it) }
                    }
                }
            } catch (e: Exception) {
                // Any failure zeroes the duration, so the editing section stays hidden and Export
                // stays disabled.
                videoDuration = 0f
            } finally {
                // Release happens in finally so the native retriever is freed on success and on
                // failure alike.
                retriever.release()
            }
        }
        timelineFrames.addAll(strip)
        // After a failed load this shows the button label "0.0s" with no controls, because
        // videoDuration is 0.
        videoLoaded = true
    }

    // Set true by the Preview button; it is the key of the generation effect.
    var previewRequested by remember { mutableStateOf(false) }
    // True while frames are being built; it disables the Preview button and changes its label to
    // "...".
    var generatingPreview by remember { mutableStateOf(false) }

    // Generate preview frames for the current trim/speed/resolution/fps settings
    LaunchedEffect(previewRequested) {
        // The flag is reset to false once the frames are ready so that the next click, setting it
        // to true again, changes this effect's key and runs it again. The reset itself restarts the
        // effect, which returns here.
        if (!previewRequested) return@LaunchedEffect
        // Without a file the flag is cleared so that a later click can trigger the effect again.
        val file = selectedPath ?: run { previewRequested = false; return@LaunchedEffect }
        generatingPreview = true
        // Encodes all five settings in one string; Export compares against it to decide whether
        // the frames can be reused.
        val key = "$trimStart|$trimDuration|$speed|$resolution|$fps"
        // E.g. 3 s at 10 fps and speed 1 gives 30 frames, and speed 2 gives 15; it is at least 1.
        // The same formula drives the info text further down.
        val count = max(1, (trimDuration * fps / speed).toInt())
        val bitmaps = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.path)
                (0 until count).mapNotNull { i ->
                    val timeUs = ((trimStart + i * speed / fps) * 1_000_000).toLong()
                    // The frame time is trimStart + i*speed/fps seconds converted to µs, e.g.
                    // start 2, speed 1.5, fps 10 and i=4 give 2.6 s = 2,600,000 µs. OPTION_CLOSEST
                    // decodes the exact frame instead of the nearest key frame. Each frame is
                    // scaled to the chosen width with its aspect kept, e.g. 1920x1080 at 480
                    // becomes 480x270, and max(1) keeps the height from reaching 0. Null frames
                    // are dropped.
                    retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)?.let { frame ->
                        Bitmap.createScaledBitmap(
                            frame, resolution, max(1, frame.height * resolution / frame.width), true
                        )
                    }
                }
            } catch (e: Exception) {
                // A failure yields an empty list, so the player stays off and the thumbnail
                // remains visible.
                emptyList()
            } finally {
                retriever.release()
            }
        }
        // The frames are replaced and the index reset together so that the index never points past
        // the new list.
        frames.clear()
        frames.addAll(bitmaps)
        frameIdx = 0
        // The key is stored only after the frames are in place, so a matching key always refers to
        // finished frames.
        previewKey = key
        generatingPreview = false
        // Clearing the flag changes the effect key; the restarted effect then returns at its first
        // check.
        previewRequested = false
        // The player starts only if at least one frame was produced, and that in turn starts the
        // playback loop.
        showPlayer = bitmaps.isNotEmpty()
    }

    // Preview playback loop
    LaunchedEffect(showPlayer) {
        // Keyed on showPlayer: when the flag goes false, the running loop is cancelled during its
        // cancellable delay and the restarted effect exits at once. The interval is 1000/fps ms,
        // e.g. 100 ms at 10 fps and 66 ms at 15 fps, and fps is reread on every pass.
        while (showPlayer && frames.isNotEmpty()) {
            delay((1000f / fps).toLong())
            // The emptiness guard plus the modulo wrap the index back to 0 after the last frame.
            if (frames.isNotEmpty()) frameIdx = (frameIdx + 1) % frames.size
        }
    }

    // The early return skips the rest of this composable, but the remembered state and the effects
    // declared above stay alive while the picker is shown.
    if (showPicker) {
        // Selecting a file assigns it, which reloads it through the loading effect when it
        // differs, clears the export banner and closes the picker. Choosing the same file again
        // does not change the key, so nothing is reloaded.
        RecordingFilterPanel(
            recordings = highlights,
            filtered = mp4s,
            selectedFile = selectedPath,
            onSelect = {
                selectedPath = it
                exportDone = false
                showPicker = false
            },
            onClose = { showPicker = false }
        )
        return
    }

    // Fixed 340 dp wide and at most 540 dp tall; anything beyond that height scrolls vertically.
    Column(
        modifier = Modifier.width(340.dp).heightIn(max = 540.dp)
            .background(Color.Black.copy(alpha = 0.92f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // ── Header ──
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "GIF",
                color = Primary,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.weight(1f))
            if (videoLoaded) {
                // The name is cut to 18 characters and then ellipsized if it still does not fit
                // between the title and the close button.
                Text(
                    text = selectedPath?.name?.take(18) ?: "",
                    modifier = Modifier.weight(1f, fill = false).padding(horizontal = 4.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium.copy(fontSize = 9.sp, fontFamily = FontFamily.Monospace)
                )
            }
            IconButton(onClick = onBack, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.Close, "Back") }
        }

        // ── Video selection ──
        OutlinedButton(
            onClick = { showPicker = true },
            modifier = Modifier.fillMaxWidth().height(30.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Primary)
        ) {
            // The button label doubles as the duration readout, e.g. 12.5 shows "12.5s".
            Text(if (videoLoaded) "%.1fs".format(videoDuration) else "Select video")
        }

        // Editing controls appear only once loading has finished with a positive duration.
        if (videoLoaded && videoDuration > 0f) {
            // ── Timeline with trim range ──
            if (timelineFrames.isNotEmpty()) {
                // constraints.maxWidth is in pixels; dividing it by the density gives the dp width
                // used to place the trim box.
                val density = LocalDensity.current.density
                BoxWithConstraints(Modifier.fillMaxWidth().height(40.dp).clip(RoundedCornerShape(4.dp))) {
                    val widthDp = constraints.maxWidth / density
                    Row(Modifier.fillMaxSize()) {
                        // Every strip frame has weight 1, so the frames share the width equally.
                        timelineFrames.forEach { frame ->
                            Image(
                                bitmap = frame.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.weight(1f).fillMaxHeight(),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    // Offset and width are proportional to time, e.g. a 316 dp strip with start
                    // 2.5 s and duration 3 s of a 10 s video gives an 79 dp offset and a 94.8 dp
                    // width. Any part running past the end is cut off by the outer clip.
                    Box(
                        Modifier.offset(x = (widthDp * trimStart / videoDuration).dp)
                            .width((widthDp * trimDuration / videoDuration).dp)
                            .fillMaxHeight()
                            .border(2.dp, Primary, RoundedCornerShape(4.dp))
                    )
                }
            }

            // ── Preview ──
            Box(
                Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(4.dp))
                    .background(Color.White.copy(alpha = 0.05f)),
                contentAlignment = Alignment.Center
            ) {
                if (showPlayer && frames.isNotEmpty()) {
                    // The modulo keeps the index in range even if frames shrank before frameIdx
                    // was reset.
                    val bitmap = frames[frameIdx % frames.size]
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                    // Counter badge showing the 1-based frame position, e.g. "4/30".
                    Row(
                        Modifier.align(Alignment.BottomEnd).padding(3.dp)
                            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(3.dp))
                            .padding(horizontal = 5.dp, vertical = 1.dp)
                    ) {
                        Text(
                            "${frameIdx + 1}/${frames.size}",
                            color = Color.White,
                            style = MaterialTheme.typography.labelMedium.copy(fontSize = 9.sp, fontFamily = FontFamily.Monospace)
                        )
                    }
                } else {
                    // Local copy so that the null check smart-casts the state value.
                    val bitmap = thumbnailBitmap
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        Text(
                            stringResource(R.string.gif_no_preview),
                            color = Color.Gray,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }

            // Stop only hides the player and keeps the frames, so a later Export with unchanged
            // settings can still reuse them; otherwise the click requests a new generation.
            OutlinedButton(
                onClick = { if (showPlayer) showPlayer = false else previewRequested = true },
                modifier = Modifier.fillMaxWidth().height(36.dp),
                enabled = !generatingPreview && !isExporting,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Primary)
            ) {
                Text(if (generatingPreview) "..." else if (showPlayer) "Stop preview" else "Preview")
            }

            // ── Settings ──
            SettingSlider(
                stringResource(R.string.gif_start), trimStart, 0f,
                (videoDuration - 1f).coerceAtLeast(0.5f), "s"
            ) { trimStart = it }
            // Start ranges from 0 to duration−1 but at least 0.5. Duration ranges from 1 to the
            // smaller of 15 and the time left after start, but at least 1.5, e.g. a 10 s video
            // with start 8 gives 1..2, and start 9.5 gives 0.5, which is raised to 1.5.
            SettingSlider(
                stringResource(R.string.gif_duration), trimDuration, 1f,
                min(15f, videoDuration - trimStart).coerceAtLeast(1.5f), "s"
            ) { trimDuration = it }
            // Speed runs from 0.5x to 3x; it shortens or lengthens the frame count without
            // changing the trimmed span.
            SettingSlider(stringResource(R.string.gif_speed), speed, 0.5f, 3f, "x") { speed = it }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "FPS",
                    color = Color.Gray,
                    style = MaterialTheme.typography.labelMedium.copy(fontSize = 9.sp)
                )
                // Fixed fps choices; any change alters the preview key, so existing frames are no
                // longer passed to export.
                listOf(8, 10, 15).forEach { option ->
                    val active = fps == option
                    Text(
                        text = option.toString(),
                        modifier = Modifier
                            .background(
                                if (active) Primary.copy(alpha = 0.15f) else Color.Transparent,
                                RoundedCornerShape(3.dp)
                            )
                            .clickable { fps = option }
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = if (active) Primary else Color.White.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelMedium.copy(
                            fontSize = 10.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                        )
                    )
                }
                Spacer(Modifier.weight(1f))
                // Width choices in pixels; as with fps, changing one invalidates the cached
                // frames.
                listOf(320 to "320", 480 to "480", 720 to "720").forEach { (value, label) ->
                    val active = resolution == value
                    Text(
                        text = label + "p",
                        modifier = Modifier
                            .background(
                                if (active) Primary.copy(alpha = 0.15f) else Color.Transparent,
                                RoundedCornerShape(3.dp)
                            )
                            .clickable { resolution = value }
                            .padding(horizontal = 5.dp, vertical = 2.dp),
                        color = if (active) Primary else Color.White.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelMedium.copy(
                            fontSize = 9.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                        )
                    )
                }
            }

            // The frame count uses the same formula as preview generation, so it matches the
            // number of frames a preview will request.
            Text(
                stringResource(
                    R.string.gif_frames_info,
                    max(1, (trimDuration * fps / speed).toInt()),
                    resolution,
                    fps
                ),
                color = Color.Gray,
                style = MaterialTheme.typography.labelMedium.copy(fontSize = 9.sp)
            )
        }

        // ── Export progress ──
        if (isExporting) {
            // With no progress value this bar is indeterminate; it shows only while isExporting is
            // true.
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(1.5.dp)),
                color = Primary,
                trackColor = Color.White.copy(alpha = 0.15f)
            )
            Text(
                stringResource(R.string.gif_exporting),
                color = Primary,
                style = MaterialTheme.typography.labelMedium
            )
        }

        // Shown only after an export has returned a Uri and no new export is running.
        if (exportDone && !isExporting) {
            Row(
                Modifier.fillMaxWidth()
                    .background(Success.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                    .padding(6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "\u2713",
                    color = Success,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
                Text(
                    stringResource(R.string.gif_saved),
                    modifier = Modifier.weight(1f),
                    color = Success,
                    style = MaterialTheme.typography.labelMedium.copy(fontSize = 10.sp)
                )
                // Sends the exported Uri as an image/gif stream with read permission granted to
                // the receiving app; NEW_TASK is added because the context may not be an Activity.
                // It does nothing while exportedUri is null.
                Text(
                    stringResource(R.string.share),
                    modifier = Modifier
                        .background(Primary.copy(alpha = 0.15f), RoundedCornerShape(4.dp))
                        .clickable {
                            exportedUri?.let { uri ->
                                val intent = Intent(Intent.ACTION_SEND)
                                    .setType("image/gif")
                                    .putExtra(Intent.EXTRA_STREAM, uri)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                context.startActivity(
                                    Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }
                        }
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    color = Primary,
                    style = MaterialTheme.typography.labelMedium.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold)
                )
            }
        }

        // ── Export ──
        Button(
            onClick = {
                val file = selectedPath
                if (file != null) {
                    // The flags are set before the call, so the progress bar shows and the banner
                    // hides until the callback runs.
                    isExporting = true
                    exportDone = false
                    // Reuse the preview frames when they match the current settings
                    val cached = if (previewKey == "$trimStart|$trimDuration|$speed|$resolution|$fps") {
                        // The frames are reused only on an exact key match, e.g. any slider move
                        // since the preview changes the string. toList copies them, so a later
                        // preview that clears frames does not alter what export received.
                        frames.toList()
                    } else {
                        null
                    }
                    // The callback ends the export: a null uri counts as failure and leaves
                    // exportDone false.
                    viewModel.exportGif(file, trimStart, trimDuration, speed, resolution, fps, cached) { uri ->
                        exportedUri = uri
                        isExporting = false
                        exportDone = uri != null
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(34.dp),
            enabled = videoLoaded && !isExporting && videoDuration > 0f,
            colors = ButtonDefaults.buttonColors(containerColor = if (videoLoaded) Primary else Color.Gray)
        ) {
            // The label changes after a successful export, but the action stays the same.
            Text(if (exportDone) "Export again" else "Export GIF")
        }
    }
}

// ─── RECORDING ITEM ───────────────────────────────────────────────────────────

@Composable
fun RecordingItem(file: File, selected: Boolean, onClick: () -> Unit) {
    // Keyed on file, so a cell reused for another file starts without a thumbnail.
    var thumb by remember(file) { mutableStateOf<Bitmap?>(null) }
    // Loads the default frame on IO; any exception, e.g. for a file the retriever cannot read,
    // leaves the placeholder in place.
    LaunchedEffect(file) {
        thumb = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.path)
                retriever.frameAtTime
            } catch (e: Exception) {
                null
            } finally {
                retriever.release()
            }
        }
    }
    // The kind is taken from substrings of the file name; Highlight is checked first, so a name
    // containing both words counts as a highlight.
    val isHL = file.name.contains("Highlight")
    val isRP = file.name.contains("Replay")
    val badgeColor = if (isHL) HighlightColor else if (isRP) ReplayColor else Color.Red

    Column(
        modifier = Modifier.clip(RoundedCornerShape(6.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .then(if (selected) Modifier.border(2.dp, Accent, RoundedCornerShape(6.dp)) else Modifier)
            .clickable(onClick = onClick)
            .padding(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(Modifier.fillMaxWidth().aspectRatio(1.6f)) {
            thumb?.let { bmp ->
                val bmpImg = bmp.asImageBitmap()
                Image(
                    bitmap = bmpImg, contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop
                )
            } ?: Box(
                Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(4.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Placeholder shown while the thumbnail is loading or when none could be read.
                Text("\uD83C\uDFAC", style = MaterialTheme.typography.bodySmall)
            }
            Text(
                text = if (isHL) "HL" else if (isRP) "RP" else "REC",
                modifier = Modifier.align(Alignment.TopStart).padding(2.dp)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(2.dp))
                    .padding(horizontal = 3.dp, vertical = 1.dp),
                color = badgeColor,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
            )
            if (selected) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).padding(2.dp).size(14.dp)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                    tint = Accent
                )
            }
        }
        // Integer division: 3,500,000 bytes shows "3MB", 500,000 shows "488KB", and exactly
        // 1,048,576 shows "1024KB" because the test is strictly greater.
        Text(
            text = if (file.length() > 1048576L) "${file.length() / 1048576}MB" else "${file.length() / 1024}KB",
            color = Color.Gray,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp)
        )
    }
}

// ─── RECORDING FILTER PANEL ───────────────────────────────────────────────────

@Composable
fun RecordingFilterPanel(
    recordings: List<File>,
    filtered: List<File>,
    selectedFile: File?,
    onSelect: (File) -> Unit,
    onClose: () -> Unit
) {
    // Plain recordings: mp4 or mov files whose name contains neither Highlight nor Replay.
    val recs = remember(filtered) {
        filtered.filter {
            (it.extension == "mp4" || it.extension == "mov") &&
                !it.name.contains("Highlight") && !it.name.contains("Replay")
        }
    }
    // Replays and highlights are filtered by name only, so files of any extension in filtered,
    // images included, can count.
    val replays = remember(filtered) { filtered.filter { it.name.contains("Replay") } }
    val highlights = remember(filtered) { filtered.filter { it.name.contains("Highlight") } }
    // The key strings here must match those of the tabs and the when branches below; an unknown
    // key falls back to recordings.
    var filterTab by remember { mutableStateOf("all") }

    // Tabs
    val tabs = listOf(
        FilterTab("all", "All", recordings.size),
        FilterTab("rec", "REC", recs.size),
        FilterTab("replay", "Replay", replays.size),
        FilterTab("hl", "Highlight", highlights.size)
    )
    // Tabs with no items are hidden, but All always stays; the All count comes from recordings,
    // while the other counts come from filtered.
    val available = tabs.filter { it.count > 0 || it.key == "all" }

    // Items list
    val visibleItems = when (filterTab) {
        "rec" -> recs
        "replay" -> replays
        "hl" -> highlights
        else -> recordings
    }

    Column(
        modifier = Modifier.width(340.dp)
            .background(Color.Black.copy(alpha = 0.95f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.gif_select_video),
                color = Accent,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
            )
            IconButton(onClick = onClose, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.Close, "Back") }
        }

        // Tab chips
        if (available.size > 1) {
            // The chip row shows only when at least one tab besides All has items.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(available) { tab ->
                    val active = filterTab == tab.key
                    Text(
                        text = "${tab.label} ${tab.count}",
                        modifier = Modifier
                            .background(
                                if (active) Accent.copy(alpha = 0.15f) else Color.Transparent,
                                RoundedCornerShape(4.dp)
                            )
                            .clickable { filterTab = tab.key }
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        color = if (active) Accent else Color.White.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelMedium.copy(fontSize = 10.sp)
                    )
                }
            }
        }

        // Empty message for the current tab instead of an empty grid.
        if (visibleItems.isEmpty()) {
            Text(
                stringResource(R.string.no_recordings),
                modifier = Modifier.padding(vertical = 16.dp).align(Alignment.CenterHorizontally),
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall
            )
        } else {
            // A fixed 220 dp height bounds the two-column grid, and its items scroll inside it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.height(220.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The selected cell is found by File equality, which compares paths; a click
                // reports that file back through onSelect.
                items(visibleItems) { file ->
                    RecordingItem(file = file, selected = file == selectedFile, onClick = { onSelect(file) })
                }
            }
        }
    }
}
