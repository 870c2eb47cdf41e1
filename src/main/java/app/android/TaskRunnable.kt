/*
 * Holds one Runnable type whose behavior is chosen by an integer kind, with target and owner cast
 * to a different type for each kind. The kinds cover several jobs: delivering a finished scaling
 * future, chaining task continuations and failure listeners, re-posting a settling step each
 * animation frame, resuming a continuation, handling a sign-in result, running a frame refresh,
 * and acting as a sequential executor worker. Any other kind passes owner to a Consumer held in
 * target. toString likewise switches on kind.
 */
package app.android

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.View
import auth.SignInResponse
import callbacks.Consumer
import clients.ApiClient
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.material.behavior.SwipeDismissBehavior
import coroutines.ContinuationHandle
import dispatchers.MainDispatcher
import executors.ServiceBroker
import formatting.LenientFormatter
import app.director.StateUpdater
import app.capture3.FramePresentation
import results.ConnectionResult
import services.AccountAccessor
import services.AccountAccessorStub
import services.BinderInterfaceProxy
import services.Preconditions
import signin.SignInCoordinator
import strings.ValueHolder
import tasks.CompletionListener
import tasks.ContinuationListener
import tasks.OnCanceledListener
import tasks.OnFailureListener
import tasks.SuccessContinuation
import tasks.Task
import tasks.TaskExecutors
import tasks.TaskImpl
import views.ViewCompatCache
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.logging.Level

class TaskRunnable : Runnable {
    /**
     * Selects the branch taken in run() and toString(); it is fixed at construction.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable because the kind-8 worker stores the runnable it is executing here and clears it
     * afterwards, which lets toString report it.
     */
    @JvmField
    var target: Any?

    @JvmField
    val owner: Any?

    constructor(kind: Int, target: Any?, owner: Any?) {
        this.kind = kind
        this.target = target
        this.owner = owner
    }

    /**
     * A kind-8 worker starts with no target; drainQueue fills target with each polled task.
     */
    constructor(owner: ServiceBroker) : this(8, null, owner)

    // Same as the three-argument constructor, with owner and target passed in swapped order.
    constructor(kind: Int, owner: Any?, target: Any?, ownerFirst: Boolean) : this(kind, target, owner)

    /**
     * Kind 4 takes the view as target, so it can re-post itself on that view, and the behavior as
     * owner.
     */
    constructor(behavior: SwipeDismissBehavior<*>, view: View, ignored: Boolean) : this(4, view, behavior)

