/*
 * Coordinates performance advice. It loads and keeps the remind mode and the never and calibrated
 * device-key sets from SharedPreferences, publishes UiState, the remind mode and a has-never flag
 * through StateFlows, and applies or undoes resolution and frame-generation changes through
 * EnhancementController.updateProfile. Each profile change passes refreshViews, so LUT preview
 * effects are reapplied afterward. Until initPrefs runs, the flows hold their defaults. onRestore
 * consumes whichever pending restore matches the shown notice, then resets the load monitor and
 * the view.
 */
package app.enhance

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import app.capture.FileLogger
import app.lut.LutPreviewEffect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// ---------- 单例 ----------

/**
 * 性能建议：持久化提醒模式与设备键集合，发布 [UiState]，
 * 并负责还原被建议或被自动调低的设置。
 */
object PerfAdviceController {

    private const val TAG = "PerfAdvice"
    /**
     * Keys inside the perf_advice preferences file: an int mode code and two string sets.
     */
    private const val PREF_MODE = "perf_advice.mode"
    private const val PREF_NEVER = "perf_advice.never"
    private const val PREF_CALIBRATED = "perf_advice.calibrated"

    private var prefs: SharedPreferences? = null
    private var currentTag: String? = null
    private var lastGpuP95Ms = 0.0
    private var notice: PendingAdvice? = null
    private var sessionStartMs = 0L
    private var pendingResolution: OutputTarget? = null
    private var pendingPlan: SmoothingMode? = null
    private var pendingAutoLower: Pair<OutputTarget, SmoothingMode>? = null
    private var autoLevel = 0
    private var needsRecovery = false
    private var lastEvaluation: Result<Unit>? = null

    /**
     * Load monitor; onRestore resets its warned, paused, baseline and window after each restore.
     */
    val metrics = LoadMonitor()
    private val sessionKeys = HashSet<String>()
    private var neverKeys = HashSet<String>()
    private var calibratedKeys = HashSet<String>()
    private var lastDropPercent = -1.0
    private var lastSampleMs = -1L
    private var lastGpuLineMs = -1.0

    private val uiStateFlow = MutableStateFlow(UiState(PerfAdviceView.DEFAULT, 0, false, null, -1))
    val uiState: StateFlow<UiState> = uiStateFlow.asStateFlow()
    private val remindState = MutableStateFlow(RemindMode.REMIND)
    val remindModeFlow: StateFlow<RemindMode> = remindState.asStateFlow()
    private val hasNeverState = MutableStateFlow(false)
    val hasNeverFlow: StateFlow<Boolean> = hasNeverState.asStateFlow()

    private fun refreshViews() {
        LutPreviewEffect.reapplyAll()
    }

    fun initPrefs(context: Context) {
        // Only the first call loads; prefs stays set afterward, so contexts passed in later calls
        // are ignored.
        if (prefs != null) return
        val sharedPreferences = context.applicationContext.getSharedPreferences("perf_advice", Context.MODE_PRIVATE)
        prefs = sharedPreferences
        val code = sharedPreferences.getInt(PREF_MODE, 0)
        // A stored code that matches no RemindMode falls back to REMIND.
        remindState.value = RemindMode.entries.firstOrNull { it.code == code } ?: RemindMode.REMIND
        // Copies the returned sets into new HashSets, since Android does not allow modifying the
        // set that getStringSet returns.
        neverKeys = HashSet(sharedPreferences.getStringSet(PREF_NEVER, emptySet()) ?: emptySet())
        calibratedKeys = HashSet(sharedPreferences.getStringSet(PREF_CALIBRATED, emptySet()) ?: emptySet())
        hasNeverState.value = neverKeys.isNotEmpty()
    }

    /**
     * trim drops the joining space when one of the two build fields is blank.
     */
    fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    fun logInfo(msg: String) {
        // Failures from either logging sink are caught here and not passed on to callers.
        runCatching { Log.i(TAG, msg); FileLogger.info("PerfAdvice", msg) }
    }

    fun updateView(view: PerfAdviceView) {
        val value = uiStateFlow.value
        // Replaces only the view and keeps the other UiState fields.
        uiStateFlow.value = value.copy(view = view)
    }

    /** 按高度选择输出目标：<=0 原生，>=2160 为 4K，其余 1440p。 */
    fun applyResolution(height: Int, persist: Boolean) {
        // For example, 0 or -1 gives NATIVE_1X, 2160 or 2400 gives TARGET_4K, and 1080 gives
        // TARGET_1440P.
        val target = if (height <= 0) {
            OutputTarget.NATIVE_1X
        } else if (height >= 2160) {
            OutputTarget.TARGET_4K
        } else {
            OutputTarget.TARGET_1440P
        }
        EnhancementController.updateProfile(persist, ::refreshViews, ViewStateUpdater(target, 0))
    }

    fun onRestore() {
        val view = uiStateFlow.value.view
        logInfo("restore from ${view.kind}")
        val kind = view.kind
        val pending = pendingPlan
        // Branch order matters: a pending frame-generation restore wins over a pending resolution
        // restore, and the resolution restore then stays pending for a later call.
        if (kind == OverlayNotice.RESTORE_OFFER && view.restoreFrameGen && pending != null) {
            EnhancementController.updateProfile(true, ::refreshViews) { p ->
                p.copy(frameGenMode = pending)
            }
            pendingPlan = null
        } else {
            val resolution = pendingResolution
            if (kind == OverlayNotice.RESTORE_OFFER && resolution != null) {
                EnhancementController.updateProfile(true, ::refreshViews, ViewStateUpdater(resolution, 1))
                pendingResolution = null
            } else if (kind == OverlayNotice.AUTO_LOWERED) {
                val orig = pendingAutoLower
                if (orig != null) {
                    val target = orig.first
                    val plan = orig.second
                    // Puts back both saved settings with persist set to false, unlike the two
                    // offer branches above, which pass true.
                    EnhancementController.updateProfile(false, ::refreshViews) { p ->
                        p.copy(resolutionMode = target, frameGenMode = plan)
                    }
                }
                // Cleared, and autoLevel reset, even when no saved pair existed.
                pendingAutoLower = null
                autoLevel = 0
                if (needsRecovery) {
                    needsRecovery = false
                    EnhancementController.resetSession(ResetReason.GPU_BUDGET_RECOVERY)
                }
            } else {
                // Any other notice, including NONE, only resets the session with the GPU budget
                // recovery reason.
                EnhancementController.resetSession(ResetReason.GPU_BUDGET_RECOVERY)
            }
        }
        // Every branch ends here: the monitor drops its warning and pause, sets its baseline to
        // -1.0 and restarts its window before the notice is dismissed.
        metrics.warned = false
        metrics.paused = false
        metrics.baseline = -1.0
        metrics.resetWindow()
        updateView(PerfAdviceView.DEFAULT)
    }
}
