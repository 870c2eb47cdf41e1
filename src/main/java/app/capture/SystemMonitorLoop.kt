/*
 * Runs the sampling cycle for a SystemMonitor and writes every reading into that monitor's flows
 * and counters, keeping no state of its own. Each pass reads CPU usage, memory, thermal status and
 * battery. It then derives a quality level from the CPU, memory and thermal values, updates the
 * consecutive-sample counters, fires the monitor's callbacks and waits 3 s. CPU usage is a delta
 * between passes, so the prev* fields on the monitor must persist across iterations, and the first
 * pass only seeds them.
 */
package app.capture

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.capture3.ThermalStatus

/**
 * Performance monitoring loop, sampling every 3 seconds while the scope is active.
 */
class SystemMonitorLoop(private val monitor: SystemMonitor) {

    /**
     * Stops only when the given scope is no longer active, which is checked at the top of each
     * pass; cancelling the calling coroutine also ends the loop, because delay throws on
     * cancellation.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // CPU usage from /proc/stat
            var cpuSuccess = false
            try {
                // Reads only the first line, the aggregate cpu line. parts[0] is its label, every
                // later field is summed as total time, and parts[4] is taken as idle. Any read or
                // parse exception is swallowed and leaves cpuSuccess false.
                val line = RandomAccessFile("/proc/stat", "r").use { it.readLine() }
                if (line != null && line.startsWith("cpu")) {
                    val parts = line.split("\\s+".toRegex())
                    if (parts.size >= 5) {
                        var totalCpu = 0L
                        for (i in 1 until parts.size) {
                            totalCpu += parts[i].toLongOrNull() ?: 0L
                        }
                        val idleCpu = parts[4].toLongOrNull() ?: 0L
                        // A zero prevTotalCpu marks the first sample, which only seeds the
                        // baselines and leaves cpuUsage at its last value.
                        if (monitor.prevTotalCpu > 0) {
                            val totalDiff = totalCpu - monitor.prevTotalCpu
                            val idleDiff = idleCpu - monitor.prevIdleCpu
                            if (totalDiff > 0) {
                                // Busy share of the elapsed time: a total going from 1000 to 1200
                                // with idle going from 800 to 850 gives (200 - 50) / 200 * 100 =
                                // 75%.
                                monitor.cpuUsage.value =
                                    ((totalDiff - idleDiff).toFloat() / totalDiff) * 100f
                            }
                        }
                        monitor.prevTotalCpu = totalCpu
                        monitor.prevIdleCpu = idleCpu
                        // Set on the seeding pass too, so a readable /proc/stat always skips the
                        // per-process fallback.
                        cpuSuccess = true
                    }
                }
            } catch (e: Exception) { /* fall through */ }

            if (!cpuSuccess) {
                var fallbackSuccess = false
                try {
                    val line = RandomAccessFile("/proc/self/stat", "r").use { it.readLine() }
                    // Splits on single spaces and takes indices 13 and 14 as utime and stime; a
                    // null line throws here and is caught, which leaves fallbackSuccess false.
                    val parts = line!!.split(" ")
                    if (parts.size >= 15) {
                        val utime = parts[13].toLongOrNull() ?: 0
                        val stime = parts[14].toLongOrNull() ?: 0
                        val totalProcessTicks = utime + stime

                        val nowNano = System.nanoTime()
                        // Both baselines must already be set, so the first fallback pass only
                        // records ticks and time.
                        if (monitor.prevProcessTicks > 0 && monitor.prevProcessTime > 0) {
                            val ticksDiff = totalProcessTicks - monitor.prevProcessTicks
                            val timeDiffSec = (nowNano - monitor.prevProcessTime) / 1_000_000_000.0
                            val clockTicksPerSec = 100
                            val numCores = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
                            // Converts the tick delta into a share of all cores, assuming 100
                            // ticks per second. For example, 150 ticks over 3 s on 4 cores gives
                            // 150 / 300 / 4 * 100 = 12.5%, which is then clamped to 0..100.
                            val usage = ticksDiff / (timeDiffSec * clockTicksPerSec) / numCores * 100.0
                            monitor.cpuUsage.value = usage.toFloat().coerceIn(0f, 100f)
                        }
                        monitor.prevProcessTicks = totalProcessTicks
                        monitor.prevProcessTime = nowNano
                    }
                    // Reached whenever no exception occurred, including when the line had fewer
                    // than 15 fields and nothing was updated.
                    fallbackSuccess = true
                } catch (e: Exception) { /* ignore */ }
                if (!fallbackSuccess) android.util.Log.d("SystemMonitor", "无法读取 /proc/self/stat")
            }

            // Memory
            val am = monitor.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            // Integer division by 1048576 converts bytes to MiB and truncates; 8589934592 bytes
            // become 8192.
            val totalMem = mi.totalMem / 1048576L
            val availMem = mi.availMem / 1048576L
            val usedMem = totalMem - availMem
            monitor.memoryTotalMb.value = totalMem
            monitor.memoryUsedMb.value = usedMem
            // When totalMem is 0 this gives NaN, which fails every comparison in the quality check
            // and so leads to POOR.
            monitor.memoryUsagePercent.value = usedMem.toFloat() / totalMem * 100f

            // Thermal (Android 10+)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val pm = monitor.context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val ts = pm.currentThermalStatus
                // Runs only on API 29 and up; older devices keep the previous value, which starts
                // as NOMINAL. LIGHT and any unlisted code also map to NOMINAL.
                monitor.thermalStatus.value = when (ts) {
                    PowerManager.THERMAL_STATUS_NONE,
                    PowerManager.THERMAL_STATUS_LIGHT -> ThermalStatus.NOMINAL
                    PowerManager.THERMAL_STATUS_MODERATE -> ThermalStatus.FAIR
                    PowerManager.THERMAL_STATUS_SEVERE -> ThermalStatus.SERIOUS
                    PowerManager.THERMAL_STATUS_CRITICAL,
                    PowerManager.THERMAL_STATUS_EMERGENCY,
                    PowerManager.THERMAL_STATUS_SHUTDOWN -> ThermalStatus.CRITICAL
                    else -> ThermalStatus.NOMINAL
                }
            }

            // Battery
            val batIntent = monitor.context.registerReceiver(
                null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            // Registering a null receiver returns the sticky battery intent without keeping a
            // registration; a null result skips all battery updates for this pass.
            batIntent?.let {
                val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Scales to a percentage with integer division, e.g. level 3 of scale 5 gives 60;
                // missing extras keep the previous level.
                if (level >= 0 && scale > 0) {
                    monitor.batteryLevel.value = level * 100 / scale
                }
                val status = it.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                monitor.charging.value = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
                // EXTRA_TEMPERATURE is in tenths of a degree.
                val temp = it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
                // A reading of 365 tenths becomes 36.5 °C; no check below uses this value.
                if (temp != Int.MIN_VALUE) monitor.temperature.value = temp / 10f
            }

            // Quality level
            val cpu = monitor.cpuUsage.value
            val mem = monitor.memoryUsagePercent.value
            val thermal = monitor.thermalStatus.value
            // The first matching tier wins, so the thresholds must stay ascending; e.g. cpu 45,
            // memory 72 and NOMINAL give GOOD. The FAIR tier tests thermal.ordinal <= 2, which
            // depends on the declaration order of ThermalStatus.
            monitor.quality.value = when {
                cpu < 30 && mem < 70 && thermal == ThermalStatus.NOMINAL -> QualityLevel.EXCELLENT
                cpu < 60 && mem < 85 && thermal == ThermalStatus.NOMINAL -> QualityLevel.GOOD
                cpu < 80 && mem < 92 && thermal.ordinal <= 2 -> QualityLevel.FAIR
                else -> QualityLevel.POOR
            }

            // Thermal event thresholds
            if (monitor.paused.value) {
                // While paused, both streaks are cleared, so no CPU callback fires, and counting
                // restarts from zero after resume.
                monitor.highTempCount.value = 0
                monitor.criticalTempCount.value = 0
            } else {
                // High temp: 3 consecutive checks (~9s)
                if (cpu > 60) {
                    // Counts consecutive passes with cpuUsage above 60, not temperature. The third
                    // such pass fires onHighTemp and resets the count, so cpu 65, 70, 62 fires on
                    // the third pass and the next firing needs three more.
                    monitor.highTempCount.value++
                    if (monitor.highTempCount.value >= 3) {
                        monitor.onHighTemp?.invoke()
                        monitor.highTempCount.value = 0
                    }
                } else {
                    monitor.highTempCount.value = 0
                }
                // Critical: 5 consecutive (~15s)
                if (cpu > 80) {
                    // Any pass above 80 also extends the high streak above; five such passes in a
                    // row fire onCriticalTemp.
                    monitor.criticalTempCount.value++
                    if (monitor.criticalTempCount.value >= 5) {
                        monitor.onCriticalTemp?.invoke()
                        monitor.criticalTempCount.value = 0
                    }
                } else {
                    monitor.criticalTempCount.value = 0
                }
            }

            // Low battery
            val bat = monitor.batteryLevel.value
            val isCharging = monitor.charging.value
            // warningSent latches, so onLowBattery fires once per discharge, e.g. at 30 but not
            // again at 25.
            if (!isCharging && bat <= 30 && !monitor.warningSent) {
                monitor.warningSent = true
                monitor.onLowBattery?.invoke(bat)
            }
            // Not latched: at 20% or less while discharging, onCriticalTemp fires on every pass,
            // even when paused.
            if (!isCharging && bat <= 20) monitor.onCriticalTemp?.invoke()
            // Re-arms the low-battery warning only once the device is charging above 20%; charging
            // at 20 or below keeps the latch set.
            if (isCharging && bat > 20) monitor.warningSent = false

            // Runs after every flow for this pass has been written, so listeners read this pass's
            // values.
            monitor.onStatsSampled?.invoke()

            // A fixed pause after the work, so one cycle takes 3 s plus the sampling time.
            delay(3000)
        }
    }
}
