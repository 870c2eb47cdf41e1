/*
 * Packs many small deferred jobs into one Runnable. kind picks the branch in run(), and first and
 * second hold that branch's two inputs, cast to the types the branch expects. The branches finish
 * an export load from a done future, run task continuations and listeners, run a Callable into a
 * task, resume coroutine continuations, animate list item changes, hand a connection result to a
 * client, drain an event loop, deliver a typeface and sum up barcode latency stats. A wrong
 * pairing of kind and inputs fails with a ClassCastException when run() casts them. Only kind 9
 * changes first after construction.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.Log
import androidx.media3.transformer.ExportException
import androidx.recyclerview.widget.g_2
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.j_2
import androidx.recyclerview.widget.s_2
import app.capture3.PendingAction
import app.collect.ValueList
import app.concurrent.FutureValues
import app.coroutines.CallbackEvent
import app.coroutines.ResumableContinuation
import app.coroutines.context.EmptyContext
import app.coroutines.handleException
import app.coroutines.internal.EventLoop
import app.events.EventTask
import app.export.BitmapAssetLoader
import app.futures.CancelledResult
import app.gms.ConnectionHolder
import app.gms.account.AccountAccessor
import app.gms.api.ApiKey
import app.gms.api.ClientConnection
import app.gms.api.ConnectionManager
import app.gms.client.Client
import app.gms.common.ConnectionResult
import app.gmstasks.CompleteListener
import app.gmstasks.ContinuationListener
import app.gmstasks.OnCompleteHolder
import app.gmstasks.PendingTask
import app.gmstasks.SuccessListener
import app.gmstasks.TaskImpl
import app.holders.VolumeHolder
import app.loader.ExportCallback
import app.media.MediaFormatKind
import app.media.MediaMeta
import app.media.MediaMetaBuilder
import app.media.MimeTypeUtil
import app.mlkit.BarcodeEventLogger
import app.android.EventType
import app.mlkit.FutureUtil
import app.mlkit.KeyView
import app.mlkit.LatencyStats
import app.mlkit.RandomAccessValueList
import app.mlkit.StatsMultimap
import app.stats.StatsBuilder
import app.strings.ToStringBuilder
import app.text.FontCallback
import app.runner.TaskRunner
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.mlkit.common.sdkinternal.MLTaskExecutor
import com.google.mlkit.vision.barcode.internal.zzk
import java.util.Collections
import java.util.RandomAccess
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class TaskRunnable : Runnable {

    val kind: Int

    /**
     * This is mutable only because kind 9 stores each next task from the event loop here before
     * running it.
     */
    var first: Any?

    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Takes second before first; the fields end up as with the first constructor with its
     * arguments reordered.
     */
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Builds the job for the else branch of run(), which sums up the logger's pending barcode
     * detection latencies using detector.
     */
    constructor(logger: BarcodeEventLogger, detector: zzk) {
        kind = 12
        val defaultEvent = EventType.UNKNOWN_EVENT
        first = logger
        second = detector
    }

    override fun run() {
        when (kind) {
            0 -> {
                val future = first as PendingResult
                val callback = second as ExportCallback
                // A cancelled result that already holds a FailureResult reports its exception
                // right away, without calling getDone.
                if (future is CancelledResult) {
                    val taskResult = future as TaskResult
                    val failure: Throwable? = if (taskResult is TrustedResult) {
                        val state = taskResult.value
                        if (state is FailureResult) state.exception else null
                    } else {
                        null
                    }
                    if (failure != null) {
                        callback.onFailure(failure)
                        return
                    }
                }
                // An ExecutionException reports its cause, while RuntimeExceptions and Errors are
                // passed on as they are. Each of these ends the branch without touching the
                // loader.
                val value = try {
                    FutureUtil.getDone(future)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: Error) {
                    callback.onFailure(e)
                    return
                }
                // The value must be a Bitmap. Progress goes to 50 as soon as the bitmap is in
                // hand, before any metadata is built.
                val bitmap = value as Bitmap
                (callback.loader as BitmapAssetLoader).progress = 50
                // Describes the bitmap as an image with its own width and height and passes 2 and
                // that metadata to the loader listener's onTrackAdded. It then submits a
                // TaskRunner holding the callback, bitmap and metadata. A RuntimeException here
                // reaches the listener as an export error instead.
                try {
                    val mediaMetaBuilder = MediaMetaBuilder()
                    mediaMetaBuilder.height = bitmap.height
                    mediaMetaBuilder.width = bitmap.width
                    mediaMetaBuilder.mimeType = MimeTypeUtil.normalize("image/*")
                    mediaMetaBuilder.formatKind = MediaFormatKind.IMAGE
                    val mediaMeta = MediaMeta(mediaMetaBuilder)
                    (callback.loader as BitmapAssetLoader).listener.onTrackAdded(2, mediaMeta)
                    (callback.loader as BitmapAssetLoader).executor.submit(TaskRunner(callback, bitmap, mediaMeta, 1))
                } catch (e: RuntimeException) {
                    (callback.loader as BitmapAssetLoader).listener.onError(ExportException.a(e))
                }
                return
            }
            1 -> {
                val listener = second as ContinuationListener
                // A canceled source task cancels the continuation's result without running the
                // continuation.
                if ((first as PendingTask as TaskImpl).canceled) {
                    listener.result.trySetCanceled()
                } else {
                    val value = try {
                        listener.continuation.then(first as PendingTask)
                    } catch (e: RuntimeExecutionException) {
                        // A RuntimeExecutionException that carries an Exception is unwrapped, so
                        // the result fails with the original cause; otherwise the wrapper itself
                        // is stored.
                        if (e.cause is Exception) {
                            listener.result.setException(e.cause as Exception)
                            return
                        }
                        listener.result.setException(e)
                        return
                    } catch (e: Exception) {
                        listener.result.setException(e)
                        return
                    }
                    listener.result.setResult(value)
                }
                return
            }
            2 -> {
                val holder = second as OnCompleteHolder
                // Calling under holder.lock serializes this call with any other code that
                // synchronizes on the same lock.
                synchronized(holder.lock) {
                    (holder.listener as CompleteListener).onComplete(first as PendingTask)
                }
                return
            }
            3 -> {
                val holder = second as OnCompleteHolder
                synchronized(holder.lock) {
                    // The listener may be null, in which case nothing is delivered and getResult
                    // is not called.
                    val listener = holder.listener as SuccessListener?
                    if (listener != null) {
                        listener.onSuccess((first as PendingTask).getResult())
                    }
                }
                return
            }
            4 -> {
                val task = first as TaskImpl
                try {
                    // Exceptions from the Callable fail the task as they are, while other
                    // Throwables such as Errors are first wrapped in a RuntimeException.
                    task.setResult((second as Callable<*>).call())
                } catch (e: Exception) {
                    task.setException(e)
                } catch (e: Throwable) {
                    task.setException(RuntimeException(e))
                }
                return
            }
            5 -> {
                val future: Future<*> = first as PendingResult
                val cancelled = future.isCancelled
                val continuation = second as ResumableContinuation
                // A cancelled future cancels the continuation with no cause and is never read.
                // Otherwise the value is read uninterruptibly and resumed as a success.
                if (cancelled) {
                    continuation.cancel(null)
                } else {
                    try {
                        continuation.resumeWith(Result.success(FutureValues.getUninterruptibly(future)))
                    } catch (e: ExecutionException) {
                        // A failed future resumes the continuation with the underlying cause;
                        // other exceptions from the read are not caught here.
                        continuation.resumeWith(Result.failure(e.cause!!))
                    }
                }
                return
            }
            6 -> {
                val changes = first as ArrayList<*>
                val size = changes.size
                val itemAnimator = second as j_2
                // Each change moves its old view toward translation (e - c, f - d) while fading it
                // to 0, and returns its new view to translation 0 and alpha 1. Both use the
                // duration read from itemAnimator.f, and each holder is added to itemAnimator.r
                // before its animation starts. For example, c = 0 and e = 100 slide the old view
                // 100 px right.
                for (index in 0 until size) {
                    val change = changes[index] as h_2
                    val oldHolder = change.a
                    val view = oldHolder?.itemView
                    val newHolder = change.b
                    val newView = newHolder?.itemView
                    val running = itemAnimator.r
                    val duration = itemAnimator.f
                    if (view != null) {
                        val oldAnimator = view.animate().setDuration(duration)
                        running.add(change.a)
                        oldAnimator.translationX((change.e - change.c).toFloat())
                        oldAnimator.translationY((change.f - change.d).toFloat())
                        oldAnimator.alpha(0.0f).setListener(g_2(itemAnimator, change, oldAnimator, view, 0)).start()
                    }
                    if (newView != null) {
                        val newAnimator = newView.animate()
                        running.add(change.b)
                        newAnimator.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f)
                            .setListener(g_2(itemAnimator, change, newAnimator, newView, 1)).start()
                    }
                }
                // The batch is emptied and dropped from itemAnimator.n only after every animation
                // in it has started.
                changes.clear()
                itemAnimator.n.remove(changes)
                return
            }
            7 -> {
                (second as ResumableContinuation).resumeOn(first as CallbackEvent)
                return
            }
            8 -> {
                val connectionHolder = second as ConnectionHolder
                // Nothing happens when no ClientConnection is registered under the holder's api
                // key.
                val clientConnection = (connectionHolder.manager as ConnectionManager).clients
                    .get(connectionHolder.apiKey as ApiKey) as ClientConnection?
                if (clientConnection != null) {
                    val result = first as ConnectionResult
                    // Error code 0 counts as success. Any other result is passed unchanged to
                    // onConnectionFailed.
                    if (result.errorCode == 0) {
                        connectionHolder.ready = true
                        val client = connectionHolder.client as Client
                        // A client that requires sign-in gets its remote service only when an
                        // account accessor is set, using the holder's scopes. Other clients are
                        // asked with no account and their own scopes.
                        if (client.requiresSignIn()) {
                            if (connectionHolder.ready) {
                                val accessor = connectionHolder.accountAccessor as AccountAccessor?
                                if (accessor != null) {
                                    client.getRemoteService(accessor, connectionHolder.scopes as Set<*>)
                                }
                            }
                        } else {
                            // A SecurityException disconnects the client and reports
                            // ConnectionResult(10) as the failure.
                            try {
                                client.getRemoteService(null, client.getScopes())
                            } catch (e: SecurityException) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e)
                                client.disconnect("Failed to get service from broker.")
                                clientConnection.onConnectionFailed(ConnectionResult(10), null)
                            }
                        }
                    } else {
                        clientConnection.onConnectionFailed(result, null)
                    }
                }
                return
            }
            9 -> {
                var count = 0
                // Runs the current task and then each task that nextTask returns, all in this one
                // call. A throwing task goes to handleException without stopping the loop, and a
                // null from nextTask ends it.
                while (true) {
                    try {
                        (first as Runnable).run()
                    } catch (e: Throwable) {
                        handleException(EmptyContext.INSTANCE, e)
                    }
                    val eventLoop = second as EventLoop
                    val next = eventLoop.nextTask() ?: return
                    first = next
                    // After 16 tasks, that is once the 16th has finished and a 17th is waiting,
                    // this runnable is redispatched if the dispatcher needs a dispatch. Otherwise
                    // the loop keeps going and checks again after every later task.
                    if (++count < 16) {
                        continue
                    }
                    val dispatcher = eventLoop.dispatcher
                    if (dispatcher.isDispatchNeeded()) {
                        // After 16 tasks in a row, hand the rest back to the dispatcher
                        dispatcher.dispatch(eventLoop, this)
                        return
                    }
                }
            }
            10 -> {
                (first as PendingAction).execute()
                // The continuation is resumed only while it is still active, so a continuation
                // that is no longer active is left alone after the action runs.
                val continuation = second as ResumableContinuation
                if (continuation.isActive()) {
                    continuation.resumeWith(Result.success(Unit))
                }
                return
            }
            11 -> {
                // When no callback is set, the typeface is dropped.
                val callback = (first as VolumeHolder).callback as FontCallback?
                if (callback != null) {
                    callback.onFontRetrieved(second as Typeface)
                }
                return
            }
            else -> {
                val logger = first as BarcodeEventLogger
                val pending = logger.pendingStats
                val eventType = EventType.AGGREGATED_ON_DEVICE_BARCODE_DETECTION
                val stats = pending.get(eventType) as StatsMultimap?
                if (stats != null) {
                    // Each key's latencies are copied and sorted ascending before percentile is
                    // asked for 100, 75, 50, 25 and 0. For example, 30, 10, 20 sort to 10, 20, 30
                    // with a total of 60 and a mean of 20.
                    for (key in stats.keys() as KeyView) {
                        // A key without stored values reads as an empty list
                        val stored = stats.map.get(key) as Collection<*>? ?: ArrayList<Any?>(3)
                        val values = stored as List<*>
                        val latencies = ArrayList<Long>(
                            (if (values is RandomAccess) RandomAccessValueList(stats, key, values, null)
                            else ValueList(stats, key, values, null)) as Collection<Long>
                        )
                        Collections.sort(latencies)
                        val statsBuilder = StatsBuilder(12)
                        val size = latencies.size
                        var total = 0L
                        for (index in 0 until size) {
                            total += latencies[index]
                        }
                        // The mean uses integer division, so 61 over 3 gives 20. Every figure is
                        // then masked with Long.MAX_VALUE, which clears the sign bit; for example,
                        // -1 becomes Long.MAX_VALUE.
                        statsBuilder.mean = total / latencies.size and Long.MAX_VALUE
                        statsBuilder.max = BarcodeEventLogger.percentile(latencies, 100.0) and Long.MAX_VALUE
                        statsBuilder.p75 = BarcodeEventLogger.percentile(latencies, 75.0) and Long.MAX_VALUE
                        statsBuilder.p50 = BarcodeEventLogger.percentile(latencies, 50.0) and Long.MAX_VALUE
                        statsBuilder.p25 = BarcodeEventLogger.percentile(latencies, 25.0) and Long.MAX_VALUE
                        statsBuilder.min = BarcodeEventLogger.percentile(latencies, 0.0) and Long.MAX_VALUE
                        val latencyStats = LatencyStats(statsBuilder)
                        val count = latencies.size
                        // zza on second receives the key, the number of latencies and the stats.
                        // Its result is sent as an EventTask, with the logger's label, to ML Kit's
                        // worker thread executor.
                        val event = (second as zzk).zza(key, count, latencyStats)
                        val label = logger.label()
                        MLTaskExecutor.workerThreadExecutor().execute(EventTask(logger, event, eventType, label, 4))
                    }
                    // The aggregated entry is removed only after all its keys have been sent, so a
                    // later run does not send it again.
                    pending.remove(eventType)
                }
                return
            }
        }
    }

    override fun toString(): String {
        // Only kind 0 gets a custom description, which names the class and the ExportCallback held
        // in second; all other kinds use the default.
        if (kind != 0) {
            return super.toString()
        }
        val builder = ToStringBuilder(TaskRunnable::class.java.simpleName)
        // A new s_2 built with 22 and false is linked after the builder's current tail, becomes
        // the new tail and carries the callback.
        val holder = s_2(22, false)
        (builder.tail as s_2).n = holder
        builder.tail = holder
        holder.i = second as ExportCallback
        return builder.toString()
    }
}
