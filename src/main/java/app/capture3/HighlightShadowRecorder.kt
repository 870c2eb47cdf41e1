/*
 * Records per-second highlight features for a capture session into a fresh directory under
 * no-backup storage, appending one JSON line per record to records.jsonl and keeping meta.json in
 * step with the session's replay state. A session opens at the first timestamp given to
 * beginSessionAt, which clears all buffered state and opens the writer. appendRecords buffers each
 * batch, optionally runs rolling clip planning and reports moments to momentListener, then writes
 * the batch. A debounced flush on the single scheduler thread ends the session after five idle
 * seconds; finishSession copies and clears the buffers and hands the copies to a separate analysis
 * thread.
 */
package app.capture3

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.view.TextureView
import app.android.ClampUtil
import app.android.EventIds
import app.android.JsonStrings
import app.android.JsonValues
import app.runner.NamedThreadFactory
import highlight.HighlightClipPlanner
import highlight.HighlightMoment
import highlight.HighlightPolicy
import highlight.HighlightReplayDump
import highlight.HighlightSecondRecord
import highlight.HighlightSessionMeta
import highlight.ManualMark
import highlight.MomentSegment
import highlight.Preset
import highlight.RollingState
import highlight.SignalKind
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 影子录制：逐秒特征写入会话目录（records.jsonl、meta.json），
 * 会话结束后交给后台线程分析。
 * 运行时开关：hlV21ShadowEnabled。
 */
