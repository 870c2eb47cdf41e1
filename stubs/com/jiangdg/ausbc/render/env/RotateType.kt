// Stand-in for AndroidUSBCamera's render rotation (library not served).
package com.jiangdg.ausbc.render.env

enum class RotateType { ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270 }
