/*
 * Forwards UVC camera state callbacks to UvcEngine. It keeps openingFlag and the opening marker in
 * step with the camera and starts setup once the camera opens.
 */
package app.capture

import android.util.Log
import app.holder.ErrorLog
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.callback.ICameraStateCallBack

internal class UvcCameraStateListener(
    private val engine: UvcEngine,
) : ICameraStateCallBack {
    override fun onCameraState(self: MultiCameraClient.ICamera, code: ICameraStateCallBack.State, s: String?) {
        when (code) {
            // On open it calls queryFormats and applyDefaultBcs and zeroes the frame counter. It
            // then queues engine.retryTask one second later, first removing any pending copy so
            // only one stays queued.
            ICameraStateCallBack.State.OPENED -> {
                Log.i("UvcEngine", "★ UVC camera OPENED successfully!")
                engine.openingFlag.value = true
                engine.queryFormats(self)
                engine.applyDefaultBcs()
                engine.frameCounter.set(0)
                engine.mainHandler.removeCallbacks(engine.retryTask)
                engine.mainHandler.postDelayed(engine.retryTask, 1000L)
            }
            ICameraStateCallBack.State.CLOSED -> {
                Log.i("UvcEngine", "UVC camera closed")
                engine.openingFlag.value = false
                engine.opening.set(false)
            }
            // An error also invalidates the current attempt before opening is cleared; a plain
            // close does not.
            ICameraStateCallBack.State.ERROR -> {
                ErrorLog.log("UVC camera error: ", s, "UvcEngine")
                engine.openingFlag.value = false
                engine.invalidateAttempt("camera error")
                engine.opening.set(false)
            }
        }
    }
}
