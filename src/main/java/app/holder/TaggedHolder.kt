/*
 * Implements many small interfaces with one class whose three untyped slots mean something
 * different for each integer kind, which the chosen constructor fixes. Each constructor fills the
 * slots for one role, such as a sorted cue timeline, a direct-buffer feeder with a pending-byte
 * counter, a per-thread value store, a code-point trie matcher, a two-tier result cache or a
 * frame-graph wrapper around a video exporter. Each method casts the slots to what its own
 * constructor stored, so calling it on an instance of another kind fails at the cast. Several
 * roles depend on call order: initTrack must precede queueSample, openFile must precede writing,
 * and push and pop share one stack.
 */
package app.holder

import analytics.EventDispatcher
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.text.Editable
import android.text.Selection
import android.text.TextPaint
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.transformer.ExportException
import appinfo.AppDetails
import bindings.LazyBinding
import buffers.BufferConfig
import cache.ArrayCache
import cache.EmptyArrays
import callbacks.ErrorConsumer
import chain.LinkedValue
import common.KindedObject
import components.Ref
import contexts.ExecutionContext
import cues.TimedCue
import emoji.EmojiMarkSpan
import emoji.EmojiMetadata
import emoji.ExclusionCallback
import emoji.MatchCallback
import emoji.MatchState
import emoji.Node
import emoji.PaintGlyphChecker
import extract.OutputSink
import extract.SampleSink
import extract.SeekInfo
import extras.CreationData
import extras.MutableCreationData
import factories.ValueFactory
import fonts.CacheKey
import fonts.CachedResult
import fonts.FontSpec
import fonts.ResolveResult
import holders.SharedHolder
import inject.InstanceHolder
import inject.ValueProvider
import input.ViewInputHelper
import intl.LocaleEntry
import intl.LocaleSet
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.net.MalformedURLException
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import keys.ModelKey
import kotlin.reflect.KClass
import lambdas.IndexedLambda
import media.ColorSettings
import media.DebugOption
import media.GraphListener
import media.MimeTypeUtil
import media.PlayerSource
import media.StreamInfo
import media.SurfaceSpec
import media.TrackFormat
import media.TrackFormatBuilder
import paint.GlyphTester
import paint.PaintSupport
import platform.Api33Helper
import platform.Api34Helper
import platform.ViewDelegate
import playback.EventTarget
import playback.FormatTask
import playback.FrameEvents
import playback.GraphOptions
import playback.RenderEvents
import playback.TargetTask
import playback.TaskQueue
import playback.ThreadChecks
import providers.Source
import runtime.BackendContext
import runtime.ContextOwner
import runtime.RuntimeCore
import saveable.Registry
import saveable.RegistryHandle
import scheduler.JobDispatcher
import scheduler.SchedulerConfig
import scheduler.UploadRunner
import scheduler.WorkStarter
import scheduling.TaskScheduler
import snapshot.ThreadMaps
import snapshot.ThreadValueMap
import storage.EventRepository
import subtitle.CueTimeline
import subtitle.ParserFactory
import subtitle.TranscodingOutput
import suppliers.ValueSupplier
import threading.Failures
import threading.ThreadInfo
import tracking.TrackingClient
import tracking.TrackingConfig
import tracking.TrackingStore
import transform.GraphCallback
import transform.GraphFactory
import transform.GraphStage
import transform.InputTarget
import transform.VideoExporter
import transport.SendPriority
import ts.SectionReader
import ts.TrackIdSource
import util.ByteReader
import util.Checks
import util.MediaUtil
import util.TimeAdjuster
import values.KindedSupplier

