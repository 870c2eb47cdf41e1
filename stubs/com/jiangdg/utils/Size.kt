// Stand-in for AndroidUSBCamera's com.jiangdg.utils.Size (library not served).
package com.jiangdg.utils

data class Size(val width: Int, val height: Int) {
    override fun toString(): String = "${width}x$height"
}
