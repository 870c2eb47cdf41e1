package app.replay

import android.content.Context
import android.media.AudioDeviceInfo
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.audio.AudioCapabilities

/**
 * Output whose audio capabilities follow the routed device; [AudioDeviceListener] in mode 0
 * recomputes them when devices are added or the routed one is removed.
 */
interface AudioSink {
    val context: Context
    val audioAttributes: AudioAttributes
    var routedDevice: AudioDeviceInfo?

    fun onCapabilitiesChanged(capabilities: AudioCapabilities)
}
