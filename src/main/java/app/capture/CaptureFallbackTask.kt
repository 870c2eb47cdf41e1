/*
 * Runs one of two deferred jobs, chosen by which constructor built it. The Camera2 job drops
 * itself if a newer open request has started since it was created. Otherwise it clears the
 * manager's pending-fallback state and either leaves a connected Camera2 engine alone, or writes
 * true under the given preference key and opens the UVC camera on the same surface. The second job
 * submits an ActionTask, then either calls engine.a when a network is connected or queues a
 * ConnectionRetryAction, and runs its completion callback on every exit.
 */
package app.capture

import android.net.ConnectivityManager
import android.util.Log
import android.view.Surface
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui2.ActionTask

private const val TAG = "CaptureEngineManager"

/**
 * The private constructor keeps kind paired with the Any-typed slots as the two public
 * constructors fill them, so the casts in run line up: kind 0 holds the manager, the key and the
 * surface, and kind 1 holds engine, deviceBehavior and a Runnable.
 */
class CaptureFallbackTask private constructor(
    val kind: Int,
    val engine: Any,
    val target: Any,
    val completion: Any,
    val attempt: Int,
) : Runnable {
    constructor(
        attempt: Int,
        engine: CaptureEngineManager,
        prefKey: String,
        surface: Surface,
    ) : this(0, engine, prefKey, surface, attempt)

    constructor(
        engine: N3.i_2,
        deviceBehavior: H3.j_2,
        attempt: Int,
        completion: Runnable,
    ) : this(1, engine, deviceBehavior, completion, attempt)

    override fun run() {
        when (kind) {
            0 -> {
                val engine = engine as CaptureEngineManager
                val prefKey = target as String
                val surface = completion as Surface
                val attempt = attempt
                // openRequestCount serves as a generation number: a task built with attempt 3
                // returns here once a later open request has moved the count to 4.
                if (attempt != engine.openRequestCount) {
                    // 旧尝试留下的 fallback；不能让它覆盖新请求的状态。
                    Log.d(TAG, "Camera2 fallback ignored: stale attempt generation=" + attempt)
                    return
                }
                // These are cleared before branching, so the manager no longer sees a pending
                // fallback or an in-flight Camera2 attempt, whichever branch follows.
                engine.fallbackTask = null
                engine.camera2Attempting = false
                val camera2Engine = engine.camera2Engine
                // The != true test also treats a null flow value as unavailable, so a reported
                // failure leads to the switch unless Camera2 has actually come up.
                if (camera2Engine.camera2Failed && camera2Engine.availableFlow.value != true) {
                    android.util.Log.w(
                        TAG,
                        "★ Camera2 引擎失败，自动切换到 UVC 引擎（持久化失败状态, key=" + prefKey + ", vidPid=" + engine.cameraKey +
                            "）",
                    )
                    engine.prefs.edit().putBoolean(prefKey, true).apply()
                    // The Crashlytics call is wrapped so that a failure there cannot stop the
                    // switch to UVC below.
                    runCatching {
                        with(FirebaseCrashlytics.getInstance()) {
                            log("Camera2 failed → falling back to UVC engine (persisted, expected behavior)")
                        }
                    }
                    engine.openUvcCamera(surface)
                    return
                }
                // When Camera2 is connected, nothing is written to prefs and UVC is not opened.
                if (camera2Engine.availableFlow.value == true) {
                    android.util.Log.i(TAG, "Camera2 引擎连接成功")
                    return
                }
                // Camera2 has neither failed nor become available by the time this runs, so the
                // case is treated as a timeout. It is persisted like a failure and also recorded
                // as a non-fatal exception.
                android.util.Log.w(
                    TAG,
                    "★ Camera2 超时未连接，强制切换 UVC 引擎（持久化失败状态, key=" + prefKey + ", vidPid=" + engine.cameraKey +
                        "）",
                )
                engine.prefs.edit().putBoolean(prefKey, true).apply()
                runCatching {
                    with(FirebaseCrashlytics.getInstance()) {
                        log("Camera2 timeout → force switching to UVC engine (persisted)")
                        recordException(RuntimeException("Camera2 engine timeout, no connection after 2500ms"))
                    }
                }
                engine.openUvcCamera(surface)
            }
            else -> {
                val deviceBehavior = target as H3.j_2
                val attempt = attempt
                val completion = completion as Runnable
                val engine = engine as N3.i_2
                val executor = engine.f
                try {
                    val taskStore = engine.c
                    (executor as O3.i_2).f(ActionTask(taskStore, 8))
                    val connectivityManager =
                        engine.a.getSystemService("connectivity") as ConnectivityManager
                    @Suppress("DEPRECATION") val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    // A null activeNetworkInfo counts as offline and takes the retry path.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        engine.a(deviceBehavior, attempt)
                    } else {
                        val retryAction = ConnectionRetryAction(engine, deviceBehavior, attempt)
                        (executor as O3.i_2).f(retryAction)
                    }
                } catch (_: SynchronizationException) {
                    // On SynchronizationException, the next attempt number is passed on together
                    // with false.
                    engine.d.a(deviceBehavior, attempt + 1, false)
                } finally {
                    // The completion runs on every exit from the try, including when an exception
                    // other than SynchronizationException propagates.
                    completion.run()
                }
            }
        }
    }
}
