package app.capture

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.capture3.ThermalStatus

/**
 * Phone performance monitor.
 * Reads CPU, memory, thermal status, battery level.
 */
class SystemMonitor(val context: Application) {

    // CPU
    val cpuUsage = MutableStateFlow(0f)
    /**
     * Read-only views for observers; `SystemMonitorLoop` writes the mutable flows directly.
     */
    val cpuUsageView: StateFlow<Float> = cpuUsage.asStateFlow()
    /**
     * Zero means no sample has been taken yet, so the first reading only sets a baseline.
     */
    var prevTotalCpu = 0L
    var prevIdleCpu = 0L
    var prevProcessTicks = 0L
    var prevProcessTime = 0L

    // Memory
    val memoryUsedMb = MutableStateFlow(0L)
    val memoryTotalMb = MutableStateFlow(0L)
    val memoryUsagePercent = MutableStateFlow(0f)
    val memoryUsagePercentView: StateFlow<Float> = memoryUsagePercent.asStateFlow()

    // Thermal
    val thermalStatus = MutableStateFlow(ThermalStatus.NOMINAL)
    val thermalStatusView: StateFlow<ThermalStatus> = thermalStatus.asStateFlow()
    /**
     * Starting at 100 keeps low-battery callbacks quiet until a real reading arrives.
     */
    val batteryLevel = MutableStateFlow(100)
    val batteryLevelView: StateFlow<Int> = batteryLevel.asStateFlow()
    val charging = MutableStateFlow(false)
    /** Battery temperature in °C, from the battery broadcast. */
    val temperature = MutableStateFlow(0f)

    // Battery saver mode, toggled by the user
    val _batteryMode = MutableStateFlow(false)
    val batteryMode: StateFlow<Boolean> = _batteryMode.asStateFlow()

    // Quality
    val quality = MutableStateFlow(QualityLevel.EXCELLENT)
    val qualityView: StateFlow<QualityLevel> = quality.asStateFlow()

    // Thermal event thresholds
    val highTempCount = MutableStateFlow(0)
    val criticalTempCount = MutableStateFlow(0)
    /**
     * Latches after the first low-battery callback; `SystemMonitorLoop` clears it.
     */
    var warningSent = false

    // Capture pause
    val paused = MutableStateFlow(false)
    val pausedView: StateFlow<Boolean> = paused.asStateFlow()

    // Callbacks
    var onHighTemp: (() -> Unit)? = null
    /**
     * Also invoked when the battery is at or below 20% and not charging.
     */
    var onCriticalTemp: (() -> Unit)? = null
    var onLowBattery: ((Int) -> Unit)? = null
    /** Invoked after every sample. */
    var onStatsSampled: (() -> Unit)? = null

    // Coroutine
    internal var samplingJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the others or the scope.
     */
    internal val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** Samples every 3 s until [scope] is cancelled. */
    suspend fun sampleLoop() = SystemMonitorLoop(this)(scope)
}