// One class serving many small roles: each constructor sets [kind], and what the three slots hold depends on it.
class TaggedHolder : ValueProvider, OutputSink, CueTimeline, SectionReader, ValueFactory, GraphCallback, GraphStage,
    GraphListener, RegistryHandle, FrameEvents, RenderEvents, Cloneable {
    /**
     * Set once by the constructor. get, clone and toString branch on it, and every other method
     * assumes the slots were filled by the constructor for its own kind.
     */
    val kind: Int
    /**
     * The three slots carry no fixed type. Across kinds, tertiary is often the object that methods
     * synchronize on, or the main output such as a sink, queue, writer or exporter.
     */
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null

    /**
     * Leaves all three slots null. clone uses this for kind 27 and then fills the slots itself.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(primary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
    }

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * The buffer holds sizeKb * 1024 bytes in native order, so sizeKb 64 gives 65536 bytes.
     * Flipping a new buffer sets its limit to 0, which makes hasRemaining false until nextBuffer
     * opens part of it. The AtomicLong in tertiary counts bytes not yet made available and starts
     * at 0.
     */
    constructor(config: BufferConfig) {
        kind = 23
        primary = config
        val buffer = ByteBuffer.allocateDirect(config.sizeKb * 1024).order(ByteOrder.nativeOrder())
        secondary = buffer
        (buffer as Buffer).flip()
        tertiary = AtomicLong()
    }

    /**
     * These three values are the store, the factory and the base extras that getOrCreateViewModel
     * reads back by casting.
     */
    constructor(store: androidx.lifecycle.g0_2, factory: androidx.lifecycle.e0_2?, extras: CreationData) {
        kind = 13
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * secondary keeps each cue's start at 2i and its end at 2i+1, and tertiary is a sorted copy of
     * all those times. For example, cues [0,5] and [2,3] give secondary [0,5,2,3] and tertiary
     * [0,2,3,5]. The cue list is copied, so later changes to the argument do not affect this
     * timeline.
     */
    constructor(cues: ArrayList<*>) {
        kind = 15
        primary = Collections.unmodifiableList(ArrayList<Any?>(cues))
        secondary = LongArray(cues.size * 2)
        for (index in 0 until cues.size) {
            val cue = cues[index] as TimedCue
            val timeIndex = index * 2
            val times = secondary as LongArray
            times[timeIndex] = cue.startTime
            times[timeIndex + 1] = cue.endTime
        }
        val times = secondary as LongArray
        val sorted = Arrays.copyOf(times, times.size)
        tertiary = sorted
        Arrays.sort(sorted)
    }

    /**
     * buildSettingsUrl reads tertiary as the URL authority and primary as the app details.
     */
    constructor(appDetails: AppDetails?, context: ExecutionContext?) {
        kind = 4
        primary = appDetails
        secondary = context
        tertiary = "firebase-settings.crashlytics.com"
    }

    /**
     * For kind 25, secondary and tertiary both point at a sentinel head link, and toString prints
     * from head.next onward. For every other kind, the name becomes the normalized sample MIME
     * type of the format that initTrack later emits.
     */
    constructor(name: String?, kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> {
                val head = LinkedValue('\u0000', 6)
                secondary = head
                tertiary = head
                primary = name
            }
            else -> {
                val builder = TrackFormatBuilder()
                builder.sampleMimeType = MimeTypeUtil.normalize(name)
                primary = TrackFormat(builder)
            }
        }
    }

    /**
     * The SparseArray caches one transcoding wrapper per track id, filled on demand by
     * getTrackOutput.
     */
    constructor(output: OutputSink?, parserFactory: ParserFactory?) {
        kind = 8
        primary = output
        secondary = parserFactory
        tertiary = SparseArray<Any?>()
    }

    /**
     * The helper is Api34Helper on SDK 34 and above, Api33Helper on SDK 33, and null below that,
     * so any reader of primary must handle null.
     */
    constructor(delegate: ViewDelegate?, view: View?) {
        kind = 6
        val sdk = Build.VERSION.SDK_INT
        primary = if (sdk >= 34) Api34Helper() else if (sdk >= 33) Api33Helper() else null
        secondary = delegate
        tertiary = view
    }

    /**
     * The dispatcher and this holder share the same queue. start, pause, onInputFormat and
     * clearState forward to the dispatcher.
     */
    constructor(source: PlayerSource?, target: EventTarget?, dispatchTarget: EventTarget?, queue: TaskQueue?) {
        kind = 29
        primary = target
        secondary = EventDispatcher(source, dispatchTarget, queue)
        tertiary = queue
    }

    /**
     * With LazyThreadSafetyMode.NONE, secondary is computed on first access with no locking, so it
     * should only be read from one thread.
     */
    constructor(view: View?) {
        kind = 10
        primary = view
        secondary = lazy(LazyThreadSafetyMode.NONE, IndexedLambda(this, 24))
        tertiary = ViewInputHelper(view)
    }

    /**
     * removeListener later uses key to find this provider's list in the registry and removes
     * tertiary from it.
     */
    constructor(registry: Registry?, key: String?, valueProvider: (() -> Any?)?) {
        kind = 28
        primary = registry
        secondary = key
        tertiary = valueProvider
    }

    /**
     * The slots are assigned before the loop because matchEmoji reads the trie root through
     * secondary. Each excluded code-point sequence becomes a string and is matched once
     * (maxMatches 1, replaceAll true) so that ExclusionCallback sees it. An empty set skips the
     * loop.
     */
    constructor(holder: SharedHolder?, supplier: KindedSupplier?, glyphChecker: PaintGlyphChecker?, exclusions: Set<*>) {
        kind = 5
        primary = supplier
        secondary = holder
        tertiary = glyphChecker
        if (!exclusions.isEmpty()) {
            for (codePoints in exclusions as Set<IntArray>) {
                val text = String(codePoints, 0, codePoints.size)
                val callback = ExclusionCallback(text, 0, false)
                matchEmoji(text, 0, text.length, 1, true, callback)
            }
        }
    }

    /**
     * tertiary records result.value at construction, and isDirty later compares the current value
     * against it by identity.
     */
    constructor(result: ResolveResult, next: TaggedHolder?) {
        kind = 12
        primary = result
        secondary = next
        tertiary = result.value
    }

    /**
     * The node is both the bottom of the stack and its first top. secondary holds the saved
     * earlier tops, and tertiary is the current one.
     */
    constructor(node: androidx.compose.ui.node.a_2?) {
        kind = 0
        primary = node
        secondary = ArrayList<Any?>()
        tertiary = node
    }

    /**
     * Kind 11 only creates a lock object. Kind 14 starts an empty per-thread map in an
     * AtomicReference and a separate lock in tertiary. Every other kind builds the two-tier cache:
     * primary stores non-null results, the empty ArrayCache in secondary stores null results, and
     * tertiary guards both.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> tertiary = KindedObject(12)
            14 -> {
                primary = AtomicReference(ThreadMaps.EMPTY)
                tertiary = Any()
            }
            else -> {
                primary = MatchState()
                val cache = ArrayCache()
                cache.keys = EmptyArrays.EMPTY_KEYS
                cache.values = EmptyArrays.EMPTY_VALUES
                cache.size = 0
                secondary = cache
                tertiary = KindedObject(12)
            }
        }
    }

    constructor(
        exporter: VideoExporter,
        context: Context?,
        graphFactory: GraphFactory,
        inputColors: ColorSettings?,
        outputColors: ColorSettings?,
        errorConsumer: ErrorConsumer?,
        debugOption: DebugOption?,
        options: GraphOptions?,
        effects: List<*>?
    ) {
        // Exporter and error consumer are stored before create is called, because this holder is
        // passed to create as the listener and its callbacks (onOutput, onEnded,
        // onVideoFrameError) read those slots.
        kind = 24
        tertiary = exporter
        secondary = errorConsumer
        primary = graphFactory.create(
            context, inputColors, outputColors, debugOption, this, options, effects, exporter.creationSetting
        )
    }

    companion object {
        @JvmStatic
        fun deleteSpanOnKey(editable: Editable, event: KeyEvent, forward: Boolean): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                val spans = editable.getSpans(selectionStart, selectionEnd, EmojiMarkSpan::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    for (span in spans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        // The first span matching any of three cases is deleted. Forward delete
                        // with the cursor at the span's start, backward delete with the cursor at
                        // its end, or a cursor strictly inside. Example: with a span over 4..6 and
                        // the cursor at 6, a backward delete removes 4..6.
                        if (forward && spanStart == selectionStart || !forward && spanEnd == selectionStart || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd)
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun cacheResult(cache: TaggedHolder, font: FontSpec?, loader: ContextOwner, result: Any?) {
            val key = CacheKey(font)
            // Uses the same lock and the same split as getOrCompute: null results go into the
            // ArrayCache in secondary and others into primary, so a later lookup finds either
            // without computing.
            synchronized(cache.tertiary as KindedObject) {
                if (result == null) {
                    (cache.secondary as ArrayCache).put(key, CachedResult(null))
                } else {
                    (cache.primary as MatchState).put(key, CachedResult(result))
                }
            }
        }

        @JvmStatic
        @Throws(MalformedURLException::class)
        fun buildSettingsUrl(fetcher: TaggedHolder): URL {
            val builder = Uri.Builder().scheme("https").authority(fetcher.tertiary as String).appendPath("spi").appendPath("v2").appendPath("platforms").appendPath("android").appendPath("gmp")
            val appDetails = fetcher.primary as AppDetails
            val settingsBuilder = builder.appendPath(appDetails.appId).appendPath("settings")
            val androidDetails = appDetails.androidDetails
            val queryBuilder = settingsBuilder.appendQueryParameter("build_version", androidDetails.buildVersion).appendQueryParameter("display_version", androidDetails.displayVersion)
            return URL(queryBuilder.build().toString())
        }
    }

    /**
     * Restores the previously pushed top. An empty stack goes to Failures.throwIllegalState, and
     * if that returns, a NullPointerException is thrown, so pop never continues past an empty
     * stack.
     */
    fun pop() {
        val stack = secondary as ArrayList<Any?>
        if (stack.isEmpty()) {
            Failures.throwIllegalState("empty stack")
            throw NullPointerException()
        }
        tertiary = stack.removeAt(stack.size - 1)
    }

    /**
     * Saves the current top before replacing it. With top A, push(B) leaves the stack [A] and top
     * B, and a later pop makes A the top again.
     */
    fun push(value: Any?) {
        (secondary as ArrayList<Any?>).add(tertiary)
        tertiary = value
    }

    /**
     * Drops every saved entry and makes the root node the top again before calling J on it.
     */
    fun reset() {
        (secondary as ArrayList<*>).clear()
        tertiary = primary as androidx.compose.ui.node.a_2
        (primary as androidx.compose.ui.node.a_2).J()
    }

    /**
     * The list is taken out of the map, this handle's value is removed from it, and the list is
     * put back only if something remains. This way a key whose last provider leaves disappears
     * from the map.
     */
    fun removeListener() {
        val registry = primary as Registry
        val providers = registry.providers as MutableMap<Any?, Any?>
        val key = secondary as String?
        val list = providers.remove(key) as MutableList<Any?>?
        list?.remove(tertiary)
        if (list != null && list.isNotEmpty()) {
            (registry.providers as MutableMap<Any?, Any?>).put(key, list)
        }
    }

    /**
     * Close errors are printed and swallowed. All three slots are cleared afterwards, so the
     * instance has no file or writer until openFile succeeds again.
     */
    fun closeWriter() {
        val writer = tertiary as BufferedWriter?
        if (writer != null) {
            try {
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tertiary = null
        primary = null
        secondary = null
    }

    fun getExtra(): Any? {
        return tertiary
    }

    /**
     * Creates missing parent directories and the file, then opens a writer that appends. Example:
     * for logs/a/out.txt with logs/a missing, it creates logs/a and then the file. Any failure
     * prints the error, clears the slots through closeWriter and returns false.
     */
    fun openFile(file: File): Boolean {
        primary = file.name
        secondary = file
        if (!file.exists()) {
            try {
                val parentFile = (secondary as File).parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                (secondary as File).createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
                closeWriter()
                return false
            }
        }
        try {
            tertiary = BufferedWriter(FileWriter(secondary as File, true))
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            closeWriter()
            return false
        }
    }

    /**
     * The main thread writes secondary directly, with no lock. Other threads lock on tertiary and
     * either overwrite their own entry in place or publish map.withValue(value, threadId) through
     * the AtomicReference, which get then reads without locking.
     */
    fun setThreadValue(value: Any?) {
        val threadId = Thread.currentThread().id
        if (threadId == ThreadInfo.mainThreadId) {
            secondary = value
        } else {
            synchronized(tertiary!!) {
                val map = (primary as AtomicReference<*>).get() as ThreadValueMap
                var stored = false
                val index = map.indexOf(threadId)
                if (index >= 0) {
                    map.values[index] = value
                    stored = true
                }
                if (!stored) {
                    (primary as AtomicReference<Any?>).set(map.withValue(value, threadId))
                }
            }
        }
    }

    fun setBackendName(name: String?) {
        if (name == null) {
            throw NullPointerException("Null backendName")
        }
        primary = name
    }

    /**
     * Kinds 3 and 7 build a new object from the three providers on every call. All other kinds
     * return the value stored for the calling thread.
     */
    override fun get(): Any? {
        when (kind) {
            3 -> {
                val supplier = KindedSupplier(11)
                val tagged = KindedObject(11)
                val scheduler = (primary as LazyBinding).get() as TaskScheduler
                val uploader = (secondary as ValueSupplier).get() as UploadRunner
                val workStarter = (tertiary as SharedHolder).get() as WorkStarter
                return RuntimeCore(supplier, tagged, scheduler, uploader, workStarter)
            }
            7 -> {
                val context = (primary as InstanceHolder).value as Context
                val repository = (secondary as Source).get() as EventRepository
                val config = (tertiary as KindedSupplier).get() as SchedulerConfig
                return JobDispatcher(context, repository, config)
            }
            else -> {
                // Main-thread reads use secondary. Other threads look up their id in the current
                // map and get null when they have never stored a value.
                val threadId = Thread.currentThread().id
                return if (threadId == ThreadInfo.mainThreadId) {
                    secondary
                } else {
                    val map = (primary as AtomicReference<*>).get() as ThreadValueMap
                    val index = map.indexOf(threadId)
                    if (index >= 0) map.values[index] else null
                }
            }
        }
    }

    /**
     * Reads the sorted time array, so index must lie in 0 until getEventTimeCount(). Anything else
     * fails in Checks.checkArgument.
     */
    override fun getTimestamp(index: Int): Long {
        Checks.checkArgument(index >= 0)
        val times = tertiary as LongArray
        Checks.checkArgument(index < times.size)
        return times[index]
    }

    /**
     * initTrack must run first, since it sets the adjuster in secondary and the sink in tertiary.
     * The sample time is the adjuster's last timestamp plus its offset, or firstTimestampUs() when
     * no last timestamp exists. For example, last 1000000 and offset 500 give 1000500. If either
     * value equals -9223372036854775807, the sample is dropped.
     */
    override fun queueSample(data: ByteReader) {
        Checks.checkNotNull(secondary as TimeAdjuster?)
        val sdkLevel = MediaUtil.sdkLevel
        val adjuster = secondary as TimeAdjuster
        val timeUs: Long
        synchronized(adjuster) {
            val lastTimestamp = adjuster.lastTimestampUs
            timeUs = if (lastTimestamp != -9223372036854775807L) lastTimestamp + adjuster.offsetUs else adjuster.firstTimestampUs()
        }
        val offsetAdjuster = secondary as TimeAdjuster
        val offsetUs: Long
        synchronized(offsetAdjuster) { offsetUs = offsetAdjuster.offsetUs }
        if (timeUs == -9223372036854775807L || offsetUs == -9223372036854775807L) {
            return
        }
        val format = primary as TrackFormat
        // When the offset differs from the one in the current format, an updated format is stored
        // and sent to the sink before the sample, so the sink always receives the current offset.
        if (offsetUs != format.subsampleOffsetUs) {
            val builder = format.buildUpon()
            builder.subsampleOffsetUs = offsetUs
            val updated = TrackFormat(builder)
            primary = updated
            (tertiary as SampleSink).format(updated)
        }
        // All remaining bytes of data form one sample with flags 1 and offset 0.
        val size = data.bytesLeft()
        (tertiary as SampleSink).sampleData(data, size, 0)
        (tertiary as SampleSink).sampleMetadata(timeUs, 1, size, 0, null)
    }

    /**
     * Checks whether the paint can draw the glyph only once per metadata object and caches the
     * answer in cacheState. It returns true only when the cached answer is yes.
     */
    fun processEmojiSpan(text: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        var result = true

        // The low two bits of cacheState remember whether the glyph can be drawn: 1 = no, 2 = yes.
        if ((metadata.cacheState and 3) == 0) {
            val glyphChecker = tertiary as PaintGlyphChecker
            val item = metadata.getMetadataItem()
            val offset = item.fieldOffset(8)
            if (offset != 0) {
                (item.buffer as ByteBuffer).getShort(offset + item.position)
            }
            // A thread-local builder is reused to assemble the characters from start to end
            // without allocating a new builder on each call.
            val builderHolder = PaintGlyphChecker.STRING_BUILDER as ThreadLocal<StringBuilder?>
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
            builder.setLength(0)
            for (index in start until end) {
                builder.append(text[index])
            }
            val paint: TextPaint = glyphChecker.paint
            val glyphText = builder.toString()
            val paintVersion = PaintSupport.version
            val hasGlyph = GlyphTester.hasGlyph(paint, glyphText)
            // Bit 4 is kept and the low bits are replaced. For example, cacheState 4 with a
            // drawable glyph becomes 6, and without one it becomes 5.
            val flags = metadata.cacheState and 4
            metadata.cacheState = if (hasGlyph) flags or 2 else flags or 1
        }
        if ((metadata.cacheState and 3) != 2) {
            result = false
        }
        return result
    }

    /**
     * Kind 27 copies deeply: primary is cloned, tertiary is a separate clone of that copy, and
     * every element of the list is cloned into a new list. Other kinds use the field-by-field
     * Object.clone, so the copy shares its slot objects with the original.
     */
    public override fun clone(): Any {
        return when (kind) {
            27 -> {
                val copy = (primary as com.google.android.gms.internal.measurement.c_2).clone() as com.google.android.gms.internal.measurement.c_2
                val holder = TaggedHolder(27, false)
                holder.primary = copy
                holder.tertiary = copy.clone() as com.google.android.gms.internal.measurement.c_2
                holder.secondary = ArrayList<Any?>()
                for (item in secondary as ArrayList<com.google.android.gms.internal.measurement.c_2>) {
                    (holder.secondary as ArrayList<Any?>).add(item.clone() as com.google.android.gms.internal.measurement.c_2)
                }
                holder
            }
            else -> super.clone()
        }
    }

    /**
     * The built LocaleSet is cached in secondary and rebuilt only when the default LocaleList
     * object is not the same instance as the one stored in primary. The check and rebuild happen
     * under the lock in tertiary.
     */
    fun getLocales(): LocaleSet {
        val locales = LocaleList.getDefault()
        var cached: LocaleSet?
        synchronized(tertiary as KindedObject) {
            cached = secondary as LocaleSet?
            if (cached == null || locales !== primary as LocaleList?) {
                val size = locales.size()
                val entries = ArrayList<Any?>(size)
                for (index in 0 until size) {
                    entries.add(LocaleEntry(KindedWrapper(locales.get(index), 28)))
                }
                val result = LocaleSet(entries)
                primary = locales
                secondary = result
                return result
            }
        }
        return cached!!
    }

    /**
     * True while the buffer still has unread bytes or the counter still holds bytes that
     * nextBuffer has not yet made available.
     */
    fun hasRemaining(): Boolean {
        return (secondary as ByteBuffer).hasRemaining() || (tertiary as AtomicLong).get() > 0L
    }

    /**
     * Walks the chain: a link is dirty if its result's value is no longer the same object it
     * recorded, or if any later link is dirty. Example: in a chain A→B where only B's value
     * changed, A.isDirty() returns true.
     */
    fun isDirty(): Boolean {
        if ((primary as ResolveResult).value === tertiary) {
            val next = secondary as TaggedHolder?
            if (next == null || !next.isDirty()) {
                return false
            }
        }
        return true
    }

    /**
     * Walks the trie whose root is the holder's secondary node, one code point at a time, and
     * reports each found sequence to callback. It stops after maxMatches reports, or when
     * callback.handleEmoji returns false, and returns callback.getResult().
     */
    fun matchEmoji(text: CharSequence, start: Int, end: Int, maxMatches: Int, replaceAll: Boolean, callback: MatchCallback): Any? {
        var index = start
        val machine = MatchState((secondary as SharedHolder).secondary as Node)
        var codePoint = Character.codePointAt(text, index)
        var proceed = true
        var matched = 0
        outer@ while (true) {
            val matchStart = index
            while (index < end && matched < maxMatches && proceed) {
                val children = (machine.current as Node).children
                val next = if (children == null) null else children.get(codePoint) as Node?
                // 1: no match, restart after the first code point; 2: keep walking; 3: emoji found.
                val action: Int
                // Outside a match, a code point with a child starts one with matchCount 1. Inside
                // a match, a child extends it, 65038 aborts it, 65039 is skipped without moving,
                // and any other code point ends it.
                if (machine.state != 2) {
                    if (next == null) {
                        machine.reset()
                        action = 1
                    } else {
                        machine.state = 2
                        machine.current = next
                        machine.matchCount = 1
                        action = 2
                    }
                } else if (next != null) {
                    machine.current = next
                    machine.matchCount++
                    action = 2
                } else if (codePoint == 65038) {
                    machine.reset()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = machine.current as Node
                    if (current.data != null) {
                        // A single code point counts as a match only when machine.isEmojiStyle()
                        // is true. Longer sequences count whenever the reached node has data.
                        if (machine.matchCount == 1) {
                            if (!machine.isEmojiStyle()) {
                                machine.reset()
                                action = 1
                            } else {
                                machine.flushed = machine.current as Node
                                machine.reset()
                                action = 3
                            }
                        } else {
                            machine.flushed = current
                            machine.reset()
                            action = 3
                        }
                    } else {
                        machine.reset()
                        action = 1
                    }
                } else {
                    action = 2
                }
                machine.lastCodePoint = codePoint
                when (action) {
                    1 -> {
                        // Restarts one code point after matchStart, so every starting position
                        // gets scanned. Example: with only "AB" in the trie, text "AC" fails at C
                        // and scanning resumes at C.
                        index = Character.charCount(Character.codePointAt(text, matchStart)) + matchStart
                        if (index < end) {
                            codePoint = Character.codePointAt(text, index)
                        }
                        continue@outer
                    }
                    2 -> {
                        index += Character.charCount(codePoint)
                        if (index < end) {
                            codePoint = Character.codePointAt(text, index)
                        }
                    }
                    3 -> {
                        // index already sits after the matched sequence, because the code point
                        // that ended it was not consumed. Without replaceAll, a sequence whose
                        // glyph the paint can draw is skipped without calling the callback or
                        // counting it.
                        if (!replaceAll && processEmojiSpan(text, matchStart, index, (machine.flushed as Node).data)) {
                            continue@outer
                        }
                        proceed = callback.handleEmoji(text, matchStart, index, (machine.flushed as Node).data)
                        matched++
                        continue@outer
                    }
                }
            }
            // Handles a match still open when the text ends, under the same rules as action 3:
            // enough code points or emoji style, the limit not reached, the callback still
            // willing, and the drawable-glyph skip.
            if (machine.state == 2 && (machine.current as Node).data != null && (machine.matchCount > 1 || machine.isEmojiStyle()) && matched < maxMatches && proceed && (replaceAll || !processEmojiSpan(text, matchStart, index, (machine.current as Node).data))) {
                callback.handleEmoji(text, matchStart, index, (machine.current as Node).data)
            }
            return callback.getResult()
        }
    }

    /**
     * Looks in the non-null store first, then the null store, both under the tertiary lock. A miss
     * calls compute outside the lock, so concurrent callers missing the same key may each compute,
     * and the last put wins. Null results are cached as well, so compute runs once for them too.
     */
    suspend fun getOrCompute(font: FontSpec?, loader: ContextOwner, compute: suspend () -> Any?): Any? {
        val key = CacheKey(font)
        synchronized(tertiary as KindedObject) {
            var cached = (primary as MatchState).get(key) as CachedResult?
            if (cached == null) {
                cached = (secondary as ArrayCache).get(key) as CachedResult?
            }
            if (cached != null) {
                return cached.value
            }
        }
        val result = compute()
        synchronized(tertiary as KindedObject) {
            if (result == null) {
                (secondary as ArrayCache).put(key, CachedResult(null))
            } else {
                (primary as MatchState).put(key, CachedResult(result))
            }
        }
        return result
    }

    /**
     * Returns the model already stored under key if it is an instance of modelClass. When the
     * factory is an a0_2 whose d is non-null, X_2.a is called with that model, e and d before
     * returning it.
     */
    fun getOrCreateViewModel(modelClass: KClass<*>, key: String): androidx.lifecycle.c0_2 {
        val store = primary as androidx.lifecycle.g0_2
        val viewModels = store.a as MutableMap<Any?, Any?>
        val existing = viewModels.get(key) as androidx.lifecycle.c0_2?
        val factory = secondary as androidx.lifecycle.e0_2
        if (modelClass.isInstance(existing)) {
            if (factory is androidx.lifecycle.a0_2) {
                val viewModel = existing!!
                val lifecycle = factory.d
                if (lifecycle != null) {
                    val registry = factory.e!!
                    androidx.lifecycle.X_2.a(viewModel, registry, lifecycle)
                }
            }
            return existing as androidx.lifecycle.c0_2
        }
        // The extras are copied from tertiary with key added under ModelKey.INSTANCE, so the
        // stored base extras stay unchanged.
        val extras = MutableCreationData(tertiary as CreationData)
        extras.map.put(ModelKey.INSTANCE, key)
        var created: androidx.lifecycle.c0_2

        // Tries factory.b, then c, then a, moving to the next whenever the previous one raises
        // AbstractMethodError.
        try {
            created = factory.b(modelClass, extras)
        } catch (e: AbstractMethodError) {
            try {
                created = factory.c(modelClass.java, extras)
            } catch (e2: AbstractMethodError) {
                created = factory.a(modelClass.java)
            }
        }
        // A model previously stored under the same key, for example one of another class, is
        // replaced, and b() is called on it.
        val previous = viewModels.put(key, created) as androidx.lifecycle.c0_2?
        previous?.b()
        return created
    }

    override fun isPrepared(): Boolean {
        return (primary as ContextOwner).isPrepared()
    }

    /**
     * Searches the sorted event times with MediaUtil.searchCeil and returns -1 when the result is
     * past the last index.
     */
    override fun indexFor(timeUs: Long): Int {
        val times = tertiary as LongArray
        val index = MediaUtil.searchCeil(times, timeUs, false)
        return if (index >= times.size) -1 else index
    }

    /**
     * Collects the names of every missing required field before failing. For example, with neither
     * set, the message is "Missing required properties: backendName priority". secondary is
     * optional and may be null.
     */
    fun build(): BackendContext {
        var missing = ""
        if (primary as String? == null) {
            missing = " backendName"
        }
        if (tertiary as SendPriority? == null) {
            missing = missing + " priority"
        }
        return if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        } else BackendContext(primary as String?, secondary as ByteArray?, tertiary as SendPriority?)
    }

    /**
     * Frame-processing errors are wrapped as ExportException and passed to the error consumer
     * instead of being thrown to the graph.
     */
    override fun onVideoFrameError(error: VideoFrameProcessingException?) {
        val exportError = ExportException("Video frame processing error", error)
        (secondary as ErrorConsumer).accept(exportError)
    }

    @Throws(VideoFrameProcessingException::class)
    override fun flushInput() {
        (primary as GraphStage).flushInput()
    }

    override fun submitInput(surface: SurfaceSpec?) {
        (primary as GraphStage).submitInput(surface)
    }

    override fun release() {
        (primary as GraphStage).release()
    }

    /**
     * The format is handled later through a FormatTask posted to the queue, not on the caller's
     * thread.
     */
    override fun enqueueFormat(info: StreamInfo?) {
        val task = FormatTask(0, this, info)
        (tertiary as TaskQueue).post(task)
    }

    /**
     * Synchronized like start, pause and onInputFormat, so dispatcher calls do not interleave.
     * After the state is cleared, a TargetTask for the target is posted to the same queue.
     */
    @Synchronized
    override fun clearState() {
        (secondary as EventDispatcher).clearState()
        val queue = tertiary as TaskQueue
        val target = primary as EventTarget
        queue.post(TargetTask(target, 0))
    }

    /**
     * Counts start and end times, so n cues give 2n, duplicates included.
     */
    override fun getEventTimeCount(): Int {
        return (tertiary as LongArray).size
    }

    /**
     * Records the final time first, then signals end of input on the encoder if one exists. A
     * RuntimeException from the codec becomes an ExportException, and any ExportException goes to
     * the error consumer.
     */
    override fun onEnded(finalTimeUs: Long) {
        (tertiary as VideoExporter).finalTimeUs = finalTimeUs
        try {
            val encoderWrapper = (tertiary as VideoExporter).encoderWrapper
            if (encoderWrapper.encoder != null) {
                val encoder = encoderWrapper.encoder
                ThreadChecks.verify()
                try {
                    encoder.codec.signalEndOfInputStream()
                } catch (e: RuntimeException) {
                    Checks.handleError(e)
                    throw encoder.createExportException(e)
                }
            }
        } catch (e: ExportException) {
            (secondary as ErrorConsumer).accept(e)
        }
    }

    /**
     * A cue is visible when start <= timeUs < end. With cues [0,5] and [2,3], both show at time 2,
     * and only the first shows at time 3, because end times are exclusive.
     */
    override fun getVisibleCues(timeUs: Long): List<Any?> {
        val visible = ArrayList<Any?>()
        val unpositioned = ArrayList<TimedCue>()
        var position = 0
        var index = 0
        while (true) {
            val cues = primary as List<*>
            if (index >= cues.size) {
                break
            }
            var started = false
            var timeIndex = index * 2
            val times = secondary as LongArray
            if (times[timeIndex] <= timeUs) {
                started = true
            }
            if (started) {
                timeIndex++
                if (timeUs < times[timeIndex]) {
                    val entry = cues[index] as TimedCue
                    val cue = entry.cue
                    // Cues whose line equals -3.4028235E38f are held back, sorted with
                    // KindedComparator(7), and appended after the others with lines -1, -2, … and
                    // lineType 1.
                    if (cue.line == -3.4028235E38f) {
                        unpositioned.add(entry)
                    } else {
                        visible.add(cue)
                    }
                }
            }
            index++
        }
        Collections.sort(unpositioned, KindedComparator(7))
        while (position < unpositioned.size) {
            val builder = unpositioned[position].cue.buildUpon()
            builder.line = (-1 - position).toFloat()
            builder.lineType = 1
            visible.add(builder.build())
            position++
        }
        return visible
    }

    fun flushPending() {
        // Does nothing when F is null.
        val owner = (primary as androidx.compose.ui.node.a_2).F
        owner?.requestUpdate()
    }

    /**
     * Opens more of the buffer only after the caller has consumed all of it. The limit becomes the
     * smaller of capacity and the pending count, and that many bytes are subtracted. With capacity
     * 65536 and 100000 pending, the first refill exposes 65536 bytes and leaves 34464, and the
     * next exposes 34464 and leaves 0.
     */
    fun nextBuffer(): ByteBuffer {
        val pending = tertiary as AtomicLong
        val remainingBytes = pending.get()
        val buffer = secondary as ByteBuffer
        if (!buffer.hasRemaining()) {
            (buffer as Buffer).clear()
            if (remainingBytes < buffer.capacity()) {
                (buffer as Buffer).limit(remainingBytes.toInt())
            }
            pending.addAndGet(-buffer.remaining().toLong())
        }
        return buffer
    }

    /**
     * Builds a new client from the two factories and the context owner's context on every call.
     */
    override fun provide(): Any? {
        val store = (primary as ValueFactory).provide()
        val config = (secondary as ValueFactory).provide() as TrackingConfig
        val context = ((tertiary as Ref).value as ContextOwner).context
        return TrackingClient(store as TrackingStore, config, context)
    }

    /**
     * Type 3 tracks are wrapped in a TranscodingOutput once per id and reused afterwards. Every
     * other type goes straight to the wrapped sink.
     */
    override fun getTrackOutput(id: Int, type: Int): SampleSink {
        val output = primary as OutputSink
        if (type != 3) {
            return output.getTrackOutput(id, type)
        }
        val transcoders = tertiary as SparseArray<TranscodingOutput>
        val existing = transcoders.get(id)
        if (existing != null) {
            return existing
        }
        val created = TranscodingOutput(output.getTrackOutput(id, type), secondary as ParserFactory)
        transcoders.put(id, created)
        return created
    }

    override fun setOutput(seekInfo: SeekInfo?) {
        (primary as OutputSink).setOutput(seekInfo)
    }

    @Throws(VideoFrameProcessingException::class)
    override fun getTrackSelector(): InputTarget {
        return (primary as GraphStage).getTrackSelector()
    }

    /**
     * If creating the encoder surface fails, the error is reported and null is submitted as the
     * surface.
     */
    override fun onOutput(width: Int, height: Int) {
        val surface: SurfaceSpec? = try {
            (tertiary as VideoExporter).encoderWrapper.createSurface(width, height)
        } catch (e: ExportException) {
            (secondary as ErrorConsumer).accept(e)
            null
        }
        submitInput(surface)
    }

    override fun toString(): String {
        when (kind) {
            // Prints the form name{v1, v2}, skipping the sentinel head. Array values are wrapped
            // in an outer array for deepToString and the outer brackets are removed, so an
            // IntArray of 1 and 2 prints as [1, 2].
            25 -> {
                val builder = StringBuilder(32)
                builder.append(primary as String?)
                builder.append('{')
                var entry = (secondary as LinkedValue).next as LinkedValue?
                var separator = ""
                while (entry != null) {
                    val value = entry.value
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf<Any?>(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    entry = entry.next as LinkedValue?
                    separator = ", "
                }
                builder.append('}')
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    @Synchronized
    override fun start() {
        (secondary as EventDispatcher).start()
    }

    @Synchronized
    override fun pause() {
        (secondary as EventDispatcher).pause()
    }

    @Synchronized
    override fun onInputFormat(info: StreamInfo?, timeUs: Long) {
        (secondary as EventDispatcher).onInputFormat(info, timeUs)
    }

    override fun endStreams() {
        (primary as OutputSink).endStreams()
    }

    /**
     * Must run before queueSample. It stores the adjuster, gets a fresh track id, requests a type
     * 5 output for it, and emits the initial format to that output.
     */
    override fun initTrack(adjuster: TimeAdjuster?, output: OutputSink, idSource: TrackIdSource) {
        secondary = adjuster
        idSource.generateNewId()
        idSource.checkReady()
        val trackOutput = output.getTrackOutput(idSource.trackId, 5)
        tertiary = trackOutput
        trackOutput.format(primary as TrackFormat)
    }

    override fun onSeek(timeUs: Long) {}

    override fun hasOutput(): Boolean {
        return (primary as GraphStage).hasOutput()
    }

    override fun isEnded(): Boolean {
        primary as ContextOwner
        return false
    }
}
