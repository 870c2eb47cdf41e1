/*
 * Routes calls from many unrelated callback interfaces into one class: each method casts `target`
 * to the type its branch needs and, where a method has several branches, `tag` picks one. The
 * longest paths send a gzipped JSON log request over `HttpURLConnection` and turn the outcome into
 * an `HttpResponse`. Others run SQLite maintenance on the event store inside transactions:
 * clearing dropped-event counts, reading them back as `ClientMetrics`, purging events past the
 * configured age, and rescheduling every transport context that still has events. The remaining
 * methods forward `target` and their argument to static helpers of camera, crash-reporting and
 * media classes. The handler itself holds only the two fields fixed at construction, so a `tag`
 * paired with a `target` of the wrong type fails with a `ClassCastException` when the method runs.
 */
package app.transport

import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.util.Base64
import android.util.Log
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.media3.transformer.ExportException
import backends.TransportBackend
import app.tasks.CameraProviderFuture
import camerainit.Consumer2
import cctbackend.HttpResponse
import cctbackend.TransportConfig
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.encoders.EncodingException
import com.google.mediapipe.framework.MediaPipeException
import com.google.mediapipe.framework.Packet
import com.google.mediapipe.framework.PacketListCallback
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.camera.CameraUvcStrategy
import com.jiangdg.uvc.IFrameCallback
import components.ComponentContainer
import components.ComponentFactory
import contexts.TransportContext
import converters.MediaPipeCallback
import coroutines.CancellableContinuation
import deferred.CaptureEvent
import app.capture.api.CaptureListener
import droppedlogs.ClientMetrics
import droppedlogs.DropReason
import encoding.EventEncoder
import events.EventConsumer
import events.LogSettings
import eventstore.EventCleaner
import eventstore.EventStore
import eventstore.MetricsStore
import exportevents.ExportEvent
import exporting.Closer
import exporting.Composition
import exporting.ExportErrorHandler
import exporting.ExportSink
import exporting.ProfileRegistry
import exporting.Track
import exporting.TrackItem
import futures.Completer
import futures.CompletionAttacher
import json.JsonEncoderConfig
import json.JsonEncoderContext
import media.EventHandler
import media.ResourceListener
import app.android.ErrorLogger
import logrequests.LogRequest
import logrequests.ResponseParser
import mediaitems.MediaEntry
import mediaitems.MediaItemMapper
import metrics.MetricsBuilder
import app.capture3.IndexedPair
import pipeline.PipelineStage
import app.priority.PriorityMapping
import queries.MetricsQueryCallback
import registrars.EncoderHolder
import requests.TransportRequestBuilder
import app.camera.ContextHolder
import scheduling.EventStoreHolder
import sessionlogging.SessionEventSink
import sessions.SessionEvent
import sessions.SessionEvents
import sync.ResultReceiver
import taskoutput.OutputHolder
import tasks.TaskCallback
import tasks.TaskResult
import tasks.TaskRunnable
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// One object standing in for several callbacks; tag selects which behaviour a method runs.
class MultiTaskHandler(@JvmField val target: Any?, @JvmField val tag: Int) :
    EventEncoder, TransportBackend, EventHandler, PacketListCallback, ResultReceiver,
    ExportSink, ResourceListener, CompletionAttacher, AsyncFunction<Any?, Any?>, ComponentFactory,
    CaptureListener, BreadcrumbHandler, TaskCallback, IFrameCallback {

    // The third argument is accepted but not kept.
    constructor(tag: Int, target: Any?, ignored: Any?) : this(target, tag)

    /**
     * Ignores `tag` and forwards to `ProcessCameraProvider.a`, with `target` cast to `Consumer2`
     * and the input passed through as given.
     */
    override fun apply(input: Any?): CameraProviderFuture {
        return ProcessCameraProvider.a(this.target as Consumer2, input)
    }

    override fun transform(input: Any?): Any? {
        // Only tag 1 takes the first branch; every other tag treats the input as a `SessionEvent`.
        when(this.tag){
            1 -> {
                val entry = input as MediaEntry
                val mapper = this.target as MediaItemMapper
                // The `MediaEntry` is handed back as the same object, so the output of this branch
                // is the input.
                return entry
            }
            else -> {
                val event = input as SessionEvent
                val service = this.target as SessionEventSink
                // The event goes through the shared `SESSION_EVENT_ENCODER` and comes back as
                // UTF-8 bytes, so any multi-byte character makes the array longer than the string.
                val eventString = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger","Session Event Type: SESSION_START")
                return eventString.toByteArray(Charsets.UTF_8)
            }
        }
    }

    // Encoders that support variable bitrate mode cost nothing; all others cost the most.
    override fun score(info: MediaCodecInfo): Int {
        val settings: LogSettings = ProfileRegistry.defaultSettings
        // `target` must be a MIME type string that this codec supports, and `info` must describe
        // an encoder, since `encoderCapabilities` is read without a null check.
        if (info.getCapabilitiesForType(this.target as String).encoderCapabilities.isBitrateModeSupported(
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
            )
        ) {
            return 0
        }
        return Integer.MAX_VALUE;
    }

    override fun accept(value: Any?) {
        // Tag 3 routes the value to an `EventConsumer` as an `ExportEvent`; every other tag treats
        // it as an `ExportException` for the error handler.
        when(this.tag){
            3->{
                return (this.target as EventConsumer).onEvent(value as ExportEvent)
            }
            else->{
                return (this.target as ExportErrorHandler).onError(value as ExportException)
            }
        }
    }

    override fun attachCompleter(completer: Completer): Any? {
        // Tags 16 and 17 select the camera repository and live-data helpers; any other tag falls
        // through to the `AudioSource` helper, so `target` must then be an `AudioSource`.
        when(this.tag){
            16->{
                return CameraRepository.b(this.target as CameraRepository, completer)
            }
            17->{
                return LiveDataObservable.a(this.target as LiveDataObservable, completer)
            }
            else->{
                return AudioSource.a(this.target as AudioSource, completer)
            }
        }
    }

    @Throws(IOException::class)
    override fun send(transportRequestBuilder: TransportRequestBuilder): HttpResponse {
        val cctTransportBackend = this.target as TransportConfig;
        val tag = "TRuntime." + "CctTransportBackend"
        // Level 4 is `Log.INFO`, matching the `Log.i` call that it guards.
        val isLoggable = Log.isLoggable(tag, 4)
        // The builder carries three things read by cast: `url` as the destination, `value` as an
        // optional API key and `payload` as the `LogRequest` body.
        val url = transportRequestBuilder.url as URL
        if (isLoggable) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 000 ms, while the read timeout comes from the backend
        // configuration.
        connection.connectTimeout = 30000
        connection.readTimeout = cctTransportBackend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the status check
        // below and its `Location` is returned to the caller.
        connection.setInstanceFollowRedirects(false)
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "User-Agent",
            "datatransport/3.3.0 android/"
        )
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        // Asking for a gzip response means the body may arrive compressed, which is why the read
        // path checks `Content-Encoding` before parsing.
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val key = transportRequestBuilder.value as String?
        if (key != null) {
            // The key header is added only when a key is present; a null key sends the request
            // without it.
            connection.setRequestProperty("X-Goog-Api-Key", key)
        }
        // Only writing the gzipped request body is mapped to 500/400 responses.
        try {
            // Each nested `use` closes the gzip stream, writing its trailer, before `responseCode`
            // is read below, so the server gets a complete compressed body before the response is
            // awaited.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzip ->
                    val requestEncoder = cctTransportBackend.requestEncoder
                    val body = transportRequestBuilder.payload as LogRequest?
                    val bufferedWriter = BufferedWriter(
                        OutputStreamWriter(
                            gzip
                        )
                    )
                    val config = requestEncoder.config as JsonEncoderConfig
                    // The context reuses the configured object encoders, value encoders, fallback
                    // encoder and null-skipping flag, and writes through the buffered writer into
                    // the gzip stream.
                    val createContext = JsonEncoderContext(
                        bufferedWriter,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues
                    )
                    createContext.encodeValue(body)
                    createContext.checkActive()
                    // The buffered writer is never closed, so this flush is what moves its
                    // buffered characters into the gzip stream before that stream closes; without
                    // it, the tail of the JSON would be lost.
                    createContext.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            // `ConnectException` and `UnknownHostException` are listed ahead of `IOException`,
            // their supertype, so they map to 500 rather than to the 400 of the generic clause;
            // reordering the clauses would change the returned code.
            ErrorLogger.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null as URL?, 0L)
        } catch (e: UnknownHostException) {
            ErrorLogger.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null as URL?, 0L)
        } catch (e: EncodingException) {
            ErrorLogger.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null as URL?, 0L)
        } catch (e: IOException) {
            ErrorLogger.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null as URL?, 0L)
        }
        // Reading `responseCode` is outside the try block, so an `IOException` raised while
        // waiting for the server propagates out of `send` as declared.
        val responseCode = connection.responseCode
        val tag2 = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(tag2, 4)) {
            Log.i(tag2, String.format("Status Code: %d", responseCode))
        }
        ErrorLogger.debug(
            "CctTransportBackend", "Content-Type: %s",
            connection.getHeaderField("Content-Type")
        )
        ErrorLogger.debug(
            "CctTransportBackend", "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding")
        )
        // For a redirect status the new URL comes from the `Location` header; if the header is
        // missing, the `URL` constructor throws `MalformedURLException` out of this method.
        return if (responseCode == 302 ||
            responseCode == 301 ||
            responseCode == 307
        ) {
            HttpResponse(
                responseCode,
                URL(connection.getHeaderField("Location")),
                0L
            )
        } else if (responseCode != 200) {
            // Any other non-200 status, for example 404 or 308, is returned with no redirect URL
            // and a wait of 0.
            HttpResponse(responseCode, null as URL?, 0L)
        } else {
            val inputStream = connection.inputStream
            inputStream.use {
                val inputStreamReader: InputStream =
                    if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                inputStreamReader.use {
                    // A 200 response yields `HttpResponse(200, null, waitMillis)`, with the wait
                    // taken from what `ResponseParser` reads off the body.
                    HttpResponse(
                        responseCode,
                        null as URL?,
                        ResponseParser.parse(
                            BufferedReader(
                                InputStreamReader(inputStreamReader)
                            )
                        ).waitMillis
                    )
                }
            }
        }
    }

    override fun execute(): Any? {
        when(this.tag){
            7-> {
                // Tag 7 clears every dropped-event row and stamps the upload time within one
                // transaction, so both changes commit together or neither does.
                val holder = this.target as EventStoreHolder
                val eventStore = holder.target as EventStore
                val database = eventStore.getDatabase()
                database.beginTransaction()
                try{
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms="+eventStore.clock.getTime()
                    ).execute()
                    // Success is marked only after both statements run; if either throws, the
                    // `finally` ends the transaction unmarked and SQLite rolls it back.
                    database.setTransactionSuccessful()
                }
                finally {
                    database.endTransaction()
                }
                return null
            }
            8-> {
                val eventStore = (this.target as MetricsStore) as EventStore
                val defaultValue = ClientMetrics.defaultValue
                // Tag 8 starts the builder with no time window, an empty entry list, no storage
                // info and an empty namespace, and relies on the cursor callback to fill it.
                val builder = MetricsBuilder()
                builder.timeWindow = null
                builder.entries = ArrayList<Any?>()
                builder.storageInfo = null
                builder.appNamespace = ""
                val map = HashMap<Any?, Any?>()
                val database = eventStore.getDatabase()
                database.beginTransaction()
                val metrics = try {
                    // Each row of source, reason and count is handed to `MetricsQueryCallback`
                    // along with the shared map and builder, and the value it returns is cast to
                    // `ClientMetrics` and returned once the transaction commits.
                    val result = EventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        MetricsQueryCallback(eventStore, map, builder, 3)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    result
                }
                finally {
                    database.endTransaction()
                }
                return metrics
            }
            9-> {
                val eventStore = (this.target as EventCleaner) as EventStore
                // The cutoff is the current time minus the maximum event age. For example, a time
                // of 1 000 000 and a maximum age of 600 000 give 400 000, so only events stamped
                // below 400 000 are affected.
                val cutoff = eventStore.clock.getTime() - eventStore.config.maxEventAgeMs
                val database = eventStore.getDatabase()
                database.beginTransaction()
                val deleted = try {
                    // The same argument array feeds both the count query and the delete, so the
                    // counts recorded as `MESSAGE_TOO_OLD` per transport name match the rows
                    // removed in this transaction.
                    val selectionArgs = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        selectionArgs
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            eventStore.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    }
                    finally {
                        cursor.close()
                    }
                    // `delete` returns the number of rows removed, and that number becomes the
                    // result of this branch.
                    val count = database.delete("events", "timestamp_ms < ?", selectionArgs)
                    database.setTransactionSuccessful()
                    count
                }
                finally {
                    database.endTransaction()
                }
                return deleted
            }
            else -> {
                val holder = this.target as ContextHolder
                val eventStore = holder.store as EventStore
                val database = eventStore.getDatabase()
                val arrayLisst = ArrayList<Any?>();
                database.beginTransaction()
                try {
                    // The join with `events` together with `distinct` yields each transport
                    // context that has at least one stored event, once, however many events it
                    // has.
                    val cursor = database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    );
                    try {
                        while(cursor.moveToNext()){
                            val builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            // The stored integer priority is turned back into an enum value
                            // through `PriorityMapping`.
                            builder.value = PriorityMapping.fromValue(cursor.getInt(2));
                            val string = cursor.getString(3);
                            var decompressByteArray : ByteArray? = null;
                            // The extras column holds Base64 text decoded with default flags; a
                            // null column leaves the payload null.
                            if(string!=null){
                                decompressByteArray = Base64.decode(string,0);
                            }
                            builder.payload = decompressByteArray;
                            arrayLisst.add(builder.build())
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful()
                }
                finally {
                    database.endTransaction()
                }
                // Scheduling happens after the transaction has ended.
                val it: Iterator<Any?> = arrayLisst.iterator();
                while(it.hasNext()){
                    // Each collected context is passed to the scheduler with the arguments 1 and
                    // false.
                    holder.scheduler.schedule(it.next() as TransportContext, 1, false)
                }
                return null
            }
        }
    }

    override fun create(container: ComponentContainer): Any? {
        // Forwards the container, cast to `EncoderHolder`, to `CrashlyticsRegistrar.a` together
        // with `target`.
        return CrashlyticsRegistrar.a(this.target as CrashlyticsRegistrar,container as EncoderHolder)
    }

    override fun handle(provider: CaptureEvent) {
        // Tag 21 expects a native-component proxy as `target`; every other tag expects a
        // remote-config listener.
        when(this.tag){
            21-> {
                return CrashlyticsNativeComponentDeferredProxy.b(this.target as CrashlyticsNativeComponentDeferredProxy,provider)
            }
            else -> {
                return RemoteConfigDeferredProxy.a(this.target as CrashlyticsRemoteConfigListener, provider)
            }
        }
    }

    override fun handleBreadcrumb(message: String) {
        // Each breadcrumb message is passed unchanged to the core's `log`.
        return  (this.target as CrashlyticsCore).log(message)
    }

    override fun invoke(value: Any?) {
        // The argument is cast to `IndexedPair` before the tag is checked, so a value of another
        // type throws for every tag, including 12.
        val indexedPair = value as IndexedPair
        when(this.tag){
            12 -> {
                val composition = (this.target as EncoderHolder).value as Composition
                // This chain reads the first item of the first track, so a composition with no
                // tracks, or a first track with no items, throws an index exception here.
                val stage: PipelineStage = ((composition.tracks[0] as Track).items[0] as TrackItem).stage
            }
            else->{
                val closer = this.target as Closer
                val composition: Composition = closer.composition
                // The session is released before either signal below, so whoever waits on the
                // latch or the continuation resumes only after the release.
                closer.session.release()
                when(indexedPair.index){
                    // For index 0 the flag is set before the latch counts down, so a thread woken
                    // from `await` finds it already true.
                    0->{
                        (indexedPair.first as AtomicBoolean).set(true)
                        (indexedPair.second as CountDownLatch).countDown()
                    }
                    else -> {
                        // Any other index recycles the bitmap only when it is present and not yet
                        // recycled, then resumes the continuation with true only while it still
                        // reports itself active.
                        val bitmap = indexedPair.first as Bitmap?
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle()
                        }
                        val k = indexedPair.second as CancellableContinuation<Boolean>
                        if (k.isActive()) {
                            k.resumeWith(Result.success(true))
                        }
                    }
                }
            }
        }

    }

    override fun onFrame(frame: java.nio.ByteBuffer?) {
        // Tag 28 sends the frame to a `CameraUVC` target; any other tag sends it to a
        // `CameraUvcStrategy` target.
        when(this.tag){
            28-> {
                CameraUVC.f(this.target as CameraUVC, frame)
            }
            else -> {
                CameraUvcStrategy.f(this.target as CameraUvcStrategy, frame)
            }
        }
    }

    override fun process(packets: List<Packet>) {
        val output = this.target as OutputHolder
        try {
            // On success both the converted result and the first packet's timestamp are stored. A
            // `MediaPipeException` from the converter records the error instead and leaves
            // `result` and `timestamp` as they were. An empty list throws an index exception,
            // which the catch does not cover.
            output.result = (output.converter as MediaPipeCallback).convert(packets)
            output.timestamp = packets[0].b()
        } catch (e: MediaPipeException) {
            output.error = e
            Log.e("OutputHandler", "Error occurs when getting MediaPipe task result. $e")
        }
        val timestamp = packets[0].b()
    }

    override fun then(task: TaskResult): Any? {
        // Tags 24, 25 and 26 select the session coordinator, the latch utility and the
        // plain-`Runnable` worker helper; any other tag casts `target` to `TaskRunnable`.
        when(this.tag){
            24 -> {
                return SessionReportingCoordinator.b(this.target as SessionReportingCoordinator,task)
            }
            25 -> {
                return Utils.a(this.target as CountDownLatch,task)
            }
            26 -> {
                return CrashlyticsWorker.d(this.target as Runnable,task)
            }
            else ->{
                return CrashlyticsWorker.e(this.target as TaskRunnable,task)
            }
        }
    }

}
