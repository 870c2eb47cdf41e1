package app.capture3

import android.content.Context
import java.lang.ref.WeakReference

/** Identifies one registration of the AUSBC client by its discovery generation. */
class RegistrationToken(val generation: Int)

/**
 * The UVC engine whose AUSBC client is currently registered, with its registration token.
 * Guarded by [lock], the lock CrashHandler takes to read CaptureUtils' recovery callback; the
 * engine is held weakly so a released engine can be collected.
 */
object EngineRegistry {
    val lock: Any = CaptureUtils.lock
    var engine: WeakReference<UvcEngine>? = null
    var token: RegistrationToken? = null

    /** Set as CaptureUtils.probeCache: hands a caught worker failure to the registered engine. */
    val workerFailureHandler: (Context, Throwable) -> Unit = { _, e ->
        val registered = synchronized(lock) { engine?.get()?.let { it to token?.generation } }
        registered?.first?.onWorkerFailure(e, registered.second)
    }
}