    override fun run() {
        when (this.kind) {
            // Kind 0 takes target as a ResultFuture and owner as a ScaleCallback. A FailureValue
            // state is reported straight to onFailure without calling get().
            0 -> {
                var failure: Throwable? = null
                val state = (target as ResultFuture).value
                if (state is FailureValue) {
                    failure = state.exception
                }
                if (failure == null) {
                    var localResult: Any? = null
                    try {
                        val localFuture = target as ResultFuture
                        // The future must already be complete. If it is not, the
                        // IllegalStateException is caught below and passed to onFailure.
                        if (!localFuture.isDone()) {
                            throw IllegalStateException(
                                LenientFormatter.format("Future was expected to be done: %s", localFuture)
                            )
                        }
                        // The loop retries get() after an interrupt instead of giving up. It
                        // records the interrupt and restores the thread's interrupt flag in
                        // finally, so the caller still sees it.
                        var isInterrupted = false
                        try {
                            while (true) {
                                try {
                                    localResult = localFuture.get()
                                    break
                                } catch (e: InterruptedException) {
                                    isInterrupted = true
                                }
                            }
                        } finally {
                            if (isInterrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    } catch (e: ExecutionException) {
                        (this.owner as ScaleCallback).onFailure(e.cause)
                        return
                    } catch (e: Throwable) {
                        (this.owner as ScaleCallback).onFailure(e)
                        return
                    }
                    val s = this.owner as ScaleCallback
                    // Scaling is applied only when the result is at least 1.0. For example, 0.5
                    // skips the lock and applyScale, but busy is still cleared.
                    val opacity = localResult as Float
                    if (opacity >= 1.0f) {
                        val controller = s.controller
                        // The multiplier is written and refreshed under the controller's lock.
                        // applyScale runs after the lock is released.
                        synchronized(controller.lock) {
                            controller.multiplier = opacity
                            controller.refresh(false)
                        }
                        s.controller.applyScale(s.input, s.output, opacity, s.options)
                    }
                    // On every path that reaches here busy is reset; failure paths exit through
                    // onFailure instead.
                    s.controller.busy.set(false)
                } else {
                    (this.owner as ScaleCallback).onFailure(failure)
                }
            }
            // Kind 1 runs the listener's continuation on the finished target task. If the
            // continuation throws, resultTask fails, with a RuntimeExecutionException unwrapped
            // when its cause is an Exception.
            1 -> {
                val localContinuationTask = this.owner as ContinuationListener
                val localTask: Task?
                try {
                    localTask = localContinuationTask.continuation.then(target as Task) as Task?
                } catch (e: RuntimeExecutionException) {
                    if (e.cause is Exception) {
                        localContinuationTask.resultTask.setException(e.cause as Exception)
                        return
                    }
                    localContinuationTask.resultTask.setException(e)
                    return
                } catch (e: Exception) {
                    localContinuationTask.resultTask.setException(e)
                    return
                }
                // A continuation that returns null fails with an NPE. Otherwise the listener
                // subscribes to the returned task for success, failure and cancellation on the
                // direct executor.
                if (localTask == null) {
                    localContinuationTask.onFailure(NullPointerException("Continuation returned null"))
                } else {
                    val executor = TaskExecutors.direct
                    localTask.addOnSuccessListener(executor, localContinuationTask)
                    localTask.addOnFailureListener(executor, localContinuationTask)
                    val task2 = localTask as TaskImpl
                    val canceledListener = CompletionListener(executor, localContinuationTask as OnCanceledListener)
                    // The cancel listener goes straight onto listenerQueue. flushIfComplete then
                    // delivers at once if the task has already finished, so an early completion is
                    // not missed.
                    task2.listenerQueue.add(canceledListener)
                    task2.flushIfComplete()
                }
            }
            2 -> {
                val localRecoverCallback = this.owner as CompletionListener
                // Kind 2 reads the failure listener under the lock on payload. A null listener
                // means nothing is delivered.
                synchronized(localRecoverCallback.payload) {
                    val failureListener = localRecoverCallback.listener as OnFailureListener?
                    if (failureListener != null) {
                        val exception = (target as Task).getException()
                        // The target task is expected to have failed, so its exception must be
                        // non-null.
                        Preconditions.checkNotNull(exception)
                        failureListener.onFailure(exception)
                    }
                }
            }
            3 -> {
                val localRecoverCallback = this.owner as CompletionListener
                val localTask: Task?
                try {
                    // Kind 3 passes the target task's result to the SuccessContinuation stored in
                    // payload. Throws are mapped as in kind 1, except that CancellationException
                    // becomes onCanceled.
                    localTask = (localRecoverCallback.payload as SuccessContinuation).then((target as Task).getResult())
                } catch (e: RuntimeExecutionException) {
                    if (e.cause is Exception) {
                        localRecoverCallback.onFailure(e.cause as Exception)
                        return
                    }
                    localRecoverCallback.onFailure(e)
                    return
                } catch (e: CancellationException) {
                    localRecoverCallback.onCanceled()
                    return
                } catch (e: Exception) {
                    localRecoverCallback.onFailure(e)
                    return
                }
                if (localTask == null) {
                    localRecoverCallback.onFailure(NullPointerException("Continuation returned null"))
                } else {
                    val executor = TaskExecutors.direct
                    localTask.addOnSuccessListener(executor, localRecoverCallback)
                    localTask.addOnFailureListener(executor, localRecoverCallback)
                    val task2 = localTask as TaskImpl
                    val canceledListener = CompletionListener(executor, localRecoverCallback as OnCanceledListener)
                    task2.listenerQueue.add(canceledListener)
                    task2.flushIfComplete()
                }
            }
            4 -> {
                // Keeps stepping while the behavior's `a` is non-null and its continueSettling()
                // returns true. Each true result re-posts this runnable for the view's next
                // animation frame, so the loop ends on the first false.
                val dragHelper = (this.owner as SwipeDismissBehavior<*>).a
                if (dragHelper != null && dragHelper.continueSettling()) {
                    val animatorMap = ViewCompatCache.animatorMap
                    (target as View).postOnAnimation(this)
                }
            }
            // Kind 5 resumes the continuation handle on the dispatcher held in owner.
            5 -> {
                (target as ContinuationHandle).resumeOn(owner as MainDispatcher)
            }
            6 -> {
                val response = target as SignInResponse
                val localConnectionResult = response.connectionResult
                // An error code of 0 marks a successful connection. Any other code goes directly
                // to onSignInFailed.
                val isSetup = localConnectionResult.errorCode == 0
                val coordinator = owner as SignInCoordinator
                if (isSetup) {
                    val resolveResponse = response.resolveAccountResponse
                    Preconditions.checkNotNull(resolveResponse)
                    val resolveResult = resolveResponse.connectionResult
                    // The connection succeeded but account resolution did not. The failure is
                    // logged and reported, and the client is disconnected here because the early
                    // return skips the disconnect at the end.
                    if (resolveResult.errorCode != 0) {
                        val str = resolveResult.toString()
                        val exception = Exception()
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: $str", exception)
                        coordinator.callback.onSignInFailed(resolveResult)
                        coordinator.client.disconnect()
                        return
                    }
                    val connectionHolder = coordinator.callback
                    val iBinder = resolveResponse.accountAccessorBinder
                    var localIAccountAccessor: AccountAccessor? = null
                    if (iBinder != null) {
                        val stubVersion = AccountAccessorStub.version
                        // A binder from the same process returns its local object. Otherwise calls
                        // are wrapped in a proxy over the binder.
                        val localIInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor")
                        localIAccountAccessor = if (localIInterface is AccountAccessor) {
                            localIInterface
                        } else {
                            BinderInterfaceProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1)
                        }
                    }
                    val scopes = coordinator.scopes
                    // Both the accessor and the scopes are required. They are stored on the
                    // callback, and the remote service is requested only if the callback is
                    // already connected.
                    if (localIAccountAccessor != null && scopes != null) {
                        connectionHolder.accountAccessor = localIAccountAccessor
                        connectionHolder.scopes = scopes
                        if (connectionHolder.connected) {
                            (connectionHolder.client as ApiClient).getRemoteService(localIAccountAccessor, scopes)
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", Exception())
                        // A missing accessor or missing scopes is reported as a failed sign-in
                        // with ConnectionResult code 4.
                        connectionHolder.onSignInFailed(ConnectionResult(4))
                    }
                } else {
                    coordinator.callback.onSignInFailed(localConnectionResult)
                }
                // Every path that reaches this point disconnects the coordinator's client once the
                // result has been handled.
                coordinator.client.disconnect()
            }
            // The presentation's refresh loop; its body lives in FramePresentation.refreshTask.
            7 -> (target as FramePresentation).refreshTask.run()
            // Kind 8 is a sequential executor worker. drainQueue logs RuntimeExceptions from tasks
            // and keeps going, so only an Error escapes to here.
            8 -> {
                try {
                    drainQueue()
                    return
                } catch (e: Error) {
                    // Sets the broker back to state 1 under the queue lock before rethrowing, so a
                    // later submission is not blocked by a worker that never finished.
                    synchronized((owner as ServiceBroker).queue) {
                        (owner as ServiceBroker).state = 1
                    }
                    throw e
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Consumer<Any?>).accept(owner)
            }
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            0 -> {
                // Kind 0 prints the helper's name with the owner ScaleCallback as its value.
                // holder is linked onto the helper's tail list before toString() runs.
                val helper = ToStringHelper(TaskRunnable::class.java.simpleName)
                val holder = ValueHolder('\u0000', 21)
                (helper.tail as ValueHolder).next = holder
                helper.tail = holder
                holder.value = this.owner as ScaleCallback
                helper.toString()
            }
            8 -> {
                // A worker shows the task it is running. When idle, it shows the broker state,
                // with 1 to 4 mapped to names and any other value printed as null.
                val running = this.target as Runnable?
                if (running != null) {
                    "SequentialExecutorWorker{running=$running}"
                } else {
                    "SequentialExecutorWorker{state=" + when ((this.owner as ServiceBroker).state) {
                        1 -> "IDLE"
                        2 -> "QUEUING"
                        3 -> "QUEUED"
                        4 -> "RUNNING"
                        else -> "null"
                    } + "}"
                }
            }
            else -> super.toString()
        }
    }

    /**
     * Runs queued tasks one at a time until the queue is empty. The first pass under the lock
     * marks the broker RUNNING and bumps vmGuardSerial; the queue lock is taken again on each
     * poll.
     */
    fun drainQueue() {
        var hasSetRunning = false
        var wasInterrupted = false
        try {
            while (true) {
                val broker = this.owner as ServiceBroker
                synchronized(broker.queue) {
                    if (!hasSetRunning) {
                        if (broker.state == 4) {
                            // Another worker is already draining the queue.
                            return
                        }
                        broker.vmGuardSerial += 1
                        broker.state = 4
                        hasSetRunning = true
                    }
                    // An empty queue sets the broker back to state 1 and ends this worker, so the
                    // next submission can start a new one.
                    target = broker.queue.poll() as Runnable?
                    if (target == null) {
                        broker.state = 1
                        return
                    }
                }
                // Thread.interrupted() clears the flag so each task starts uninterrupted. Any
                // interrupt seen is collected and restored when the worker exits.
                wasInterrupted = wasInterrupted or Thread.interrupted()
                // The task runs outside the queue lock, so new submissions are not blocked while
                // it executes.
                try {
                    (target as Runnable).run()
                } catch (localRuntimeException: RuntimeException) {
                    ServiceBroker.logger.log(Level.SEVERE, "Exception while executing runnable $target", localRuntimeException)
                } finally {
                    // Clearing target makes toString report the broker state again between tasks.
                    target = null
                }
            }
        } finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }
}
