// Stand-in for AndroidUSBCamera's AACEncodeProcessor (library not served): only its audio
// playback, which plays the microphone back through the speaker until playAudioStop().
package com.jiangdg.ausbc.encode

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import com.jiangdg.ausbc.callback.IPlayCallBack

class AACEncodeProcessor {
    @Volatile private var playing = false

    fun playAudioStart(callBack: IPlayCallBack?) {
        if (playing) return
        playing = true
        Thread({
            val inSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val outSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            var record: AudioRecord? = null
            var track: AudioTrack? = null
            try {
                record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inSize)
                @Suppress("DEPRECATION")
                track = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, outSize, AudioTrack.MODE_STREAM)
                record.startRecording()
                track.play()
                callBack?.onBegin()
                val buffer = ByteArray(inSize)
                while (playing) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read > 0) track.write(buffer, 0, read)
                }
                callBack?.onComplete()
            } catch (e: Exception) {
                callBack?.onError(e.localizedMessage ?: e.toString())
            } finally {
                playing = false
                runCatching { record?.stop() }
                record?.release()
                runCatching { track?.stop() }
                track?.release()
            }
        }, "AACEncodeProcessor-play").start()
    }

    fun playAudioStop() {
        playing = false
    }

    companion object {
        private const val SAMPLE_RATE = 8000
    }
}
