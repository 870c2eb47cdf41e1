/*
 * Holds device and stream metrics as state flows: frame rate, frame timing, dropped frames,
 * temperature, thermal status, battery, charging, signal quality and a monitoring flag. Most are
 * exposed as read-only views, while the mutable flows are internal so SystemMonitorLoop can write
 * them. start launches that loop on a background scope.
 */
package app.capture3

import android.app.Application
import android.util.Log
import app.capture.StudioLambda
import app.capture.ViewModelActions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asStateFlow

class SystemMonitor(context: Application) {
    internal val appContext = context

    internal val fpsState = MutableStateFlow(0f)
    val fps = fpsState.asStateFlow()

    val lastFrameTimestamp = MutableStateFlow(0L)
    internal var lastFrameTime = 0L
    internal var lastFrameDelta = 0L

    val lastDroppedTimestamp = MutableStateFlow(0L)

    internal val temperatureState = MutableStateFlow(0f)
    val temperature = temperatureState.asStateFlow()

    internal val thermalState = MutableStateFlow(ThermalStatus.NOMINAL)
    val thermalStatus = thermalState.asStateFlow()

    internal val batteryLevelState = MutableStateFlow(100)
    val batteryLevel = batteryLevelState.asStateFlow()

    internal val charging = MutableStateFlow(false)

    internal val qualityState = MutableStateFlow(SignalQuality.EXCELLENT)
    val quality = qualityState.asStateFlow()

    internal val sampleCounter = MutableStateFlow(0)
    internal val droppedCounter = MutableStateFlow(0)
    internal var lastSampleTimeA = 0L
    internal var lastSampleTimeB = 0L

    internal val monitoringState = MutableStateFlow(false)
    val monitoring = monitoringState.asStateFlow()

    /**
     * A SupervisorJob on the Default dispatcher means a failing child does not cancel the scope.
     */
    private val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default + kotlinx.coroutines.SupervisorJob())

    private var monitorJob: kotlinx.coroutines.Job? = null
    internal var running = false
    var listener: ViewModelActions? = null

    var startCallback: StudioLambda? = null
    var stopCallback: StudioLambda? = null

    fun start() {
        // monitorJob is non-null after the first call, so repeated start calls launch no second
        // loop until it is cleared.
        if (monitorJob != null) return
        monitorJob = scope.launch { SystemMonitorLoop(this@SystemMonitor).run(this) }
        Log.d("SystemMonitor", "系统监控已启动")
    }

}
