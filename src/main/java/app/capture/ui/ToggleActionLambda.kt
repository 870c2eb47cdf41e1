/*
 * Builds click callbacks for capture and highlight settings, with the behaviour chosen by the
 * action index. The flag holds the currently shown value: a Boolean for toggles, or a Number for
 * the minute and hourly-limit steppers. Most branches push the inverted or stepped value into the
 * view model and persist it in prefs. The lambda reads flag each time it runs, so it acts on the
 * value at click time rather than at creation.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.capture2.RecordingMode

@Suppress("UNCHECKED_CAST")
private fun ToggleActionLambda(
    viewModel: CaptureViewModel,
    flag: MutableState<*>,
    action: Int
): () -> Unit { return { when(action) {
        // Here flag is the confirm dialog's checkbox. The dialog is hidden, and the mode then
        // flips between full recording and silent replay.
        0 -> {
            viewModel.modeSwitchConfirmVisible.value = false
            // ✅ 写入“跳过模式切换确认”
            if (flag.value as Boolean) viewModel.prefs.edit().putBoolean("skipModeSwitchConfirm", true).apply()
            val cur = viewModel.recordingMode.value
            viewModel.switchCaptureMode(if (cur == RecordingMode.FULL_RECORDING) RecordingMode.SILENT_REPLAY else RecordingMode.FULL_RECORDING)
            Unit
        }
        1 -> {
            // Flag is the current on state, so muted becomes its inverse, and OCR is turned off
            // whenever the switch goes from on to off.
            viewModel.highlightController.muted.value = !(flag.value as Boolean)
            // 关闭时同步停掉 OCR
            if (flag.value as Boolean) {
                viewModel.ocrController.disable()
            }
            viewModel.prefs.edit()
                .putBoolean("hlOcrEnabled", !(flag.value as Boolean))
                .apply()
            Unit
        }
        // Unlike most branches, this one writes the new value back into flag itself. Turning it on
        // sets 5 minutes and turning it off sets 0.
        2 -> {
            val newA = !(flag.value as Boolean)
            (flag as MutableState<Boolean>).value = newA
            viewModel.setHighlightRandomMinutes(if (newA) 5 else 0)
        }
        3 -> {
            // Steps down by one but never below 1: from 5 it sets 4, and at 1 nothing happens.
            if ((flag.value as Number).toInt() > 1) {
                viewModel.setHighlightRandomMinutes((flag.value as Number).toInt() - 1)
            }
            Unit
        }
        4 -> {
            // Steps up by one but never above 30: from 29 it sets 30, and at 30 nothing happens.
            if ((flag.value as Number).toInt() < 30) {
                viewModel.setHighlightRandomMinutes((flag.value as Number).toInt() + 1)
            }
            Unit
        }
        5 -> {
            viewModel.highlightController.highlightEnabled.value = !(flag.value as Boolean)
            // 持久化自动保存开关
            viewModel.prefs.edit().putBoolean("hlAutoSave", !(flag.value as Boolean)).apply()
            Unit
        }
        6 -> {
            viewModel.highlightController.rateLimitEnabled.value = !(flag.value as Boolean)
            viewModel.prefs.edit().putBoolean("hlHourlyLimitEnabled", !(flag.value as Boolean)).apply()
            Unit
        }
        7 -> {
            // Steps within 1 to 100, so next is already in range and the stored count equals the
            // value set. From 1 nothing happens, and from 50 both become 49.
            if ((flag.value as Number).toInt() > 1) {
                val next = (flag.value as Number).toInt() - 1
                viewModel.highlightController.maxPerHour.value = next.coerceIn(1, 100)   // ✅ 因为这里的 maxPerHour 是 MutableStateFlow，能 .value = ...
                viewModel.prefs.edit().putInt("hlHourlyLimitCount", next).apply()
            }
            Unit
        }
        8 -> {
            // From 99 the limit becomes 100, and at 100 nothing happens.
            if ((flag.value as Number).toInt() < 100) {
                val next = (flag.value as Number).toInt() + 1
                viewModel.highlightController.maxPerHour.value = next.coerceIn(1, 100)
                viewModel.prefs.edit().putInt("hlHourlyLimitCount", next).apply()
            }
            Unit
        }
        9 -> {
            // The new value is computed once and used for both the controller state and the
            // persisted preference.
            val newA = !(flag.value as Boolean)
            viewModel.highlightController.audioEnabled.value = newA
            viewModel.prefs.edit().putBoolean("hlAudioEnabled", newA).apply()
            Unit
        }
        10 -> {
            val newA = !(flag.value as Boolean)
            viewModel.highlightController.visualEnabled.value = newA
            viewModel.prefs.edit().putBoolean("hlVisualEnabled", newA).apply()
            Unit
        }
        else -> {
            // Every other index toggles the HUD and then sets flag to true, whatever its previous
            // value was.
            viewModel.toggleHudVisibility()     // ✅ 在回调里，合法
            (flag as MutableState<Boolean>).value = true                   // ✅ 在回调里，合法
            Unit
        }
    } }
}
