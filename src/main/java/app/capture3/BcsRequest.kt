/*
 * Pairs a UVC camera with three integer picture settings; data-class equality and hashing cover
 * all four fields.
 */
package app.capture3

import com.jiangdg.ausbc.camera.CameraUVC

data class BcsRequest(val camera: CameraUVC, val brightness: Int, val contrast: Int, val saturation: Int)
