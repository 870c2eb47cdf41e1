/*
 * Keeps a bounded in-memory trail of capture-step events and per-session audio preflight fields,
 * and writes a summary to the file log. recordEvent appends each event under mutex and opens an
 * operation on STARTED. A COMPLETED or FAILED event with the same step and operationId closes it,
 * and measure wraps a block in that pair. Each burst of events posts one flush to the main looper
 * a second later, which logs the newest event, the open operations and the preflight and USB maps.
 */
package app.diagnose

import android.content.Context
import app.capture.FileLogger
import app.entitlement2.EntitlementStore
import app.entitlement2.Environment2
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DiagnosticsLogger - App 端结构化状态追踪。
 *
 * 各阶段事件写入有界缓冲（最多 32 条）；STARTED 事件分配递增 operationId，
 * COMPLETED/FAILED 用它配对。另按预检会话收集音频输入与路由信息。
 *
 * 用法：
 *   val opId = DiagnosticsLogger.recordEvent(step, SessionState.STARTED)
 *   ... 同步段
 *   DiagnosticsLogger.recordEvent(step, SessionState.COMPLETED, elapsedMs = elapsed, operationId = opId)
 */
object DiagnosticsLogger {

    lateinit var appContext: Context

    // --- 数据 ---

    internal val mutex = Any()
    /**
     * Holds at most MAX_EVENTS events, oldest first, and is trimmed from the front after each
     * append.
     */
    internal val events = ArrayDeque<Event>()
    /**
     * Open operations keyed by step and operationId, in insertion order, so the first key is the
     * oldest open one; an entry lives until a matching COMPLETED or FAILED event or until it is
     * evicted.
     */
    internal val statesByKey = LinkedHashMap<Pair<CaptureStep, Long>, Event>()
    /**
     * Counts open operations dropped by the MAX_STATE_KEYS cap; nothing here resets it.
     */
    internal var evictions: Long = 0
    private var operationCounter: Long = 0
    private const val MAX_EVENTS = 32
    private const val MAX_STATE_KEYS = 32

    /**
     * True while a flush is posted and has not yet run, so a burst of events shares one flush.
     */
    internal val flushScheduled = AtomicBoolean(false)
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    internal val preflight = FrameCache()

    /**
     * flush uses this only when it holds a Map; any other value is logged as an empty object.
     */
    @Volatile
    var capturePreflightSnapshot: Any? = emptyMap<String, Any?>()

    /** 记录本次预检会话的音频输入信息。 */
    fun recordInputs(sessionId: Long, recordAudioPermission: Boolean, inputTypes: List<Int>?) {
        // input_count is the raw list size, while input_types is deduplicated and capped at 16, so
        // [3, 3, 7] gives count 3 and types [3, 7]; a null list leaves both null.
        val fields = mapOf<String, Any?>(
            "record_audio_permission" to recordAudioPermission,
            "input_count" to inputTypes?.size,
            "input_types" to inputTypes?.let { it.distinct().take(16) },
            "output_count" to null,
            "output_types" to null,
            "output_evidence" to "not_sampled_no_additional_binder_probe",
            "at_elapsed_ms" to SystemClock.elapsedRealtime(),
        )
        preflight.record(sessionId, "inputs", fields)
    }

    /** 记录本次预检会话的输入路由信息。 */
    fun recordRoute(
        sessionId: Long,
        preferredAccepted: Boolean,
        requestedInputType: Int?,
        routedInputTypeBeforeStart: Int?,
    ) {
        val fields = mapOf<String, Any?>(
            "preferred_accepted" to preferredAccepted,
            "requested_input_type" to requestedInputType,
            "routed_input_type_before_start" to routedInputTypeBeforeStart,
            "at_elapsed_ms" to SystemClock.elapsedRealtime(),
        )
        preflight.record(sessionId, "route", fields)
    }

    /** 开启新的预检会话：递增会话 ID 并清空已收集的信息，返回新 ID。 */
    fun beginOperation(enabled: Boolean): Long {
        val log = preflight
        // Locks the preflight object itself rather than mutex, so it does not contend with
        // recordEvent.
        synchronized(log) {
            log.generation += 1L
            log.active = enabled
            log.entries.clear()
            return log.generation
        }
    }

    fun recordEvent(
        step: CaptureStep,
        state: SessionState,
        elapsedMs: Long? = null,
        code: Int? = null,
        operationId: Long? = null,
    ): Long? {
        var outboundOperationId: Long? = null
        var operationPhaseKey: Pair<CaptureStep, Long>? = null
        var event = Event(
            phase = step,
            state = state,
            atMs = SystemClock.elapsedRealtime(),
            mainThread = Looper.myLooper() == Looper.getMainLooper(),
            elapsedMs = elapsedMs,
            code = code,
            operationId = operationId,
        )

        synchronized(mutex) {
            if (state == SessionState.STARTED) {
                // STARTED always gets a fresh id, replacing any operationId the caller passed; the
                // first one is 1.
                val id = ++operationCounter
                event = event.copy(operationId = id)
            }

            events.addLast(event)
            // An event without an id, such as a COMPLETED whose caller passed null, is still
            // appended to events but never touches statesByKey.
            event.operationId?.let { operationId ->
                event.phase.let { phase ->
                    operationPhaseKey = phase to operationId
                }
            }
            when (event.state) {
                SessionState.STARTED -> operationPhaseKey?.let { statesByKey[it] = event }
                SessionState.COMPLETED, SessionState.FAILED -> operationPhaseKey?.let { statesByKey.remove(it) }
                // Surface and camera states open or close no operation.
                else -> Unit
            }

            // 按插入顺序（LinkedHashMap）执行 FIFO 驱逐
            while (statesByKey.size > MAX_STATE_KEYS) {
                // Example: with 32 open operations, a 33rd STARTED drops the oldest key and raises
                // evictions to 1; a later COMPLETED for that dropped id removes nothing.
                statesByKey.remove(statesByKey.keys.first())
                evictions++
            }
            while (events.size > MAX_EVENTS) {
                events.removeFirst()
            }
            // This is the new id for STARTED and the caller's id for every other state.
            outboundOperationId = event.operationId
        }

        // Only the caller that flips the flag posts; flush clears it first, so events arriving
        // during a flush schedule the next one.
        if (flushScheduled.compareAndSet(false, true)) {
            handler.postDelayed(::flush, 1_000L)
        }
        return outboundOperationId
    }

