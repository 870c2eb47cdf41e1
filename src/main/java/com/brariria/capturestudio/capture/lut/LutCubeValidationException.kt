/*
 * Signals that a cube LUT failed validation, carrying only a message.
 */
package com.brariria.capturestudio.capture.lut

class LutCubeValidationException(message: String) : IllegalArgumentException(message)
