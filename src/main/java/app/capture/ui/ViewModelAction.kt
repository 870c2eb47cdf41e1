/*
 * Maps an integer kind, fixed at construction, to one view model operation so a single class can
 * back many button handlers. Most kinds delegate directly. The inline branches clear highlight
 * state, change replay resolution on a background dispatcher, reset stored play time and cycle the
 * HUD mode.
 */
package app.capture.ui

import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.capture.ReplayResolution
import app.capture2.CaptureViewModel
import app.capture2.RecordingMode
import com.brariria.capturestudio.capture.FilterPreset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel 操作封装
 */
class ViewModelAction(
    val viewModel: CaptureViewModel,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> viewModel.applyFilterPreset(FilterPreset.STANDARD)
            1 -> viewModel.setDashboardVisible(false)
            2 -> viewModel.toggleRecording()
            3 -> viewModel.toggleRecording()
            4 -> viewModel.saveReplay()
            5 -> viewModel.takeScreenshot()
            6 -> viewModel.toggleMute()
            7 -> viewModel.toggleMicrophone()
            8 -> viewModel.toggleFullscreen()
            9 -> viewModel.toggleStats()
            10 -> viewModel.refreshDevices()
            11 -> viewModel.startExport()
            12 -> {
                // 清空高光事件
                val detector = viewModel.highlightController
                // The detector's event list and counter are cleared together with the view model's
                // own highlight count, so the counts agree afterwards.
                detector.events.value = emptyList()
                detector.eventCount.value = 0
                Log.d("HighlightDetector", "高光事件已清空")
                viewModel.highlightCount.value = 0
                viewModel.showToast(viewModel.getString(2131887972))
            }
            13 -> viewModel.showConfirmDialog.value = false
            14 -> viewModel.setRecordingMode(RecordingMode.SILENT_REPLAY)
            15 -> {
                val resolution = ReplayResolution.HD_720P
                // Resolution changes run on Dispatchers.Default, off the main thread. Kinds 15 and
                // 16 differ only in the resolution passed.
                viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.setReplayResolution(resolution) }
            }
            16 -> {
                val resolution = ReplayResolution.HD_1080P
                viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.setReplayResolution(resolution) }
            }
            17 -> {
                // Resets the accumulated play time only in preferences. A running play-time
                // tracker is not touched here.
                viewModel.prefs.edit { putLong("totalPlayTime", 0L) }
                viewModel.showToast(viewModel.getString(2131888041))
            }
            18 -> {
                viewModel.copyDiagnosticLog()
                viewModel.showToast("诊断日志已复制到剪贴板")
            }
            19 -> viewModel.setRecordingMode(RecordingMode.FULL_RECORDING)
            20 -> viewModel.clearCache()
            21 -> viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.checkForUpdate() }
            22 -> viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.checkForUpdate() }
            23 -> {
                // 循环切换 4 种 HUD 模式
                viewModel.lastHudModeChangeMillis = System.currentTimeMillis()
                val hudMode = viewModel.hudMode
                // Modulo 4 wraps the mode through 0, 1, 2, 3 and back. For example, from 3 the
                // result is (3 + 1) % 4 = 0. The new mode is saved under hudMode.
                val mode = (hudMode.value + 1) % 4
                hudMode.value = mode
                viewModel.prefs.edit { putInt("hudMode", mode) }
                // Entering mode 3 also collapses the expanded HUD. The other modes leave
                // hudExpanded as it was.
                if (mode == 3) {
                    viewModel.hudExpanded.value = false
                }
                viewModel.showToast(
                    "HUD: " + when (mode) {
                        0 -> viewModel.getString(2131886846)
                        1 -> viewModel.getString(2131886849)
                        2 -> viewModel.getString(2131886847)
                        else -> viewModel.getString(2131886848)
                    }
                )
            }
            24 -> viewModel.toggleMiniMode()
            25 -> viewModel.toggleMiniMode()
            26 -> viewModel.takeScreenshot()
            27 -> viewModel.startExport()
            28 -> viewModel.refreshDevices()
            else -> viewModel.dismissError()
        }
    }
}
