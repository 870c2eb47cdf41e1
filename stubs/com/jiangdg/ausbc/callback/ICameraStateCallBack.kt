// Stand-in for AndroidUSBCamera's camera state callback (library not served).
package com.jiangdg.ausbc.callback

import com.jiangdg.ausbc.MultiCameraClient

interface ICameraStateCallBack {
    enum class State { OPENED, CLOSED, ERROR }

    fun onCameraState(self: MultiCameraClient.ICamera, code: State, msg: String?)
}
