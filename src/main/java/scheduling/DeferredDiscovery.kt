package scheduling

import app.capture3.UvcEngine
import com.jiangdg.ausbc.MultiCameraClient
import kotlin.jvm.internal.Ref

/**
 * Discovery posted after the AUSBC client registered: it runs only while the generation captured
 * at registration is still current and that client is still the engine's, so a later reset makes
 * it a no-op.
 */
class DeferredDiscovery(
    private val engine: UvcEngine,
    private val generation: Int,
    private val clientRef: Ref.ObjectRef<MultiCameraClient>,
    private val mode: Int,
) : Runnable {
    override fun run() {
        if (engine.discoveryGeneration.get() != generation) return
        if (engine.cameraClient !== clientRef.element) return
        engine.forceDiscoverDevices()
    }
}
