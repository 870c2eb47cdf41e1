package app.capture3

/**
 * Hands a Camera2 engine's NV21 frames to [listener] while that engine is the manager's active
 * one. The argument order picks the engine: (listener, manager) the external Camera2 engine,
 * (manager, listener) the built-in camera engine.
 */
class CompositeCaptureListener private constructor(
    private val listener: CaptureCallback,
    private val manager: CaptureEngineManager,
    private val builtIn: Boolean,
) : RawFrameListener {
    constructor(listener: CaptureCallback, manager: CaptureEngineManager) : this(listener, manager, false)

    constructor(manager: CaptureEngineManager, listener: CaptureCallback) : this(listener, manager, true)

    override fun onFrame(data: ByteArray, width: Int, height: Int, done: () -> Unit) {
        val engine: CameraSession = if (builtIn) manager.builtInEngine else manager.camera2Engine
        listener.invoke(data, width, height, { manager.activeEngine === engine })
        done()
    }
}
