// Stand-in for AndroidUSBCamera's com.jiangdg.uvc.IFrameCallback (library not served).
package com.jiangdg.uvc

import java.nio.ByteBuffer

interface IFrameCallback {
    fun onFrame(frame: ByteBuffer?)
}
