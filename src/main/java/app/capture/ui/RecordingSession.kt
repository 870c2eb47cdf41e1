/*
 * Renders a recording control panel and the rows of its highlight-event timeline as Compose UI.
 * renderRecordingScreen collects the view model's state flows, draws stats, a save entry, the
 * event list, sensitivity sliders, clip-duration chips and quota info, and sends user actions back
 * to the view model. Each list row is drawn by renderHighlightEvent; tapping a saved row stores
 * its URI in local state, and that opens a preview dialog until it is dismissed. renderToggleRow,
 * renderProgressBar and renderStatRow are small stateless helpers: they show the values passed in
 * and report changes only through callbacks.
 */
package app.capture.ui

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brariria.capturestudio.capture.HighlightEvent
import app.ui3.showVideoPreview as ClipPreviewDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import app.theme.BrandColor
import app.theme.ControlColor
import app.theme.HighlightColor
import app.theme.ReplayColor
import app.theme.SavedColor
import app.theme.SuccessColor
import app.theme.WarningColor
import app.capture2.CaptureViewModel as RecordingViewModel

/**
 * 高光事件时间线展示以及录制控制面板的渲染。
 */
object RecordingSession {

    // ─── 常量 ──────────────────────────────────────────────────────

    val ZERO_INDEX = 0

    /**
     * Alias of HighlightColor. It colors reason ordinal 5, the total-count card, the star counter
     * and the non-replay save entry.
     */
    val PRIMARY_COLOR = HighlightColor

    /**
     * Alias of WarningColor, used for reason ordinal 3.
     */
    val SECONDARY_COLOR = WarningColor

    /**
     * Alias of ReplayColor. It tints the replay-only save entry and the chevron on saved rows.
     */
    val ACCENT_COLOR = ReplayColor

    // ─── 高光事件时间线 ───────────────────────────────────────────

    /**
     * 渲染一个高光事件行。
     *
     * 显示事件的类型图标或缩略图、类型标签、保存状态（已保存 / 仅检测）、
     * 时间戳以及音频 / 画面强度。
     *
     * @param event 高光事件
     * @param viewModel 录制 ViewModel
     * @param onSeek 点击已保存事件时的回调
     */
    @Composable
    fun renderHighlightEvent(
        event: HighlightEvent,
        viewModel: RecordingViewModel,
        onSeek: (HighlightEvent) -> Unit,
    ) {
        // A new formatter is built on each composition. It reads event.timestamp as epoch
        // milliseconds and shows a 24-hour time in the device's default time zone and locale, for
        // example 14:05:09.
        val timeText = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(event.timestamp))
        // The color is picked by the reason enum's ordinal, not by its constant, so reordering the
        // enum silently changes colors. This mapping must keep the same ordinal order as the glyph
        // mapping below. Any ordinal above 5 throws during composition.
        val typeColor = when (event.reason.ordinal) {
            0 -> ControlColor
            1 -> SavedColor
            2 -> Color(0xFF64B5F6)
            3 -> SECONDARY_COLOR
            4 -> Color.Gray
            5 -> PRIMARY_COLOR
            else -> throw NoWhenBranchMatchedException()
        }

        // Whether a row counts as saved depends only on a non-null savedUri. That one flag
        // controls the click handler, the thumbnail, the saved badge and the trailing chevron.
        val isSaved = event.savedUri != null

