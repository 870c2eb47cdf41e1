// Stand-in for AndroidUSBCamera's raw preview frame callback (library not served).
package com.jiangdg.ausbc.callback

interface IPreviewDataCallBack {
    enum class DataFormat { NV21, RGBA }

    fun onPreviewData(data: ByteArray?, width: Int, height: Int, format: DataFormat)
}
