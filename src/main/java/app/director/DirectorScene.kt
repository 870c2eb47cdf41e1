package app.director

import kotlin.math.ceil
import kotlin.math.sqrt

data class DirectorScene(
    val layout: DirectorLayout = DirectorLayout.PIP,
    val portrait: Boolean = false,
    val pip: Rect2 = Rect2(),
    val swapped: Boolean = false,
    val locked: Boolean = false,
    val windows: List<DirectorWindow> = emptyList(),
    val quality: OutputQuality = OutputQuality.HD,
    val main: DirectorWindow = DirectorWindow(id = 0, source = SourceType.PRIMARY),
    val frameRate: RecordingFrameRate = RecordingFrameRate.FPS_30,
    val bitrate: BitrateMode = BitrateMode.STANDARD,
    val background: Background = Background.BLACK,
) {
    /**
     * Integer math multiplies before dividing, so 1920 * 9 / 16 gives exactly 1080 and any
     * truncation happens once.
     */
    val width: Int get() = if (portrait) quality.px else quality.px * 9 / 16
    val height: Int get() = if (portrait) quality.px * 9 / 16 else quality.px
    /**
     * 60 fps raises the estimate by half: a base of 4,000,000 with multiplier 1 gives 6,000,000,
     * truncated to an Int.
     */
    val estimatedBitrate: Int
        get() = (quality.bitsPerPixel * bitrate.multiplier *
            if (frameRate == RecordingFrameRate.FPS_60) 1.5f else 1f).toInt()

    /**
     * Normalizes the PIP rect and the main window, and keeps at most [count] - 1 extra windows
     * (count clamped to 2..8) with distinct ids in 1..7.
     */
    fun withWindowCount(count: Int): DirectorScene {
        val safePip = pip.normalized()
        // The main window is always id 0 and PRIMARY, whatever was stored.
        val safeMain = main.normalized().copy(id = 0, source = SourceType.PRIMARY)
        // The main window counts toward the total, so at most count - 1 extras survive: 10 clamps
        // to 8, leaving 7 extras.
        val clampedCount = count.coerceIn(2, 8)
        // Ids outside 1..7 are dropped, and the first window seen keeps a duplicate id.
        val extraWindows = windows
            .filter { it.id in 1 until 8 }
            .distinctBy { it.id }
            .take(clampedCount - 1)
            .map { it.normalized() }
        return copy(
            pip = safePip,
            windows = extraWindows,
            main = safeMain,
        )
    }

    /**
     * The main window and the extra windows in draw order, with the first two swapped when
     * [swapped] is set, each given its rect for the current layout. In PIP the first window fills
     * the frame and the others keep their own rects.
     */
    fun layoutWindows(): List<DirectorWindow> {
        // Forced again so layout does not depend on withWindowCount having run.
        val main = main.copy(id = 0, source = SourceType.PRIMARY)
        val all = listOf(main) + windows
        // Swapping needs a second window; with only the main window the order is unchanged.
        val ordered = if (swapped && all.size > 1) listOf(all[1], all[0]) + all.drop(2) else all
        val n = ordered.size
        fun tiled(row: Int, col: Int, rows: Int, cols: Int) = Rect2(
            col / cols.toFloat(), row / rows.toFloat(), 1f / cols, 1f / rows,
        )
        return ordered.mapIndexed { index, window ->
            val rect = when (layout) {
                DirectorLayout.PIP ->
                    if (index == 0) Rect2(0f, 0f, 1f, 1f) else window.rect.normalized()
                // The main window is always in the list, so n is at least 1 and never divides by
                // zero.
                DirectorLayout.SIDE_BY_SIDE -> tiled(0, index, 1, n)
                DirectorLayout.TOP_BOTTOM -> tiled(index, 0, n, 1)
                DirectorLayout.GRID -> {
                    // Five windows give 3 columns and 2 rows; index 4 lands at row 1, column 1.
                    val cols = ceil(sqrt(n.toDouble())).toInt()
                    val rows = (n + cols - 1) / cols
                    tiled(index / cols, index % cols, rows, cols)
                }
                // With 4 windows each thumbnail is a third wide; the n == 1 case avoids dividing
                // by n - 1 = 0.
                DirectorLayout.FOCUS -> when {
                    // The hero runs along the top; the thumbnails split the bottom row.
                    n == 1 || index == 0 ->
                        Rect2(0f, 0f, 1f, if (n == 1) 1f else 0.75f)
                    else -> Rect2((index - 1) / (n - 1).toFloat(), 0.75f, 1f / (n - 1), 0.25f)
                }
            }
            // Only the rect changes; every other window field is kept.
            window.copy(rect = rect)
        }
    }

    /**
     * The main and auxiliary rects: the split layouts halve the frame, grid and focus fall back to
     * side by side, and PIP puts the PIP rect over a full-frame main.
     */
    fun textureRects(): Pair<Rect2, Rect2> = when (layout) {
        DirectorLayout.SIDE_BY_SIDE -> Pair(
            Rect2(0f, 0f, 0.5f, 1f), Rect2(0.5f, 0f, 0.5f, 1f),
        )
        DirectorLayout.TOP_BOTTOM -> Pair(
            Rect2(0f, 0f, 1f, 0.5f), Rect2(0f, 0.5f, 1f, 0.5f),
        )
        DirectorLayout.GRID, DirectorLayout.FOCUS -> Pair(
            Rect2(0f, 0f, 0.5f, 1f), Rect2(0.5f, 0f, 0.5f, 1f),
        )
        // The main frame is full-screen behind the PIP.
        DirectorLayout.PIP -> Pair(Rect2(0f, 0f, 1f, 1f), pip.normalized())
    }

    /** True when a settings-only change cannot affect composition windows or source formats. */
    fun sameOutputAs(other: DirectorScene): Boolean = portrait == other.portrait &&
        quality == other.quality &&
        frameRate == other.frameRate &&
        bitrate == other.bitrate
}
