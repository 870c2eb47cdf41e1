// Stand-in for AndroidUSBCamera's preview size bean (library not served).
package com.jiangdg.ausbc.camera.bean

data class PreviewSize(val width: Int, val height: Int)