        // 事件行容器，只有已保存的事件可点击
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(6.dp))
                .then(if (isSaved) Modifier.clickable { onSeek(event) } else Modifier)
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 缩略图或类型图标
            if (isSaved && event.thumbnail != null) {
                // The thumbnail appears only for saved events that have a bitmap. It is cropped
                // into a 48×32 dp rounded box, and the `!!` below depends on the null check in
                // this branch.
                Box(modifier = Modifier.size(48.dp, 32.dp).clip(RoundedCornerShape(4.dp))) {
                    Image(
                        bitmap = event.thumbnail!!.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // A small glyph sits centered over the thumbnail on a half-transparent black
                    // circle, drawn at 8 sp so it fits the 32 dp height.
                    Text(
                        text = "\u25b6",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                            .padding(2.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                    )
                }
            } else {
                // Fallback for unsaved events or saved ones with no thumbnail: a 32 dp circle
                // tinted with typeColor at 15% alpha.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(typeColor.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The glyph uses the same ordinal positions as typeColor, so ordinals outside
                    // 0..5 throw here as well.
                    val iconText = when (event.reason.ordinal) {
                        0 -> "\ud83d\udd0a"
                        1 -> "\ud83d\udc41"
                        2 -> "\u6587"
                        3 -> "\u26a1"
                        4 -> "\u23f0"
                        5 -> "\u2605"
                        else -> throw NoWhenBranchMatchedException()
                    }
                    Text(
                        text = iconText,
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp),
                    )
                }
            }

            // 内容
            Column(modifier = Modifier.weight(1f)) {
                // 标题行
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The reason label comes from the enum's own resourceId and is drawn as a chip
                    // with typeColor text on a 12%-alpha background, cut to one line.
                    Text(
                        text = stringResource(event.reason.resourceId),
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(typeColor.copy(alpha = 0.12f))
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = typeColor,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )

                    // Saved rows show a check icon plus text in SavedColor; other rows show a gray
                    // text badge instead.
                    if (isSaved) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Default.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                tint = SavedColor,
                            )
                            Text(
                                text = "已保存",
                                color = SavedColor,
                                style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                            )
                        }
                    } else {
                        Text(
                            text = "仅检测",
                            color = Color.Gray,
                            style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                        )
                    }
                }

                // Monospace keeps the time digits aligned from row to row.
                Text(
                    text = timeText,
                    color = Color.Gray,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 9.sp,
                        fontFamily = FontFamily.Monospace,
                    ),
                )
            }

            // 音频 / 画面强度
            Column(horizontalAlignment = Alignment.End) {
                // The level is scaled by 100 and truncated, not rounded: 0.876 shows as A:87%. A
                // value above 1 shows more than 100%.
                Text(
                    text = "A:${(event.audioLevel * 100).toInt()}%",
                    color = Color.Gray,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 8.sp,
                        fontFamily = FontFamily.Monospace,
                    ),
                )
                // Same scaling as the audio level: 0.5 shows as V:50%.
                Text(
                    text = "V:${(event.visualLevel * 100).toInt()}%",
                    color = Color.Gray,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 8.sp,
                        fontFamily = FontFamily.Monospace,
                    ),
                )
            }

            // The chevron appears only on saved rows, matching the fact that only they are
            // clickable.
            if (isSaved) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = ACCENT_COLOR.copy(alpha = 0.6f),
                )
            }
        }
    }

    // ─── 录制控制面板 ─────────────────────────────────────────────

    /**
     * 录制控制面板。
     *
     * 包含：
     * - 标题栏与关闭按钮
     * - 统计摘要（已保存、仅检测、总数、剩余配额）
     * - 高光 / 回放保存入口
     * - 高光事件列表
     * - 音频 / 画面灵敏度设置
     * - 片段时长选择与配额信息
     *
     * @param viewModel 录制 ViewModel
     * @param onClose 关闭回调
     * @param isLandscape 为 true 时以底部面板形式显示，否则以固定宽度侧边面板显示
     * @param modifier 修饰符
     */
    @Composable
    fun renderRecordingScreen(
        viewModel: RecordingViewModel,
        onClose: () -> Unit,
        isLandscape: Boolean,
        modifier: Modifier = Modifier,
    ) {
        // Each flow is collected as Compose state, so any change to one of them recomposes the
        // whole panel.
        val highlightEvents by viewModel.highlightEvents.collectAsState()
        val detectedCount by viewModel.detectedCount.collectAsState()
        val savedCount by viewModel.savedCount.collectAsState()
        val isMonitoring by viewModel.isMonitoring.collectAsState()
        val autoHighlightEnabled by viewModel.autoHighlightEnabled.collectAsState()
        val replayBufferEnabled by viewModel.replayBufferEnabled.collectAsState()
        val quotaEnabled by viewModel.quotaEnabled.collectAsState()
        val quotaLimit by viewModel.quotaLimit.collectAsState()
        val quotaUsed by viewModel.quotaUsed.collectAsState()
        val audioSensitivity by viewModel.audioSensitivity.collectAsState()
        val visualSensitivity by viewModel.visualSensitivity.collectAsState()
        val clipDurationSeconds by viewModel.clipDurationSeconds.collectAsState()

        // The expand flags are plain remember state and start true. They only show or hide the
        // sliders and never reach the view model.
        var audioExpanded by remember { mutableStateOf(true) }
        var visualExpanded by remember { mutableStateOf(true) }
        // A non-null value opens the preview dialog at the bottom of this function. A row tap sets
        // it, and the dialog's dismiss callback sets it back to null.
        var playingUri by remember { mutableStateOf<Uri?>(null) }

        // In landscape only the top corners are rounded, giving a bottom-sheet look; otherwise all
        // four corners use 12 dp.
        val panelShape = if (isLandscape) {
            RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
        } else {
            RoundedCornerShape(12.dp)
        }
        // Landscape takes the full width and 90% of the height; portrait uses a fixed 320 dp width
        // and wraps its height.
        val sizeModifier = if (isLandscape) {
            modifier.fillMaxWidth().fillMaxHeight(0.9f)
        } else {
            modifier.width(320.dp)
        }

        // Modifier order matters here. The background is drawn under the padding, and scrolling
        // applies inside the padding, so the rounded dark panel stays fixed while its content
        // scrolls.
        Column(
            modifier = sizeModifier
                .background(Color.Black.copy(alpha = 0.9f), panelShape)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // 标题栏
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Panel title in BrandColor, loaded from a string resource ID.
                Text(
                    text = stringResource(2131886797),
                    color = BrandColor,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Fixed tag shown next to the close button.
                    Text(
                        text = "Beta",
                        modifier = Modifier
                            .background(BrandColor, RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // The close button only calls onClose. Hiding the panel is left to the caller.
                    IconButton(onClick = onClose, modifier = Modifier.size(24.dp)) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }
            }

            // 统计摘要
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each card gets weight 1f, so three cards (or four when quota is on) share the
                // row's width equally.
                renderStatRow(stringResource(2131886793), savedCount.toString(), SuccessColor, Modifier.weight(1f))
                // The detection-only count is derived as total minus saved: detectedCount 10 and
                // savedCount 4 show 6.
                renderStatRow(
                    stringResource(2131886800),
                    (detectedCount - savedCount).toString(),
                    Color.Gray,
                    Modifier.weight(1f),
                )
                // Total detections, colored with PRIMARY_COLOR.
                renderStatRow(stringResource(2131886799), detectedCount.toString(), PRIMARY_COLOR, Modifier.weight(1f))
                // The quota card is added only when quota is enabled, which squeezes the other
                // cards to quarter width.
                if (quotaEnabled) {
                    // Remaining quota is clamped at zero: limit 20 with 18 used gives 2, and 25
                    // used gives 0 rather than -5. Any result of 3 or less switches the card to
                    // WarningColor.
                    val remaining = max(0, quotaLimit - quotaUsed)
                    renderStatRow(
                        stringResource(2131886789),
                        remaining.toString(),
                        if (remaining <= 3) WarningColor else BrandColor,
                        Modifier.weight(1f),
                    )
                }
            }

            // 高光 / 回放保存入口
            if (autoHighlightEnabled || replayBufferEnabled) {
                // Replay-only mode applies only when the replay buffer is on and auto-highlight is
                // off. With both on, highlight styling is used, and saveHighlight receives false.
                val replayOnly = replayBufferEnabled && !autoHighlightEnabled
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            if (replayOnly) ACCENT_COLOR.copy(alpha = 0.1f) else PRIMARY_COLOR.copy(alpha = 0.1f)
                        )
                        .clickable { viewModel.saveHighlight(replayOnly) }
                        .padding(14.dp),
                ) {
                    // The leading glyph and the title resource both switch with replayOnly; the
                    // subtitle stays the same in both modes.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = if (replayOnly) "\u23ea" else "\u2728",
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            // The title resource is chosen by replayOnly, so each mode has its own
                            // wording.
                            Text(
                                text = stringResource(if (replayOnly) 2131886783 else 2131886780),
                                color = Color.White,
                                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                            )
                            Text(
                                text = stringResource(2131886781),
                                color = Color.Gray,
                                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 11.sp),
                            )
                        }
                        // Trailing glyph drawn at half opacity beside the save text.
                        Text(
                            text = "\u2b07",
                            color = Color.White.copy(alpha = 0.5f),
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }

            // 高光事件列表标题
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The header string takes the event count as a format argument, for example 7 when
                // seven events are listed.
                Text(
                    text = stringResource(2131886777, highlightEvents.size),
                    color = Color.Gray,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium),
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The saved/total counter and the clear button appear only when there is at
                    // least one event.
                    if (highlightEvents.isNotEmpty()) {
                        Text(
                            text = "\u2605$savedCount/$detectedCount",
                            color = PRIMARY_COLOR,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // Clearing is handed entirely to the view model. The list empties here
                        // only once highlightEvents emits an empty list.
                        IconButton(onClick = { viewModel.clearHighlights() }, modifier = Modifier.size(24.dp)) {
                            Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                        }
                    }
                }
            }

            // 高光事件列表
            if (highlightEvents.isEmpty()) {
                // Empty state. Its last line depends on whether monitoring is running.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "\u2606",
                        color = Color.Gray,
                        style = MaterialTheme.typography.headlineMedium,
                    )
                    Text(
                        text = stringResource(2131886785),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The hint resource is chosen by isMonitoring, so the text changes between
                    // idle and active monitoring.
                    Text(
                        text = stringResource(if (!isMonitoring) 2131886776 else 2131886774),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 11.sp),
                    )
                }
            } else {
                // A LazyColumn inside a vertically scrolling Column needs a bounded height,
                // because Compose rejects infinite height constraints for nested lazy lists. The
                // fixed 240 dp provides that bound, and the list scrolls on its own within it.
                LazyColumn(
                    modifier = Modifier.height(240.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Items are keyed by position only. onSeek copies the row's savedUri into
                    // playingUri, and since only saved rows are clickable, that value is non-null
                    // when this runs.
                    items(highlightEvents) { event ->
                        renderHighlightEvent(event, viewModel, onSeek = { playingUri = it.savedUri })
                    }
                }
            }

            // 灵敏度设置
            Text(
                text = stringResource(2131886788),
                color = Color.Gray,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium),
            )
            // Each switch only flips local visibility of its slider; sensitivity itself is not
            // turned on or off.
            renderToggleRow(stringResource(2131887464), audioExpanded, { audioExpanded = !audioExpanded })
            if (audioExpanded) {
                // The slider shows the collected value and writes changes back through the view
                // model, so the thumb moves only as the flow emits the new value.
                renderProgressBar(audioSensitivity, { viewModel.setAudioSensitivity(it) })
            }
            // Same pattern for the visual slider, using its own expand flag.
            renderToggleRow(stringResource(2131887618), visualExpanded, { visualExpanded = !visualExpanded })
            if (visualExpanded) {
                renderProgressBar(visualSensitivity, { viewModel.setVisualSensitivity(it) })
            }

            // 片段时长选择
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Label for the clip-duration presets.
                Text(
                    text = stringResource(2131886772),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Each preset is a clickable text chip with no separate selection state.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Four presets are given in seconds. A chip is highlighted only when
                    // clipDurationSeconds equals its value exactly, so a value such as 45
                    // highlights none of them.
                    for ((seconds, label) in listOf(30 to "30s", 60 to "1min", 120 to "2min", 300 to "5min")) {
                        val selected = clipDurationSeconds == seconds
                        Text(
                            text = label,
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(if (selected) BrandColor.copy(alpha = 0.15f) else Color.Transparent)
                                .clickable { viewModel.setClipDuration(seconds) }
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = if (selected) BrandColor else Color.Gray,
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                            ),
                        )
                    }
                }
            }

            // 配额信息
            if (quotaEnabled) {
                // The used/limit row is shown under the same quotaEnabled condition as the
                // remaining-quota card.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(2131887522),
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Raw counts, not clamped: 25 used of 20 shows 25/20.
                    Text(
                        text = "$quotaUsed/$quotaLimit",
                        color = Color.Gray,
                        style = MaterialTheme.typography.labelMedium.copy(fontFamily = FontFamily.Monospace),
                    )
                }
            }
            // Extra space at the end of the scroll content.
            Spacer(Modifier.height(8.dp))
        }

        // 播放选中的已保存片段
        val uri = playingUri
        // playingUri is a delegated var and cannot be smart-cast, so it is read once into uri. The
        // dialog is composed outside the scrolling Column, after the panel.
        if (uri != null) {
            // The second argument is the dismiss callback. It clears playingUri, and that removes
            // the dialog on the next recomposition.
            ClipPreviewDialog(uri, { playingUri = null })
        }
    }

    // ─── 控制功能开关区域 ─────────────────────────────────────────

    /**
     * 开关切换行。
     *
     * @param label 开关标签
     * @param value 当前值
     * @param onToggle 切换回调
     */
    @Composable
    fun renderToggleRow(
        label: String,
        value: Boolean,
        onToggle: () -> Unit,
    ) {
        // Stateless row: the caller owns the value.
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
            // The switch ignores the new checked value and calls onToggle instead, so it only
            // changes position if the caller flips and passes back value.
            Switch(
                checked = value,
                onCheckedChange = { onToggle() },
                colors = SwitchDefaults.colors(checkedTrackColor = ControlColor),
            )
        }
    }

    // ─── 灵敏度滑块 ───────────────────────────────────────────────

    /**
     * 灵敏度滑块，右侧显示对应的档位文字。
     *
     * @param progress 当前值（0.0~1.0）
     * @param onValueChange 数值变化回调
     */
    @Composable
    fun renderProgressBar(
        progress: Float,
        onValueChange: (Float) -> Unit,
    ) {
        // The slider takes the remaining width, and the level label keeps a fixed 20 dp on the
        // right.
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The value is bounded to 0..1, and each drag step is passed straight to
            // onValueChange.
            Slider(
                value = progress,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                valueRange = 0f..1f,
                colors = SliderDefaults.colors(
                    thumbColor = ControlColor,
                    activeTrackColor = ControlColor,
                    inactiveTrackColor = Color.White.copy(alpha = 0.2f),
                ),
            )
            // The level label picks one of three resources by range. For example, 0.2 falls in the
            // first, 0.5 in the second and 0.8 in the third. Exactly 0.33 already counts as the
            // second level, and 0.66 as the third.
            val levelText = stringResource(
                when {
                    progress < 0.33f -> 2131887591
                    progress < 0.66f -> 2131887592
                    else -> 2131887590
                }
            )
            // The label box is a fixed 20 dp wide, so longer level text has to wrap or be clipped.
            Text(
                text = levelText,
                modifier = Modifier.width(20.dp),
                color = Color.Gray,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
            )
        }
    }

    // ─── 单项统计信息 ─────────────────────────────────────────────

    /**
     * 统计卡片：上方为数值，下方为标签。
     *
     * @param label 标签
     * @param value 值
     * @param color 值颜色与背景色
     * @param modifier 修饰符
     */
    @Composable
    fun renderStatRow(
        label: String,
        value: String,
        color: Color,
        modifier: Modifier,
    ) {
        // The card is clipped to 8 dp corners before its background is drawn, and that background
        // is the value color at 10% alpha.
        Column(
            modifier = modifier
                .clip(RoundedCornerShape(8.dp))
                .background(color.copy(alpha = 0.1f))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The value is drawn bold and monospace in the card color, so numbers line up across
            // cards.
            Text(
                text = value,
                color = color,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                ),
            )
            // The label is drawn small and gray below the value.
            Text(
                text = label,
                color = Color.Gray,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
            )
        }
    }
}