internal class HighlightShadowRecorder(
    context: Application,
    private val prefs: SharedPreferences,
) {
    private val appContext: Context = context.applicationContext
    /**
     * Null means no session is open; beginSessionAt sets it from the first timestamp,
     * finishSession clears it, and flushIfIdle does nothing while it is null.
     */
    internal var sessionStartNanos: Long? = null
    /**
     * Only ever raised by beginSessionAt; flushIfIdle compares it with elapsedRealtimeNanos, so
     * incoming timestamps must come from that clock for the five-second idle test to hold.
     */
    internal var lastTimestampNanos: Long = 0L
    /**
     * Set only after the directory, writer and first meta.json all succeed; if creation fails it
     * stays null, which turns off rolling analysis and segment starts for that session.
     */
    private var sessionDir: File? = null
    /**
     * Opened in append mode and set to null after any write failure, after which batches are still
     * buffered and analyzed but no longer written.
     */
    private var recordWriter: FileOutputStream? = null
    /**
     * Keeps at most one debounced flush queued; cleared when that flush runs or when scheduling is
     * rejected.
     */
    internal var flushScheduled = false
    /**
     * While non-null, getAnalyzer returns null, so rolling analysis pauses, and meta.json reports
     * replay as "recording".
     */
    private var currentSegment: RecordingSession? = null
    /**
     * Used by beginSessionAt only when the session begins less than ten seconds after its
     * timestamp; it is cleared either way.
     */
    private var pendingSession: Pair<String, Long>? = null
    /** rolling 分析检出片段时的回调 */
    @Volatile internal var momentListener: ((SessionSnapshot) -> Unit)? = null
    /** rolling 分析开关，默认关 */
    @Volatile internal var analysisEnabled = false
    /** rolling 分析窗口（秒） */
    @Volatile internal var rollingWindowSeconds = 15.0
    private var analyzer: HighlightClipPlanner? = null
    /**
     * Marks that an analyzer was built this session, so meta.json reports "replay" and getAnalyzer
     * rewrites meta only once; reset only at session start and finish.
     */
    private var analyzerStarted = false
    /**
     * One thread, so frame tasks, recording-saved tasks and flushes never run at the same time.
     */
    private val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("hl-shadow", 3))
    /**
     * A separate thread, so finalizing a finished session does not delay frame work on the
     * scheduler.
     */
    private val analysisExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory("hl-shadow-analysis", 3))
    /**
     * Frame tasks queued or running; enqueueFrame caps it at MAX_PENDING_FRAMES.
     */
    private val pendingCount = AtomicInteger(0)
    private val droppedCount = AtomicInteger(0)
    private var rollingState = RollingState()
    /**
     * The cap is checked before adding a whole batch, so it can be passed slightly: at 86,399
     * records a batch of 3 makes 86,402.
     */
    private val records = ArrayList<HighlightSecondRecord>()
    private val segmentList = ArrayList<RecordingSession>()
    private val markers = ArrayList<ManualMark>()
    private val events = ArrayList<HighlightMoment>()
    /** 录制段与 session meta 共用同一场次时间戳 */
    private var sessionDate: Date = Date()
    /**
     * Insertion-ordered; startSegment re-inserts a uri to make it newest and evicts the oldest
     * above 8 entries.
     */
    private val segmentCache = LinkedHashMap<String, RecordingSession>()

    private val windowSize: Int = HighlightPolicy.DEFAULT.rollingHistorySec

    /**
     * An explicit preference wins; without one, only package names ending in ".v21lab" are
     * enabled, and a stored non-boolean value counts as off.
     */
    fun isShadowEnabled(): Boolean = try {
        if (prefs.contains("hlV21ShadowEnabled")) {
            prefs.getBoolean("hlV21ShadowEnabled", false)
        } else {
            appContext.packageName.endsWith(".v21lab")
        }
    } catch (_: ClassCastException) {
        false
    }

    /** 读取 hlV21Preset；缺省、无法识别或读取失败时为 BALANCED。 */
    private fun loadPreset(): Preset = runCatching {
        prefs.getString("hlV21Preset", null)?.let { key -> Preset.all.firstOrNull {
            it.key == key
        } }
    }.getOrNull() ?: Preset.BALANCED

    private fun onRecordingSaved(
        timestampNanos: Long,
        durationSeconds: Double,
        uri: String,
        title: String?,
        kind: SignalKind,
    ) {
        // Non-finite, zero or negative durations and empty uris are ignored; the work runs on the
        // scheduler so it is ordered with frame tasks, and a rejected submission is dropped
        // silently.
        if (!isShadowEnabled() || !durationSeconds.isFinite() || durationSeconds <= 0.0 || uri.isEmpty()) return
        try {
            scheduler.execute(RecordingSavedTask(this, timestampNanos, kind, durationSeconds, uri, title))
        } catch (_: RejectedExecutionException) {
        }
    }

    /** 落稿一批整秒记录；rolling 分析开启时顺带检出片段并回调 */
    private fun appendRecords(batch: List<HighlightSecondRecord>) {
        if (batch.isEmpty()) return
        // Fetched before the batch is buffered, so a newly built analyzer is seeded with the
        // earlier records and then receives this batch exactly once through addRecords.
        val analyzer = getAnalyzer()
        if (records.size < HIGHLIGHT_RECORD_CAP) records.addAll(batch)
        val startNanos = sessionStartNanos
        val dir = sessionDir
        if (analyzer != null && startNanos != null && dir != null) {
            analyzer.addRecords(batch)
            // Seconds since session start on the elapsedRealtime clock, floored at 0.
            val closedSeconds = max(0.0, (SystemClock.elapsedRealtimeNanos() - startNanos) / 1e9)
            val windowSecs = rollingWindowSeconds
            val moments = try {
                // A planning failure is logged and treated as no moments.
                analyzer.planClips(closedSeconds, windowSecs)
            } catch (error: Exception) {
                Log.w("HighlightShadow", "rolling analysis failed: ${error.message}")
                emptyList()
            }
            if (moments.isNotEmpty()) {
                val onMoment = momentListener
                if (onMoment != null) {
                    // The same trailing windowSize records go with every moment from this batch.
                    val scoreWindow = records.takeLast(windowSize)
                    for (event in moments) {
                        // 片段截到窗口内：起点不早于 closed - window 且不小于 0，时长向上取整并以窗口为上限
                        val dump = if (closedSeconds.isFinite() && windowSecs.isFinite() && windowSecs > 0.0
                            && event.startSeconds.isFinite() && event.endSeconds.isFinite()
                            && event.endSeconds > event.startSeconds && event.startSeconds < closedSeconds
                        ) {
                            val clipStart = max(max(event.startSeconds, closedSeconds - windowSecs), 0.0)
                            // With closed 40.4, window 15 and an event starting at 30: clipStart
                            // is max(30, 25.4, 0) = 30, duration min(ceil(10.4), 15) = 11, and the
                            // segment starts at 40.4 − 11 = 29.4, rounded by roundSeconds; an
                            // event starting at 10 clips to 25.4 with duration 15.
                            val duration = min(ceil(closedSeconds - clipStart), windowSecs)
                            HighlightReplayDump(
                                duration,
                                MomentSegment(
                                    EventIds.of(event),
                                    ClampUtil.roundSeconds(closedSeconds - duration),
                                    duration,
                                ),
                            )
                        } else {
                            null
                        }
                        // Moments with non-finite or empty spans, or starting at or after
                        // closedSeconds, are skipped.
                        if (dump == null) continue
                        try {
                            // A listener that throws is logged, and the remaining moments are
                            // still delivered.
                            onMoment(SessionSnapshot(dir, startNanos, event, dump, scoreWindow))
                        } catch (error: Exception) {
                            Log.w("HighlightShadow", "rolling callback failed: ${error.message}")
                        }
                    }
                }
            }
        }
        // Writing comes after analysis, so without a writer the batch is only buffered and
        // analyzed.
        val writer = recordWriter ?: return
        val text = StringBuilder()
        for (record in batch) {
            // Each line is one JSON object with keys in alphabetical order; cut, seg and t are
            // always written, the optional numeric fields only when present.
            val line = StringBuilder(128)
            line.append('{')
            val first = Ref.BooleanRef()
            first.element = true
            // 非有限值不落稿
            record.area?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "area")
                line.append(it)
            }
            record.contrast?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "contrast")
                line.append(it)
            }
            JsonValues.appendKey(first, line, "cut")
            line.append(record.cut)
            record.cx?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "cx")
                line.append(it)
            }
            record.loudDb?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "loudDb")
                line.append(it)
            }
            record.loudMinDb?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "loudMinDb")
                line.append(it)
            }
            record.luma?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "luma")
                line.append(it)
            }
            record.motion?.toDouble()?.takeIf { it.isFinite() }?.let {
                JsonValues.appendKey(first, line, "motion")
                line.append(it)
            }
            JsonValues.appendKey(first, line, "seg")
            line.append(record.seg)
            JsonValues.appendKey(first, line, "t")
            text.append(line.append(record.t).append('}').toString())
            text.append('\n')
        }
        try {
            // The whole batch goes out in a single UTF-8 write.
            writer.write(text.toString().toByteArray(Charsets.UTF_8))
        } catch (error: Exception) {
            // On failure the writer is closed and cleared so later batches skip writing, while the
            // session itself continues.
            try {
                writer.close()
            } catch (_: Exception) {
            }
            recordWriter = null
            Log.w("HighlightShadow", "stopped writing records: ${error.message}")
        }
    }

    /**
     * Returns ts as seconds after session start, floored at 0: a start of 1,000,000,000 ns and ts
     * of 3,500,000,000 ns give 2.5. The first call with no open session resets all per-session
     * state.
     */
    private fun beginSessionAt(ts: Long): Double {
        if (sessionStartNanos == null) {
            sessionStartNanos = ts
            lastTimestampNanos = ts
            rollingState = RollingState()
            records.clear()
            segmentList.clear()
            markers.clear()
            events.clear()
            analyzer = null
            analyzerStarted = false
            droppedCount.set(0)
            val date = Date()
            sessionDate = date
            currentSegment = null
            // A pending entry recorded 4 s before ts starts a segment with durationSeconds
            // (pending − ts) / 1e9 = −4.0.
            val pending = pendingSession?.takeIf { ts - it.second < LAB_EVENT_TO_STATE_WINDOW_NS }
            pendingSession = null
            try {
                val sessionsRoot = File(appContext.noBackupFilesDir, "HighlightSessions")
                // Named by wall-clock time to the second; an existing name gets "-2", "-3" and so
                // on appended until it is free.
                val baseName = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(date)
                var sessionsDir = File(sessionsRoot, baseName)
                var uniqueSuffix = 2
                while (sessionsDir.exists()) {
                    sessionsDir = File(sessionsRoot, "$baseName-$uniqueSuffix")
                    uniqueSuffix++
                }
                // A false result goes to the catch, which closes any writer and leaves sessionDir
                // null.
                if (!sessionsDir.mkdirs()) throw IOException("mkdirs failed")
                recordWriter = FileOutputStream(File(sessionsDir, "records.jsonl"), true)
                sessionDir = sessionsDir
                writeSessionMeta(sessionsDir, date, null)
                if (pending != null) {
                    startSegment(pending.first, (pending.second - ts) / 1e9)
                }
            } catch (error: Exception) {
                try {
                    recordWriter?.close()
                } catch (_: Exception) {
                }
                recordWriter = null
                sessionDir = null
                Log.w("HighlightShadow", "cannot create session directory: ${error.message}")
            }
            // Scheduled even when directory creation failed, so an idle session is still closed.
            scheduleFlush()
        }
        lastTimestampNanos = max(lastTimestampNanos, ts)
        return max(0.0, (ts - (sessionStartNanos ?: ts)) / 1e9)
    }

    private fun writeSessionMeta(
        sessionDir: File,
        date: Date,
        currentSegment: RecordingSession?,
    ) {
        // recordingStartSec takes the segment's durationSeconds, or 0.0 without one; replay is
        // "recording" with a segment, "replay" only once an analyzer was started and the directory
        // is the current session's, otherwise null.
        val meta = HighlightSessionMeta(
            version = 1,
            createdAtMillis = date.time,
            recordingUri = currentSegment?.uri,
            recordingStartSec = currentSegment?.durationSeconds ?: 0.0,
            video = "android",
            replay = when {
                currentSegment != null -> "recording"
                analyzerStarted && sessionDir == this.sessionDir -> "replay"
                else -> null
            },
        )
        // Write failures are only logged, so meta.json can lag behind the state.
        try { writeAtomically(File(sessionDir, "meta.json"), JsonStrings.encode(meta)) }
        catch (error: Exception) { Log.w("HighlightShadow", "cannot write meta: ${error.message}") }
    }

    private fun startSegment(uri: String, durationSeconds: Double) {
        // Without an open session directory no segment starts.
        val dir = sessionDir ?: return
        val segment = RecordingSession(dir, sessionDate, durationSeconds)
        currentSegment = segment
        // Removing before putting moves an existing uri to the newest position, so the eviction
        // loop below drops the least recently started.
        segmentCache.remove(uri)
        segmentCache[uri] = segment
        while (segmentCache.size > 8) {
            val oldest = segmentCache.keys.first()
            segmentCache.remove(oldest)
        }
        // meta.json is rewritten so it names the segment and reports "recording".
        writeSessionMeta(dir, sessionDate, segment)
    }

    private fun getAnalyzer(): HighlightClipPlanner? {
        // No analyzer while analysis is off, a segment is active, or no session directory is open.
        if (!analysisEnabled || currentSegment != null
            || sessionStartNanos == null || sessionDir == null) return null
        // A new analyzer reads the preset at creation, so a preset change applies only to the next
        // one built, and it is seeded with all buffered records and markers.
        return analyzer ?: HighlightClipPlanner(loadPreset()).also {
            it.addRecords(records)
            markers.forEach(it::addEvent)
            analyzer = it
            if (analyzerStarted) return@also
            analyzerStarted = true
            writeSessionMeta(sessionDir ?: return@also, sessionDate, null)
        }
    }

    internal fun finishSession() {
        // 收尾未满的一秒并落稿
        rollingState.apply {
            // Closes the partial second and feeds it through appendRecords before the writer is
            // closed below, so that second is still written and analyzed.
            val closed = closePending(null)
            pendingStart = null; pendingLuma = null; pendingMotion = null; pendingLoudDb = null
            pendingWeight = 0.0; pendingSeconds = 0.0
            pendingSample = null
            appendRecords(closed)
        }
        try {
            recordWriter?.close()
        } catch (_: Exception) {
        }
        recordWriter = null
        val sessionsDir = sessionDir
        // rollingState is not reset here; beginSessionAt replaces it when the next session opens.
        val rolledEventCount = rollingState.emittedCount
        val droppedFrames = droppedCount.getAndSet(0)
        // Copies give the finalizer its own lists while the originals are cleared for the next
        // session.
        val sessionRecords = ArrayList(records)
        val sessionSegments = ArrayList(segmentList)
        val sessionMarkers = ArrayList(markers)
        val carriedEvents = ArrayList(events)
        val replayAnalyzer = analyzerStarted
        val preset = loadPreset()
        analyzer = null
        analyzerStarted = false
        sessionStartNanos = null
        sessionDir = null
        currentSegment = null
        records.clear()
        // Releases the backing array, which can hold tens of thousands of records.
        records.trimToSize()
        segmentList.clear()
        markers.clear()
        events.clear()
        try {
            // If the executor rejects the task, the session's results are dropped silently.
            analysisExecutor.execute(
                SessionFinalizer(sessionRecords, sessionSegments, sessionMarkers, preset, carriedEvents, replayAnalyzer, sessionsDir, this, rolledEventCount, droppedFrames)
            )
        } catch (_: RejectedExecutionException) {
        }
    }

    internal fun scheduleFlush() {
        if (flushScheduled) return
        flushScheduled = true
        try {
            // Fires five seconds after scheduling.
            scheduler.schedule(Runnable { flushIfIdle() }, LAB_FLUSH_DEBOUNCE_NS, TimeUnit.NANOSECONDS)
        } catch (_: RejectedExecutionException) {
            flushScheduled = false
        }
    }

    /** The debounced flush that scheduleFlush posts (RunnableTask kind 12 calls it too). */
    internal fun flushIfIdle() {
        flushScheduled = false
        if (sessionStartNanos == null) return
        val now = SystemClock.elapsedRealtimeNanos()
        // With the last timestamp at 10 s, a flush at 13 s reschedules and one at 18 s, 8 s idle,
        // ends the session; an active session is thus checked every five seconds.
        if (now - lastTimestampNanos >= 5_000_000_000L) {
            finishSession()
        } else {
            scheduleFlush()
        }
    }

    private fun enqueueFrame(task: () -> Unit) {
        // Incrementing before checking reserves a slot atomically; past 256 the slot is given back
        // and the frame counted as dropped.
        if (pendingCount.incrementAndGet() > MAX_PENDING_FRAMES) {
            pendingCount.decrementAndGet()
            droppedCount.incrementAndGet()
            return
        }
        try {
            scheduler.execute {
                try {
                    task()
                } finally {
                    // Released in finally so a task that throws still frees its slot.
                    pendingCount.decrementAndGet()
                }
            }
        } catch (_: RejectedExecutionException) {
            pendingCount.decrementAndGet()
        }
    }

    companion object {
        private const val WIDTH = 256
        private const val HEIGHT = 144
        private const val BLOCKS_X = 32
        private const val BLOCKS_Y = 18
        private const val SIZE = BLOCKS_X * BLOCKS_Y
        /**
         * The record buffer limit checked in appendRecords.
         */
        private const val HIGHLIGHT_RECORD_CAP = 86_400
        private const val MAX_PENDING_FRAMES = 256
        /**
         * Maximum gap between a pending entry and session start for beginSessionAt to use it.
         */
        private const val LAB_EVENT_TO_STATE_WINDOW_NS = 10_000_000_000L
        private const val LAB_FLUSH_DEBOUNCE_NS = 5_000_000_000L

        private val ZERO_TIMESTAMP = MutableStateFlow(0L)
        val ZERO_TIMESTAMP_SOURCE: StateFlow<Long> = ZERO_TIMESTAMP.asStateFlow()

        /** 原子覆写：先写 .tmp 再 rename；rename 失败时直接写目标文件 */
        private fun writeAtomically(target: File, text: String) {
            // Written beside the target so the rename stays within one directory; exceptions from
            // writeText reach the caller, and writeSessionMeta catches them.
            val tmp = File(target.parentFile, "${target.name}.tmp")
            tmp.writeText(text, Charsets.UTF_8)
            if (!tmp.renameTo(target)) {
                target.writeText(text, Charsets.UTF_8)
                tmp.delete()
            }
        }

        /** 预览缩到 32×18 块的平均亮度 */
        private fun downsampleLuma(view: TextureView): ByteArray? {
            if (!view.isAvailable) return null
            // TextureView.getBitmap(Bitmap) scales the preview into this 256×144 bitmap.
            val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
            try {
                val frame = view.getBitmap(bitmap) ?: return null
                val pixels = IntArray(WIDTH * HEIGHT)
                frame.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT)
                return ByteArray(SIZE).also { out ->
                    for (by in 0 until BLOCKS_Y) {
                        // 144 / 18 and 256 / 32 are both 8, so each block averages 8×8 = 64
                        // pixels; the max keeps every block at least one pixel wide and high.
                        val y0 = by * HEIGHT / BLOCKS_Y
                        val y1 = max(y0 + 1, (by + 1) * HEIGHT / BLOCKS_Y)
                        for (bx in 0 until BLOCKS_X) {
                            val x0 = bx * WIDTH / BLOCKS_X
                            val x1 = max(x0 + 1, (bx + 1) * WIDTH / BLOCKS_X)
                            var sum = 0L
                            var count = 0
                            for (y in y0 until y1) {
                                val row = y * WIDTH
                                for (x in x0 until x1) {
                                    val color = pixels[row + x]
                                    val r = color shr 16 and 0xff
                                    val g = color shr 8 and 0xff
                                    val b = color and 0xff
                                    // Integer Rec. 601 luma: pure white gives (255 × 1000) / 1000
                                    // = 255.
                                    sum += (r * 299 + g * 587 + b * 114) / 1000
                                    count++
                                }
                            }
                            // Capped at 255 and stored as a byte, so values above 127 read back
                            // negative unless masked with 0xff.
                            out[by * BLOCKS_X + bx] = minOf(255L, sum / max(count, 1)).toInt().toByte()
                        }
                    }
                }
            } finally {
                // Runs on every exit, including the early null return from getBitmap.
                if (!bitmap.isRecycled) bitmap.recycle()
            }
        }
    }
}
