/*
 * Polls the saved device list every five seconds, trims it to maxItems and pushes it into the
 * settings store until the stop signal reports stopped. The signal is checked once per pass, so a
 * stop takes effect only after the current delay ends.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.pairing.CaptureStatus
import app.pairing.LinkCodec
import com.brariria.capturestudio.R
import kotlinx.coroutines.delay

/** Корутина: раз в 5 секунд перечитывает список устройств из настроек, пока stopSignal не сработает. */
class RefreshPrefsLoop(
    private val stopSignal: CaptureStatus,
    private val prefs: SharedPreferences,
    private val maxItems: Int,
    private val viewModel: SettingsStore,
    private val contextState: MutableState<Context>) {
    suspend fun run() {
        while (!this.stopSignal.isStopped()) {
            val devices = LinkCodec.readDevices(this.prefs)
                .take(this.maxItems)

            // getDevices still returns the previous list here because setDevices runs later, so
            // the prompt fires when the menu is open and the saved devices have just gone from
            // some to none.
            val shouldPrompt = viewModel.menuVisible.value &&
                viewModel.getDevices().isNotEmpty() &&
                devices.isEmpty()
            if (shouldPrompt) {
                viewModel.setStatusText(contextState.value.getString(R.string.menu_ip_prompt))
                viewModel.setGridVisible(true)
            }

            viewModel.setDevices(devices)
            delay(5000L)
        }
    }
}
