/*
 * Records one highlight moment with its trigger and its audio and visual levels, plus optional
 * saving results that default to unsaved and empty.
 */
package com.brariria.capturestudio.capture

import android.graphics.Bitmap
import android.net.Uri
import app.capture3.CaptureTrigger

data class HighlightEvent(
    val timestamp: Long,
    val reason: CaptureTrigger,
    val audioLevel: Float,
    val visualLevel: Float,
    val savedUri: Uri? = null,
    val thumbnail: Bitmap? = null,
    val deferredToSession: Boolean = false,
    val rollingConfirmSec: Int? = null,
    val savedToLibrary: Boolean = false,
)
