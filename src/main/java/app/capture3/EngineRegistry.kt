package app.capture3

import java.lang.ref.WeakReference

/** Identifies one registration of the AUSBC client by its discovery generation. */
class RegistrationToken(val generation: Int)

/**
 * The UVC engine whose AUSBC client is currently registered, with its registration token.
 * Guarded by [lock]; the engine is held weakly so a released engine can be collected.
 */
object EngineRegistry {
    val lock = Any()
    var engine: WeakReference<UvcEngine>? = null
    var token: RegistrationToken? = null
}