    /**
     * Merged beneath the inputs snapshot in flush, so these five keys are logged as null whenever
     * that snapshot lacks them.
     */
    internal val defaultFields = mapOf<String, Any?>(
        "record_audio_permission" to null,
        "input_count" to null,
        "output_count" to null,
        "input_types" to null,
        "output_types" to null,
    )

    /** Open operations: STARTED events not yet closed, oldest first. */
    fun inFlight(): List<Event> = synchronized(mutex) { statesByKey.values.toList() }

    /**
     * Nullable fields are written as JSONObject.NULL so every key stays present; enum names are
     * lowercased.
     */
    fun Event.toJson(): JSONObject =
        JSONObject().apply {
            put("phase", phase.name.lowercase())
            put("operation_id", operationId ?: JSONObject.NULL)
            put("state", state.name.lowercase())
            put("at_elapsed_ms", atMs)
            put("main_thread", mainThread)
            put("duration_ms", elapsedMs ?: JSONObject.NULL)
            put("code", code ?: JSONObject.NULL)
        }

    /**
     * The duration counts from before the STARTED record, and any Throwable is recorded as FAILED
     * and rethrown, so the operation is closed either way.
     */
    fun <T> measure(step: CaptureStep, block: () -> T): T {
        val start = SystemClock.elapsedRealtime()
        val op = recordEvent(step, SessionState.STARTED)
        return try {
            val result = block()
            recordEvent(step, SessionState.COMPLETED, elapsedMs = SystemClock.elapsedRealtime() - start, operationId = op)
            result
        } catch (t: Throwable) {
            recordEvent(step, SessionState.FAILED, elapsedMs = SystemClock.elapsedRealtime() - start, operationId = op)
            throw t
        }
    }

    /**
     * Null becomes JSONObject.NULL because org.json's put with a null value removes the key;
     * collections become arrays, and other values are stored as they are.
     */
    fun mapToJson(map: Map<String, Any?>): JSONObject {
        val o = JSONObject()
        map.forEach { (k, v) ->
            o.put(
                k,
                when (v) {
                    is Collection<*> -> JSONArray(v)
                    null -> JSONObject.NULL
                    else -> v
                },
            )
        }
        return o
    }

    /** Writes the latest diagnostic event, the operations in flight and the endpoints to the log. */
    fun flush() {
        DiagnosticsLogger.flushScheduled.set(false)
        // The logger's lock is held only while the batch is built; the JSON building and
        // file logging below run outside it.
        val batch = synchronized(DiagnosticsLogger.mutex) {
            DiagnosticsLogger.events.toList()
        }
        // With no event yet, nothing is logged at all, not even the in-flight list.
        val snapshot: Event? = batch.lastOrNull()
        if (snapshot != null) {
            val latestJson = with(DiagnosticsLogger) { snapshot.toJson() }.toString()
            FileLogger.info("DiagnosticEvidence", latestJson)
            val inFlight = JSONArray().apply {
                // inFlight takes the lock again, so it can include operations started after the
                // batch was copied.
                DiagnosticsLogger.inFlight().forEach { put(with(DiagnosticsLogger) { it.toJson() }) }
            }
            FileLogger.info("DiagnosticEvidence", "in_flight=$inFlight")
            @Suppress("UNCHECKED_CAST")
            val endpoints = DiagnosticsLogger.mapToJson(DiagnosticsLogger.defaultFields + (DiagnosticsLogger.preflight.snapshot("inputs") as Map<String, Any?>))
            @Suppress("UNCHECKED_CAST")
            val usb = DiagnosticsLogger.mapToJson((DiagnosticsLogger.capturePreflightSnapshot as? Map<String, Any?>).orEmpty())
            FileLogger.info("DiagnosticEvidence", "audio_endpoints=$endpoints usb=$usb")
            val appContext = DiagnosticsLogger.appContext
            if (appContext != null) {
                EntitlementStore.getPreferences(appContext).getBoolean("privacy_accepted", false)
                appContext.getSharedPreferences(
                    if (EntitlementStore.getConfig().environment == Environment2.STAGING) {
                        "brariria_crashlytics_staging"
                    } else {
                        "brariria_crashlytics"
                    },
                    Context.MODE_PRIVATE,
                ).getBoolean("crashReportingEnabled", false)
            }
        }
    }
}
