/*
 * Polls system health every three seconds while the scope is active and writes the results into
 * the SystemMonitor owner's state: CPU percentage, memory, thermal status, battery level and
 * charging. From these values it grades SignalQuality. Unless monitoringState is true, it also
 * counts consecutive high-CPU samples to fire startCallback or stopCallback. Battery rules fire
 * listener once per low-battery episode and call stopCallback at 20% or below. CPU usage comes
 * from deltas between samples, so the first read of each source only sets the baseline.
 */
package app.capture3

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SystemMonitorLoop(private val owner: SystemMonitor) {
  suspend fun run(scope: CoroutineScope) {
    while (scope.isActive) {
      // CPU: /proc/stat 用于系统 CPU 总使用率；/proc/self/stat 用于本 App 真实工作汇报。
      if (!readProcStatCpu()) {
        // /proc/stat 不能读时，至少再记录一个 App 真实 CPU 视图。
        val appCpuRead = readProcSelfStatCpu()
        if (!appCpuRead) Log.d("SystemMonitor", "无法读取 /proc/self/stat")
      }

      // 内存
      val am = owner.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      val mi = ActivityManager.MemoryInfo()
      am.getMemoryInfo(mi)
      val totalMb = mi.totalMem / (1024 * 1024)
      val availMb = mi.availMem / (1024 * 1024)
      // lastDroppedTimestamp gets total memory in MB, lastFrameTimestamp the used MB, and
      // temperatureState the used percentage. For example, 8000 MB total with 2000 MB available
      // gives 6000 MB used and 75%.
      owner.lastDroppedTimestamp.value = totalMb
      owner.lastFrameTimestamp.value = totalMb - availMb
      val memUsage = (totalMb - availMb).toFloat() / totalMb * 100f
      owner.temperatureState.value = memUsage

      // 热状态
      if (Build.VERSION.SDK_INT >= 29) {
        val pm = owner.appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val thermalStatusCode = when (pm.currentThermalStatus) {
          0 -> ThermalStatus.NOMINAL    // THERMAL_STATUS_NONE → NOMINAL
          1 -> ThermalStatus.NOMINAL    // THERMAL_STATUS_LIGHT → NOMINAL
          2 -> ThermalStatus.FAIR       // THERMAL_STATUS_MODERATE → FAIR
          3 -> ThermalStatus.SERIOUS    // THERMAL_STATUS_SEVERE → SERIOUS
          4, 5, 6 -> ThermalStatus.CRITICAL // CRITICAL/EMERGENCY/SHUTDOWN → CRITICAL
          else -> ThermalStatus.NOMINAL
        }
        // Below API 29 this block is skipped, so thermalState keeps its previous value.
        owner.thermalState.value = thermalStatusCode
      }

      // 电池
      val batteryIntent = owner.appContext.registerReceiver(
        null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
      )
      if (batteryIntent != null) {
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // For example, level 45 on scale 50 gives 90. Missing extras leave the previous level in
        // place.
        if (level >= 0 && scale > 0) owner.batteryLevelState.value = level * 100 / scale
        val status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        owner.charging.value = status == BatteryManager.BATTERY_STATUS_CHARGING ||
          status == BatteryManager.BATTERY_STATUS_FULL
      }

      // 综合信号质量
      val cpuVal = owner.fpsState.value
      val memVal = owner.temperatureState.value
      val thermal = owner.thermalState.value
      // Grades are tested in order and the first match wins. For example, CPU 45, memory 80 and
      // NOMINAL gives GOOD.
      owner.qualityState.value = when {
        cpuVal < 30 && memVal < 70 && thermal == ThermalStatus.NOMINAL -> SignalQuality.EXCELLENT
        cpuVal < 60 && memVal < 85 && thermal == ThermalStatus.NOMINAL -> SignalQuality.GOOD
        cpuVal < 80 && memVal < 92 && thermal.ordinal <= 2 -> SignalQuality.FAIR
        else -> SignalQuality.POOR
      }

      // 防抖：需要连续超阈值才触发
      if (owner.monitoringState.value) {
        owner.sampleCounter.value = 0
        owner.droppedCounter.value = 0
      } else {
        val cpuNow = owner.fpsState.value
        if (cpuNow > 60f) {
          // For example, readings 65, 70 and 62 fire startCallback on the third and reset the
          // count. Any reading of 60 or below breaks the streak, and readings above 80 count
          // toward both streaks.
          owner.sampleCounter.value++
          if (owner.sampleCounter.value >= 3) {  // 连续 3 次（9 秒）CPU>60% 才触发
            owner.startCallback?.invoke()
            owner.sampleCounter.value = 0
          }
        } else owner.sampleCounter.value = 0

        if (cpuNow > 80f) {
          owner.droppedCounter.value++
          if (owner.droppedCounter.value >= 5) {  // 连续 5 次（15 秒）才停止
            owner.stopCallback?.invoke()
            owner.droppedCounter.value = 0
          }
        } else owner.droppedCounter.value = 0
      }

      // 电池策略：电池 <=30% 且不在充电时通知一次，<=20% 停止
      val level = owner.batteryLevelState.value
      val isCharging = owner.charging.value
      // running latches the low-battery notice so listener fires only once. It is cleared only
      // when charging above 20%. stopCallback, by contrast, fires on every pass while discharging
      // at 20% or below.
      if (!isCharging && level <= 30 && !owner.running) {
        owner.running = true
        owner.listener?.invoke(level)
      }
      if (!isCharging && level <= 20) {
        owner.stopCallback?.invoke()
      }
      if (isCharging && level > 20) {
        owner.running = false
      }

      delay(3000)
    }
  }

  /**
   * Reads the aggregate cpu line, whose fields may be separated by several spaces, hence the
   * regex. All numeric columns are summed as the total, and parts[4] is idle. Usage is (Δtotal −
   * Δidle) / Δtotal; for example, totals 1000→1200 and idle 800→850 give 150/200 = 75%.
   */
  private fun readProcStatCpu(): Boolean {
    return try {
      val line = RandomAccessFile("/proc/stat", "r").use { it.readLine() } ?: return false
      if (!line.startsWith("cpu")) return false
      val parts = line.split("\\s+".toRegex())
      if (parts.size < 5) return false
      var total = 0L
      for (i in 1 until parts.size) total += parts[i].toLongOrNull() ?: 0
      val idle = parts[4].toLongOrNull() ?: 0
      if (owner.lastFrameTime > 0) {
        val totalDelta = total - owner.lastFrameTime
        val idleDelta = idle - owner.lastFrameDelta
        if (totalDelta > 0) owner.fpsState.value = ((totalDelta - idleDelta).toFloat() / totalDelta * 100f)
      }
      owner.lastFrameTime = total
      owner.lastFrameDelta = idle
      true
    } catch (e: Exception) { false }
  }

  /**
   * Uses utime and stime, the 14th and 15th fields, in clock ticks. For example, 30 ticks over 1.5
   * s on 4 cores gives 30 / 150 / 4 × 100 = 5%.
   */
  private fun readProcSelfStatCpu(): Boolean {
    return try {
      val line = RandomAccessFile("/proc/self/stat", "r").use { it.readLine() }
      // A null line throws here; the exception is caught and the method returns false.
      val parts = line!!.split(" ")
      if (parts.size >= 15) {
        val utime = parts[13].toLongOrNull() ?: 0
        val stime = parts[14].toLongOrNull() ?: 0
        val total = utime + stime
        val nowNs = System.nanoTime()
        if (owner.lastSampleTimeA > 0 && owner.lastSampleTimeB > 0) {
          val cpuDelta = total - owner.lastSampleTimeA
          val wallDelta = (nowNs - owner.lastSampleTimeB) / 1e9
          val cores = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
          // App 自行汇报占整机百分比（时钟节拍按每秒 100 计）。
          val appWholeMachineCpu = ((cpuDelta / (wallDelta * 100.0) / cores) * 100.0).toFloat()
          owner.fpsState.value = appWholeMachineCpu.coerceIn(0f, 100f)
        }
        owner.lastSampleTimeA = total
        owner.lastSampleTimeB = nowNs
      }
      // Returns true even with fewer than 15 fields, so the caller logs nothing in that case.
      true
    } catch (e: Exception) { false }
  }
}
