// Stand-in for AndroidUSBCamera's native com.jiangdg.uvc.UVCCamera (library not served): the
// descriptor sizes of the stand-in card.
package com.jiangdg.uvc

import com.jiangdg.utils.Size

class UVCCamera(private val sizes: List<Size>) {
    /** The sizes the card describes for [frameType]; the stand-in describes one list for all. */
    fun getSupportedSizeList(frameType: Int): List<Size> = sizes
}
