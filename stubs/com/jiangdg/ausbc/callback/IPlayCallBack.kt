// Stand-in for AndroidUSBCamera's IPlayCallBack (library not served): hears when audio playback
// begins, fails and ends.
package com.jiangdg.ausbc.callback

interface IPlayCallBack {
    fun onBegin()
    fun onError(error: String)
    fun onComplete()
}
